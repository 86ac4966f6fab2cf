package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;

import java.util.HashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Forwards install events to the call listener.
 * On success or on a failure with code 1, 3 or 9, hands the request back to the owner.
 */
class DispatchAfterInstallListener implements OnInstallSLPlugListener {
    /**
     * Context, URL and parameters are kept so the owner can dispatch the call with the same
     * values.
     */
    final ShortLinkHelper owner;
    final OnCallDPBySLListener listener;
    final BundleContext context;
    final String url;
    final HashMap paramMap;

    /**
     * paramMap is held by reference, so later changes to it are what dispatch gets.
     */
    DispatchAfterInstallListener(ShortLinkHelper o, OnCallDPBySLListener l, BundleContext ctx, String u, HashMap p) {
        this.owner = o;
        this.listener = l;
        this.context = ctx;
        this.url = u;
        this.paramMap = p;
    }

    @Override
    public void onDownloadFailure(String msg) {
        // No dispatch follows a download failure; onFail "download_fail" is the last event.
        listener.onFail("download_fail", msg);
    }

    @Override
    public void onDownloadProgress(String url, String path, long downloadBytes, long totalBytes) {
        listener.onDownloadProgress(url, path, downloadBytes, totalBytes);
    }

    @Override
    public void onInstallFailuer(int resultCode, String msg) {
        // The failure is reported before the dispatch, so the call may still be answered after
        // onFail.
        listener.onFail("install_fail", msg);
        // Only codes 1, 3 and 9 hand the request back; every other code ends here.
        if (resultCode == 1 || resultCode == 3 || resultCode == 9) {
            owner.dispatch(this.context, this.url, this.paramMap, listener);
        }
    }

    @Override
    public void onInstallSuccess(Bundle bundle) {
        // If this listener throws, the dispatch below does not happen.
        listener.onInstallSuccess(bundle);
        // Success also hands the request back to the owner, after the listener has seen the
        // bundle.
        owner.dispatch(this.context, this.url, this.paramMap, listener);
    }
}
