/*
 * Relays install events from an OnInstallListener to the OnUpdataListener held by the owning
 * VersionCheckListener, so an install started after a version check reports through the update
 * listener.
 */
package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;

import org.osgi.framework.Bundle;

class InstallForwardListener implements OnInstallListener {
    final VersionCheckListener owner;

    InstallForwardListener(VersionCheckListener o) {
        this.owner = o;
    }

    @Override
    public void onDownloadFailure(String failure) {
        this.owner.listener.onDownloadFailure(failure);
    }

    @Override
    public void onDownloadProgress(String url, String localpath, long progress, long max, PlugInfo info) {
        this.owner.listener.onDownloadProgress(url, localpath, progress, max, info);
    }

    @Override
    public void onInstallFailuer(int result, PlugInfo info, String description) {
        // Install results are renamed to update results, keeping the result code, plug info and
        // description as given.
        this.owner.listener.onUpdataFailuer(result, info, description);
    }

    @Override
    public void onInstallSuccess(Bundle bundle, PlugInfo info) {
        this.owner.listener.onUpdataSuccess(bundle, info);
    }
}
