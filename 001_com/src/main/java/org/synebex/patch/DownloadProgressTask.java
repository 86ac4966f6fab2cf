package org.synebex.patch;

/**
 * Holds one progress snapshot. The numbers are fixed at construction, so a later run reports them
 * together with the parent's plug info.
 */
class DownloadProgressTask implements Runnable {
    final PlugInstallerDownloadListener parent;
    final String url;
    final String filePath;
    final long bytesDone;
    final long totalBytes;

    DownloadProgressTask(PlugInstallerDownloadListener parent, String url, String plugPath, long bytesDone, long totalBytes) {
        this.parent = parent;
        this.url = url;
        this.filePath = plugPath;
        this.bytesDone = bytesDone;
        this.totalBytes = totalBytes;
    }

    @Override
    public void run() {
        parent.listener.onDownloadProgress(url, filePath, bytesDone, totalBytes, parent.plugInfo);
    }
}
