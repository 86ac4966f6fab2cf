package org.synebex.patch;

/**
 * Delivers a download failure message to the install listener on the handler thread.
 */
class DownloadFailureTask2 implements Runnable {
    final InstallDownloadListener owner;
    final String message;

    DownloadFailureTask2(InstallDownloadListener o, String msg) {
        this.owner = o;
        this.message = msg;
    }

    @Override
    public void run() {
        this.owner.listener.onDownloadFailure(this.message);
    }
}
