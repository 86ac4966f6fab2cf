package org.synebex.patch;

import org.osgi.framework.Bundle;

/**
 * Reports the new bundle with the plug info of the download that produced it.
 */
class InstallSuccessTask implements Runnable {
    final InstallCallback parent;
    final Bundle bundle;

    InstallSuccessTask(InstallCallback parent, Bundle bundle) {
        this.parent = parent;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        parent.parent.listener.onInstallSuccess(bundle, parent.parent.plugInfo);
    }
}
