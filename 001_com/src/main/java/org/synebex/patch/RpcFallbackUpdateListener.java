/*
 * Turns the end of a plugin update into an attempt to obtain an RPC instance for a named service
 * and interface. Each outcome builds a BundleRPCAgent on the system bundle context and calls
 * syncCall. On success the bundle is started first. On a download or update failure, an instance
 * that is found is delivered before the failure is reported, so the listener may see
 * onGetRPCSuccess followed by onFail.
 */
package org.synebex.patch;

import com.zenlavia.trust.common.listeners.OnGetRPCInstanceListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;

import org.zenlavia.Bundle.bundlerpc.BundleRPCAgent;
import org.zenlavia.app.FrameworkFactory;
import org.osgi.framework.Bundle;

/**
 * Update listener that fetches the RPC instance of the service once the update ends.
 * On failure it still tries to get an already available instance before reporting the failure.
 */
class RpcFallbackUpdateListener implements OnUpdateSLListener {
    final ShortLinkHelper owner;
    final OnGetRPCInstanceListener listener;
    final String serviceName;
    final Class rpcInterface;

    RpcFallbackUpdateListener(ShortLinkHelper o, OnGetRPCInstanceListener l, String serviceName, Class c) {
        this.owner = o;
        this.listener = l;
        this.serviceName = serviceName;
        this.rpcInterface = c;
    }

    @Override
    public void onDownloadFailure(String msg) {
        // The RPC lookup runs even though the download failed, since an instance already
        // registered under the service name can still serve the caller.
        BundleRPCAgent rpc = new BundleRPCAgent(FrameworkFactory.getInstance().getFrame().getSystemBundleContext());
        try {
            Object result = rpc.syncCall(this.serviceName, rpcInterface);
            // A null result is not reported on this path; only the onFail below reaches the
            // listener.
            if (result != null) {
                listener.onGetRPCSuccess(result);
            }
        } catch (Throwable e) {
            // Lookup errors are only printed, so the failure report below still runs.
            e.printStackTrace();
        }
        listener.onFail("download_fail", msg);
    }

    @Override
    public void onDownloadProgress(String url, String path, long downloadBytes, long totalBytes) {
        listener.onDownloadProgress(url, path, downloadBytes, totalBytes);
    }

    @Override
    public void onUpdataFailuer(int resultCode, String msg) {
        // This is the same fallback as for a failed download, but the failure is reported under
        // the "install_fail" kind.
        BundleRPCAgent rpc = new BundleRPCAgent(FrameworkFactory.getInstance().getFrame().getSystemBundleContext());
        try {
            Object result = rpc.syncCall(this.serviceName, rpcInterface);
            if (result != null) {
                listener.onGetRPCSuccess(result);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        listener.onFail("install_fail", msg);
    }

    @Override
    public void onUpdataSuccess(Bundle bundle) {
        // Install success is reported before the RPC lookup, so the listener learns of the new
        // bundle even if the lookup fails.
        listener.onInstallSuccess(bundle);
        BundleRPCAgent rpc = new BundleRPCAgent(FrameworkFactory.getInstance().getFrame().getSystemBundleContext());
        try {
            // The bundle is started before the lookup. If starting throws, no lookup happens and
            // the error message is reported as "getrpc_exception".
            bundle.start();
            Object result = rpc.syncCall(this.serviceName, rpcInterface);
            if (result != null) {
                listener.onGetRPCSuccess(result);
            } else {
                listener.onFail("getrpc_exception", "RPC Instance is null");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            listener.onFail("getrpc_exception", e.getMessage());
        }
    }
}
