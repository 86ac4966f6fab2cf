/*
 * A request's answer: status code, response and message, on success or failure.
 */
package org.synebex.patch;

public interface ResponseCallback {
    void onSuccess(int statusCode, Response response, String message);

    void onFailure(int statusCode, Response response, String message);
}
