package org.synebex.patch;

/** A download task's events, on its thread. */
public interface DownloadTaskListener {
    /**
     * total is the full file size; when resuming, downloaded counts from the file's start.
     */
    void onProgress(String url, String path, long downloaded, long total);

    void onSuccess(String url, String path);

    void onFailure(int progress, String url, String path, int retryCount, String reason);
}
