package org.synebex.patch;

class DownloadProgressTask implements Runnable {
    final DownloadListener2 parent;
    final String url;
    final String filePath;
    final long bytesDone;
    final long totalBytes;

    DownloadProgressTask(DownloadListener2 parent, String url, String plugPath, long max, long progress) {
        this.parent = parent;
        this.url = url;
        this.filePath = plugPath;
        this.bytesDone = max;
        this.totalBytes = progress;
    }

    @Override
    public void run() {
        parent.listener.onDownloadProgress(url, filePath, bytesDone, totalBytes, parent.plugInfo);
    }
}
