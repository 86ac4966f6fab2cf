package org.synebex.patch;

import android.os.Handler;
import android.os.Looper;

/** A store request: posts its form and hands answers to the main thread through mHandler. */
public class BaseCommand {
    /**
     * Bound to the main looper, so a command may be built on any thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper());

    /** The store's answer: return_code SUCCESS with return_msg, else err_detail. */
    public static class Answer<T> {
        private String return_code;
        private T return_msg;
        private ErrDetail err_detail;

        public String getReturn_code() {
            return return_code;
        }

        public T getReturn_msg() {
            return return_msg;
        }

        public ErrDetail getErr_detail() {
            return err_detail;
        }
    }

    public static class ErrDetail {
        private String detail;

        public String getDetail() {
            return detail;
        }
    }

    protected void firePostCommand(String url, RequestParams params, ResponseCallback callback) {
        try {
            // one requester per request: it keeps its connection in a field
            HttpSender sender = new HttpRequester();
            // The "https" prefix picks postSecureRequest; the check is case-sensitive.
            if (url.startsWith("https")) {
                sender.postSecureRequest(url, params, callback);
            } else {
                sender.postRequest(url, params, callback);
            }
        } catch (Exception e) {
            // A throw while sending becomes onFailure with status 0 and no HttpResult, on the
            // caller's thread.
            callback.onFailure(0, null, String.valueOf(e));
        }
    }
}
