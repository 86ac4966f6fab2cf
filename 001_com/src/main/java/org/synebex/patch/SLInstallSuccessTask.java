/*
 * Runnable that delivers the installed bundle to the install listener reached through an
 * InstallStatusReporter and its download listener.
 */
package org.synebex.patch;

import org.osgi.framework.Bundle;

class SLInstallSuccessTask implements Runnable {
    final InstallStatusReporter owner;
    final Bundle bundle;

    SLInstallSuccessTask(InstallStatusReporter o, Bundle b) {
        this.owner = o;
        this.bundle = b;
    }

    @Override
    public void run() {
        this.owner.downloadListener.listener.onInstallSuccess(this.bundle);
    }
}
