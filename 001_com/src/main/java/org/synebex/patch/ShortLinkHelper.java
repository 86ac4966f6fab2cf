package org.synebex.patch;

import android.os.Handler;
import android.os.Looper;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnCallDPBySLListener;
import com.zenlavia.trust.common.listeners.OnGetRPCInstanceListener;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;
import com.zenlavia.trust.net.DownloadSLPlugCmd;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.zenlavia.Bundle.bundlerpc.BundleRPCAgent;

/**
 * 短链接插件: installs and updates a plug-in by its short link (the store's URL of it; an
 * installed bundle carries it in its short_link header), and reaches its services: an RPC instance
 * by service name, or a dispatch call of methodName on the service at the short link (either
 * starts the plug-in at the short link, whose activator registers its services). isServer
 * false uses the installed plug-in as it is; otherwise the store installs or updates it first.
 */
public class ShortLinkHelper {
    /**
     * Main-looper handler, so every listener call posted here runs on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    private final PlugInstaller installer = new PlugInstaller();

    final int mapStatusCode(int status) {
        return installer.mapStatusCode(status);
    }

    final String describeStatus(int status) {
        return installer.describeStatus(status);
    }

    /** Reports a throw as install failure 10 with its stack. */
    void reportError(Throwable e, final OnInstallSLPlugListener listener) {
        // The stack goes to the log, and as text to the listener on the main thread.
        e.printStackTrace();
        final StringWriter reason = new StringWriter();
        e.printStackTrace(new PrintWriter(reason));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInstallFailuer(10, reason.toString());
            }
        });
    }

    public Bundle findLocalPlug(String shortLink) {
        for (Bundle b : PlugManager.getInstance().getBundleContext().getBundles()) {
            // The first bundle with a matching header wins. shortLink must not be null.
            if (shortLink.equals(b.getHeaders().get("short_link"))) {
                return b;
            }
        }
        return null;
    }

    public void installPlug(String shortLink, OnInstallSLPlugListener listener) {
        installPlug(shortLink, new InstallProperties(), listener);
    }

    public void installPlug(String shortLink, InstallProperties properties, OnInstallSLPlugListener listener) {
        // An installed plug is reported as a failure, posted to the main thread, and is not
        // downloaded again.
        if (findLocalPlug(shortLink) != null) {
            handler.post(new AlreadyInstalledFailureTask(this, listener));
        } else {
            // No local bundle is passed, so the store sends the plug for a fresh install.
            new DownloadSLPlugCmd().downloadSLPlug(shortLink, null, new InstallDownloadListener(this, properties, listener));
        }
    }

    public void updatePlug(String shortLink, OnUpdateSLListener listener) {
        updatePlug(shortLink, new InstallProperties(), listener);
    }

    public void updatePlug(String shortLink, InstallProperties properties, OnUpdateSLListener listener) {
        Bundle local = findLocalPlug(shortLink);
        if (local == null) {
            // Updating a plug that is not installed becomes an install, whose events reach the
            // update listener through the adapter.
            installPlug(shortLink, properties, new InstallToUpdateAdapter(this, listener));
        } else {
            new DownloadSLPlugCmd().downloadSLPlug(shortLink, local, new UpdateDownloadListener(this, properties, listener));
        }
    }

    public <T> void getRPCInstance(String shortLink, String serviceName, Class<T> clazz, OnGetRPCInstanceListener<T> listener) {
        // Defaults isServer to true, so the store goes first.
        getRPCInstance(true, shortLink, serviceName, clazz, listener);
    }

    public <T> void getRPCInstance(boolean isServer, String shortLink, String serviceName, Class<T> clazz, OnGetRPCInstanceListener<T> listener) {
        if (isServer) {
            // Update or install first; getting the instance is left to this listener.
            updatePlug(shortLink, new RpcFallbackUpdateListener(this, listener, serviceName, clazz));
            return;
        }
        Bundle local = findLocalPlug(shortLink);
        try {
            if (local != null) {
                // Starting runs the activator, which registers the services. Without a local plug
                // the start is skipped, and the lookup still runs.
                local.start();
            }
        } catch (BundleException e) {
            // the framework reports it; no instance is answered below
        }
        // Unlike install events, these listener calls are made on the calling thread, not posted.
        Object instance = new BundleRPCAgent(PlugManager.getInstance().getBundleContext()).syncCall(serviceName, clazz);
        if (instance != null) {
            // clazz.cast throws if the service is of another type.
            listener.onGetRPCSuccess(clazz.cast(instance));
        } else {
            listener.onFail("getrpc_exception", "RPC Instance is null");
        }
    }

    public void callDispatch(BundleContext context, String shortLink, String methodName, HashMap<String, Object> args, OnCallDPBySLListener listener) {
        callDispatch(true, context, shortLink, methodName, args, listener);
    }

    public void callDispatch(boolean isServer, BundleContext context, String shortLink, String methodName, HashMap<String, Object> args, OnCallDPBySLListener listener) {
        // For example, short link s and method m give s/m.
        String url = shortLink + "/" + methodName;
        if (!isServer) {
            // isServer false dispatches at once, even when the plug is not installed.
            dispatch(context, url, args, listener);
        } else if (findLocalPlug(shortLink) == null) {
            // The url and arguments are handed to the listener, which holds them for after the
            // install.
            installPlug(shortLink, new DispatchAfterInstallListener(this, listener, context, url, args));
        } else {
            updatePlug(shortLink, new DispatchAfterUpdateListener(this, listener, context, url, args));
        }
    }

    /** Dispatches url (the service's short link, then the method) with the arguments. */
    void dispatch(BundleContext context, String url, HashMap paramMap, OnCallDPBySLListener listener) {
        // A new agent on each call. The result reaches the listener through DispatchCallback.
        new BundleRPCAgent(context).dispatch(url, paramMap, new DispatchCallback(this, listener));
    }
}
