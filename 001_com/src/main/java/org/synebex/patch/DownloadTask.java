package org.synebex.patch;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download to a file. A broken link is tried again up to the retry count; an answer other
 * than the file, or a file whose md5 differs from the one expected, fails at once.
 */
public class DownloadTask {
    private String url;
    private String destPath;
    private String md5;
    private int retryCount;
    private DownloadTaskListener listener;
    /** init mode 2: go on from what an earlier try left in the file. */
    private boolean resume;
    /**
     * Volatile because cancelAll sets it on one thread while the download thread reads it.
     */
    volatile boolean cancelled;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setListener(DownloadTaskListener listener) {
        this.listener = listener;
    }

    /**
     * context is not read; only mode 2 changes anything.
     */
    public void init(Context context, int mode) {
        resume = mode == 2;
    }

    void run() {
        String reason = null;
        // A retryCount of 2 allows up to three tries. A fetch that returns, even with a failure
        // reason, ends the loop.
        for (int i = 0; i <= retryCount && !cancelled; i++) {
            try {
                reason = fetch();
                break;
            } catch (Exception e) {
                // Kept so the last try's exception is the reason reported.
                reason = String.valueOf(e);
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    // An interrupt stops the retries and reports the last reason.
                    break;
                }
            }
        }
        // A cancelled task tells its listener nothing, not even a failure.
        if (cancelled) {
            return;
        }
        if (reason == null) {
            listener.onSuccess(url, destPath);
        } else {
            // progress is always passed as 0.
            listener.onFailure(0, url, destPath, retryCount, reason);
        }
    }

    /** Null when the file is in place, else why it is not. */
    private String fetch() throws Exception {
        File dest = new File(destPath);
        // destPath needs a parent directory.
        dest.getParentFile().mkdirs();
        long done = resume && dest.exists() ? dest.length() : 0;
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Asks only for the rest of the file, and only when there is something to resume from.
        if (done > 0) {
            c.setRequestProperty("Range", "bytes=" + done + "-");
        }
        int code = c.getResponseCode();
        if (code != 200 && code != 206) {
            c.disconnect();
            return "HTTP " + code;
        }
        // The server ignored the range and sent the whole file, so start over and overwrite.
        if (code == 200) {
            done = 0;
        }
        // The content length is what is still to come. For example, 1000 bytes on disk plus 3000
        // sent gives 4000.
        long total = done + c.getContentLengthLong();
        InputStream in = c.getInputStream();
        // Appends only when resuming a 206 answer; otherwise truncates.
        OutputStream out = new FileOutputStream(dest, done > 0);
        try {
            byte[] buf = new byte[8192];
            // Cancellation is checked before each read.
            for (int n; !cancelled && (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                done += n;
                listener.onProgress(url, destPath, done, total);
            }
        } finally {
            out.close();
            in.close();
        }
        // Checked over the whole file, resumed part included. A mismatch deletes the file, so a
        // later resume starts from zero.
        if (md5 != null && !Md5Utils.verifyMd5(dest, md5)) {
            dest.delete();
            return "md5 verify fail";
        }
        return null;
    }
}
