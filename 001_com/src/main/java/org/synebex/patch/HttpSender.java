/*
 * Sends a form POST, plainly or securely, answering through a ResponseCallback.
 */
package org.synebex.patch;

public interface HttpSender {
    void postRequest(String url, RequestParams params, ResponseCallback callback);

    void postSecureRequest(String url, RequestParams params, ResponseCallback callback);
}
