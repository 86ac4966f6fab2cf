package org.synebex.patch;

class DownloadFailureTask implements Runnable {
    final InstallerDownloadListener parent;
    final String result;

    DownloadFailureTask(InstallerDownloadListener parent, String result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        parent.listener.onDownloadFailure(result);
    }
}
