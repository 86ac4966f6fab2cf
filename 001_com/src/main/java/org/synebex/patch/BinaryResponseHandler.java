/*
 * Adapts a raw Response callback into one that hands subclasses an HttpResult read from the
 * response's input stream. Both final overrides forward to the abstract HttpResult overloads.
 * Failures always pass a null result.
 */
package org.synebex.patch;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public abstract class BinaryResponseHandler implements ResponseCallback {
    public abstract void onSuccess(int statusCode, HttpResult result, String message);

    public abstract void onFailure(int errorType, HttpResult result, String errorMsg);

    @Override
    public final void onSuccess(int statusCode, Response response, String message) {
        try {
            HttpResult result = new HttpResult((InputStream) response.getResult());
            onSuccess(statusCode, result, message);
        } catch (IOException e) {
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            // An IOException while building the HttpResult turns success into a failure with error
            // type 0 and the stack trace as message.
            onFailure(0, (HttpResult) null, sw.toString());
        }
    }

    @Override
    public final void onFailure(int errorType, Response response, String errorMsg) {
        onFailure(errorType, (HttpResult) null, errorMsg);
    }

}
