package org.synebex.patch;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Builds form-encoded POSTs and runs the send on TaskExecutor. The posted task reads the
 * connection from the field, so the field must be set before execute is called.
 */
public class HttpRequester implements HttpSender {

    private final int readTimeout= 10000;
    private int connectTimeout = 10000;
    private Handler mHandler;
    HttpURLConnection httpConnection;
    HttpsURLConnection httpsConnection;



    /**
     * The handler is bound to the main looper whatever thread constructs this.
     */
    public HttpRequester() throws IOException {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Passes the full stack trace as the reason, with status 0, which is not an HTTP code. Runs on
     * the caller's thread for setup errors and on the worker thread for send errors.
     */
    final void reportError(final Exception e,
                            final ResponseCallback callback) {

        e.printStackTrace();
        // 把异常堆栈作为失败原因回调
        final StringWriter reason = new StringWriter();
        e.printStackTrace(new PrintWriter(reason));
        callback.onFailure(0, null, reason.toString());
    }

    @Override
    public void postRequest(String url, RequestParams params, final ResponseCallback callback) {

        try {
            URL uri = new URL(url);
            httpConnection = (HttpURLConnection)uri.openConnection();
            Log.e("uri",url);
            Map<String,String> map = params.getParams();

            //遍历map集合，形成&形式的数据
            StringBuffer buffer = new StringBuffer();

            // Only values are URL-encoded, as UTF-8; keys go in as they are. A null value becomes
            // the text "null". Every pair gets a trailing '&'.
            for (Map.Entry<String,String> entry:map.entrySet()) {
                buffer.append(entry.getKey()+"="+URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")+"&");
            }

            // Drops the final '&'. Math.max keeps an empty map at an empty body instead of a
            // negative index. In map order, a=1 and b="x y" give "a=1&b=x+y".
            final String sparam = buffer.substring(0, Math.max(0, buffer.length() - 1));
            System.err.println("sparam:"+sparam);
            // Post形式传送数据
            httpConnection.setRequestMethod("POST");
            httpConnection.setDoOutput(true);
            httpConnection.setUseCaches(false);
            httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Length is counted in default-charset bytes, the same charset PostTask's PrintWriter
            // writes in.
            httpConnection.setRequestProperty("Content-Length", String.valueOf(sparam.getBytes().length));
            httpConnection.setConnectTimeout(connectTimeout);

            // Only setup happens here. Writing, connecting and reading the response all happen in
            // PostTask on the worker thread.
            TaskExecutor.execute(new PostTask(this, sparam,callback));
        } catch (Exception e){
            reportError(e,callback);
            return;
        }


    }

    /**
     * Same flow over HttpsURLConnection. A non-https URL makes the cast throw, which ends in
     * reportError.
     */
    @Override
    public void postSecureRequest(String url, RequestParams params, final ResponseCallback callback) {

            try {
                URL uri = new URL(url);
                httpsConnection = (HttpsURLConnection) uri.openConnection();
                Log.e("uri", url);
                Map<String, String> map = params.getParams();

                StringBuffer buffer = new StringBuffer();

                for (Map.Entry<String, String> entry : map.entrySet()) {
                    buffer.append(entry.getKey() + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8") + "&");
                }

                final String sparam = buffer.substring(0, Math.max(0, buffer.length() - 1));
                System.err.println("sparam:" + sparam);
                // Post形式传送数据
                httpsConnection.setRequestMethod("POST");
                httpsConnection.setDoOutput(true);
                httpsConnection.setUseCaches(false);
                httpsConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpsConnection.setRequestProperty("Content-Length", String.valueOf(sparam.getBytes().length));
                httpsConnection.setConnectTimeout(connectTimeout);

                // SecurePostTask writes the body and reads the response through the
                // httpsConnection field.
                TaskExecutor.execute(new SecurePostTask(this, sparam, callback));
            } catch (Exception e) {
                reportError(e, callback);
                return;
            }


    }

}
