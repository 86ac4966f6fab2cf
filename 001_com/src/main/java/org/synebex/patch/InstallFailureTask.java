package org.synebex.patch;

/**
 * Converts a raw install status to the mapped code and text and reports it with the download's
 * plug info.
 */
class InstallFailureTask implements Runnable {
    final InstallCallback parent;
    final int status;

    InstallFailureTask(InstallCallback parent, int status) {
        this.parent = parent;
        this.status = status;
    }

    @Override
    public void run() {
        parent.parent.listener.onInstallFailuer(parent.parent.installer.mapStatusCode(status),
                parent.parent.plugInfo, parent.parent.installer.describeStatus(status));
    }
}
