package org.synebex.patch;

import android.util.Log;

import java.io.PrintWriter;

/**
 * HTTPS twin of PostTask. It writes the body, then reports 200 as success and any other code as
 * failure with no body.
 */
class SecurePostTask implements Runnable {
    final HttpRequester owner;
    final String body;
    final ResponseCallback callback;
    SecurePostTask(HttpRequester owner, String body, ResponseCallback callback) {
        this.owner = owner;
        this.body = body;
        this.callback = callback;
    }
    @Override
    public void run() {
        Log.e("uri2", "count:" + owner.httpsConnection.getURL());

        try {
            PrintWriter out = new PrintWriter(owner.httpsConnection.getOutputStream());
            out.print(body);
            out.flush();
            out.close();
            // The body is closed before the response code is read. Only exactly 200 is treated as
            // success.
            if (owner.httpsConnection.getResponseCode() == 200) {
                callback.onSuccess(200, new SecurePostResult(this), "success");
            } else {
                callback.onFailure(owner.httpsConnection.getResponseCode(), null, "failure");
            }
        } catch (Exception e) {
            owner.reportError(e, callback);
        }

    }
}
