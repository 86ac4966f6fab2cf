package org.synebex.patch;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.BundleContext;

class DownloadListener2 extends OnDownloadPlugListener {
    final PlugInstaller installer;
    final InstallProperties properties;
    final OnInstallListener listener;
    final PlugInfo plugInfo;
    final String priorVersion;

    DownloadListener2(PlugInstaller installer, InstallProperties properties, OnInstallListener listener, PlugInfo plugInfo, String priorVersion) {
        this.installer = installer;
        this.properties = properties;
        this.listener = listener;
        this.plugInfo = plugInfo;
        this.priorVersion = priorVersion;
    }


    @Override
    public void onFailure(String result) {
        installer.handler.post(new DownloadFailureTask(this, result));
    }

    @Override
    public void onProgress(String uuid, String plugPath, long max, long progress) {
        installer.handler.post(new DownloadProgressTask(this, uuid, plugPath, max, progress));
    }

    @Override
    public void onSuccess(String uuid, String plugPath) {
        try {
            BundleContext context = PlugManager.getInstance().getBundleContext();
            InstallBundler installer = new InstallBundler(context);
            InstallInfo bi = properties.toInstallInfo();
            bi.setApkFilePath(plugPath);
            installer.installBundleFile(bi, new InstallCallback(this, uuid));
        } catch (Throwable e) {
            installer.reportError(e, listener);
        }
    }
}
