package org.synebex.patch;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.BundleContext;

/**
 * Install-by-download events for PlugInstaller. Failure and progress are posted to its handler's
 * thread; success installs the downloaded file on the thread that reports it.
 */
class PlugInstallerDownloadListener extends OnDownloadPlugListener {
    final PlugInstaller installer;
    final InstallProperties properties;
    final OnInstallListener listener;
    final PlugInfo plugInfo;
    final String priorVersion;

    PlugInstallerDownloadListener(PlugInstaller installer, InstallProperties properties, OnInstallListener listener, PlugInfo plugInfo, String priorVersion) {
        this.installer = installer;
        this.properties = properties;
        this.listener = listener;
        this.plugInfo = plugInfo;
        this.priorVersion = priorVersion;
    }


    @Override
    public void onFailure(String result) {
        // Posted so the listener runs on the handler's thread, not the download's.
        installer.handler.post(new DownloadFailureTask(this, result));
    }

    @Override
    public void onProgress(String url, String plugPath, long downloaded, long total) {
        installer.handler.post(new DownloadProgressTask(this, url, plugPath, downloaded, total));
    }

    @Override
    public void onSuccess(String url, String plugPath) {
        try {
            BundleContext context = PlugManager.getInstance().getBundleContext();
            InstallBundler bundler = new InstallBundler(context);
            // A new InstallInfo for each success, pointed at the downloaded file.
            InstallInfo installInfo = properties.toInstallInfo();
            installInfo.setApkFilePath(plugPath);
            bundler.installBundleFile(installInfo, new InstallCallback(this, url));
        } catch (Throwable e) {
            installer.reportError(e, listener);
        }
    }
}
