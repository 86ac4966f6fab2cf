package org.synebex.patch;

import android.util.Log;

import java.io.PrintWriter;

/**
 * Runs on TaskExecutor. It writes the form body, then reports 200 as success with a stream-backed
 * result. Any other code is a failure with no body.
 */
class PostTask implements Runnable {
    final HttpRequester owner;
    final String body;
    final ResponseCallback callback;
    PostTask(HttpRequester owner, String body, ResponseCallback callback) {
        this.owner = owner;
        this.body = body;
        this.callback = callback;
    }
    @Override
    public void run() {
        Log.e("uri2", "count:" + owner.httpConnection.getURL());

        try {
            PrintWriter out = new PrintWriter(owner.httpConnection.getOutputStream());
            out.print(body);
            out.flush();
            out.close();
            // The body must be fully written and closed before the response code is read. Only
            // exactly 200 succeeds; other 2xx codes go to onFailure.
            if (owner.httpConnection.getResponseCode() == 200) {
                callback.onSuccess(200,new PostResult(this),"success");            }else{
                callback.onFailure(owner.httpConnection.getResponseCode(), null, "failure");
            }
        } catch (Exception e) {
            owner.reportError(e, callback);
        }

    }
}
