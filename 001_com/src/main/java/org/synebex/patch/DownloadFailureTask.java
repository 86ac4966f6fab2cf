package org.synebex.patch;

class DownloadFailureTask implements Runnable {
    final DownloadListener2 parent;
    final String result;

    DownloadFailureTask(DownloadListener2 parent, String result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        parent.listener.onDownloadFailure(result);
    }
}
