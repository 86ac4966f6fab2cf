/*
 * Runnable that reports an install failure to the listener with the fixed code 3 and the message
 * from the owner's describeStatus(3).
 */
package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;

class AlreadyInstalledFailureTask implements Runnable {
    final ShortLinkHelper owner;
    final OnInstallSLPlugListener listener;

    AlreadyInstalledFailureTask(ShortLinkHelper o, OnInstallSLPlugListener l) {
        this.owner = o;
        this.listener = l;
    }

    @Override
    public void run() {
        this.listener.onInstallFailuer(3, this.owner.describeStatus(3));
    }
}
