package org.synebex.patch;

/**
 * Passes a download failure message to the parent's listener when run.
 */
class DownloadFailureTask implements Runnable {
    final PlugInstallerDownloadListener parent;
    final String result;

    DownloadFailureTask(PlugInstallerDownloadListener parent, String result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        parent.listener.onDownloadFailure(result);
    }
}
