/*
 * Runnable that passes a download failure message to the update listener held by an
 * UpdateDownloadListener.
 */
package org.synebex.patch;

class UpdateDownloadFailureTask implements Runnable {
    final UpdateDownloadListener owner;
    final String message;

    UpdateDownloadFailureTask(UpdateDownloadListener o, String msg) {
        this.owner = o;
        this.message = msg;
    }

    @Override
    public void run() {
        this.owner.listener.onDownloadFailure(this.message);
    }
}
