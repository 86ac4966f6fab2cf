/*
 * Runnable that hands a download failure message to the install listener held by an
 * InstallDownloadListener.
 */
package org.synebex.patch;

class SLDownloadFailureTask implements Runnable {
    final InstallDownloadListener owner;
    final String message;

    SLDownloadFailureTask(InstallDownloadListener o, String msg) {
        this.owner = o;
        this.message = msg;
    }

    @Override
    public void run() {
        this.owner.listener.onDownloadFailure(this.message);
    }
}
