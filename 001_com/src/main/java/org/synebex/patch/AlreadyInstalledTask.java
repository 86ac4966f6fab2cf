package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

/**
 * Reports a bundle that is already present as a successful install. It runs from the installer's
 * handler, so the listener is called on that handler's looper.
 */
class AlreadyInstalledTask implements Runnable {
    final PlugInstaller installer;
    final OnInstallListener listener;
    final Bundle bundle;
    final PlugInfo plugInfo;

    AlreadyInstalledTask(PlugInstaller installer, OnInstallListener listener, Bundle bundle, PlugInfo plugInfo) {
        this.installer = installer;
        this.listener = listener;
        this.bundle = bundle;
        this.plugInfo = plugInfo;
    }

    @Override
    public void run() {
        listener.onInstallSuccess(bundle, plugInfo);
    }
}
