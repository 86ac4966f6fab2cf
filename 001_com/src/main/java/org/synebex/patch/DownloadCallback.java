package org.synebex.patch;

import com.zenlavia.libdownload.data.DownloadRequest;

/** A download's events as the commands take them: the finished request, a message, a percentage. */
public abstract class DownloadCallback implements DownloadTaskListener {
    /** message: the downloaded file's path. */
    public abstract void onDownloadSuccess(DownloadRequest request, String message);

    /** message: the reason, then the file's path. */
    public abstract void onDownloadFailure(String message);

    /**
     * process: a whole percentage from 0 to 100.
     */
    public abstract void onDownloadProcess(int process);

    @Override
    public void onProgress(String url, String path, long downloaded, long total) {
        // Whole percent, and 0 while the length is unknown or zero. For example, 512 of 2048 bytes
        // gives 25.
        onDownloadProcess(total > 0 ? (int) (downloaded * 100 / total) : 0);
    }

    @Override
    public void onSuccess(String url, String path) {
        // Rebuilt from the url and path alone, so the request carries nothing else of the task.
        DownloadRequest request = new DownloadRequest();
        request.setUrl(url);
        request.setDestPath(path);
        onDownloadSuccess(request, path);
    }

    @Override
    public void onFailure(int progress, String url, String path, int retryCount, String reason) {
        onDownloadFailure(reason + " " + path);
    }
}
