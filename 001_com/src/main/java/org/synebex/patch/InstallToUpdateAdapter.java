/*
 * Lets an OnUpdateSLListener receive install events by forwarding each one with unchanged
 * arguments, with onInstallFailuer and onInstallSuccess mapped to onUpdataFailuer and
 * onUpdataSuccess.
 */
package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;

import org.osgi.framework.Bundle;

class InstallToUpdateAdapter implements OnInstallSLPlugListener {
    final ShortLinkHelper owner;
    final OnUpdateSLListener listener;

    InstallToUpdateAdapter(ShortLinkHelper o, OnUpdateSLListener l) {
        this.owner = o;
        this.listener = l;
    }

    @Override
    public void onDownloadFailure(String failure) {
        // Download events keep their URL, local path and byte counts, so the progress shown to the
        // update listener matches the download.
        this.listener.onDownloadFailure(failure);
    }

    @Override
    public void onDownloadProgress(String url, String localpath, long progress, long max) {
        this.listener.onDownloadProgress(url, localpath, progress, max);
    }

    @Override
    public void onInstallFailuer(int result, String description) {
        this.listener.onUpdataFailuer(result, description);
    }

    @Override
    public void onInstallSuccess(Bundle bundle) {
        this.listener.onUpdataSuccess(bundle);
    }
}
