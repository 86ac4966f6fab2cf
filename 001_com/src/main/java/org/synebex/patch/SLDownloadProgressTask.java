/*
 * Runnable holding a snapshot of one download progress event, replayed to the install listener of
 * an InstallDownloadListener with the URL, file path, downloaded byte count and total byte count.
 */
package org.synebex.patch;

class SLDownloadProgressTask implements Runnable {
    final InstallDownloadListener owner;
    final String url;
    final String filePath;
    final long downloaded;
    final long total;

    SLDownloadProgressTask(InstallDownloadListener o, String u, String p, long d, long t) {
        this.owner = o;
        this.url = u;
        this.filePath = p;
        this.downloaded = d;
        this.total = t;
    }

    @Override
    public void run() {
        this.owner.listener.onDownloadProgress(this.url, this.filePath, this.downloaded, this.total);
    }
}
