/*
 * Runnable that hands the updated bundle to onUpdataSuccess of the update listener reached through
 * an UpdateInstallCallback.
 */
package org.synebex.patch;

import org.osgi.framework.Bundle;

class UpdateSuccessTask implements Runnable {
    final UpdateInstallCallback owner;
    final Bundle bundle;

    UpdateSuccessTask(UpdateInstallCallback o, Bundle b) {
        this.owner = o;
        this.bundle = b;
    }

    @Override
    public void run() {
        this.owner.owner.listener.onUpdataSuccess(this.bundle);
    }
}
