package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnInstallListener;

import org.zenlavia.Bundle.installCallback;
import org.osgi.framework.Bundle;

/**
 * Forwards the result of an asset install to the listener. This path has no plug info, so both
 * outcomes pass null for it. It is called directly, not posted to a handler.
 */
class AssetInstallCallback implements installCallback {
    final PlugInstaller installer;
    final OnInstallListener listener;

    AssetInstallCallback(PlugInstaller installer, OnInstallListener listener) {
        this.installer = installer;
        this.listener = listener;
    }

    @Override
    public void callback(int status, Bundle bundle) {
        // Statuses 5 and 7 count as success, the same pair InstallCallback accepts.
        if (status == 7 || status == 5) {
            listener.onInstallSuccess(bundle, null);
        } else {
            listener.onInstallFailuer(installer.mapStatusCode(status), null, installer.describeStatus(status));
        }
    }
}
