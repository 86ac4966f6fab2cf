/*
 * Runnable that reports a failed install to the download listener's install listener, converting
 * the raw install state through the owner's mapStatusCode and describeStatus.
 */
package org.synebex.patch;

class InstallFailedTask implements Runnable {
    final InstallStatusReporter owner;
    final int resultCode;

    InstallFailedTask(InstallStatusReporter o, int code) {
        this.owner = o;
        this.resultCode = code;
    }

    @Override
    public void run() {
        this.owner.downloadListener.listener.onInstallFailuer(
                this.owner.downloadListener.owner.mapStatusCode(this.resultCode),
                this.owner.downloadListener.owner.describeStatus(this.resultCode));
    }
}
