/*
 * Runnable that reports a failed update install, converting the raw install state with the
 * helper's mapStatusCode and describeStatus before calling onUpdataFailuer.
 */
package org.synebex.patch;

class UpdateFailedTask implements Runnable {
    final UpdateInstallCallback owner;
    final int resultCode;

    UpdateFailedTask(UpdateInstallCallback o, int code) {
        this.owner = o;
        this.resultCode = code;
    }

    @Override
    public void run() {
        this.owner.owner.listener.onUpdataFailuer(
                this.owner.owner.owner.mapStatusCode(this.resultCode),
                this.owner.owner.owner.describeStatus(this.resultCode));
    }
}
