/*
 * Reacts to a plugin download during install. Failure and progress events are posted through the
 * owner's handler as tasks that reach the install listener. A finished download is installed at
 * once from its local path, and the install result then arrives through an InstallStatusReporter
 * tied to the download URL.
 */
package org.synebex.patch;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallSLPlugListener;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.BundleContext;

/**
 * Listener for download of plugin during install.
 */
class InstallDownloadListener extends OnDownloadPlugListener {
    final ShortLinkHelper owner;
    final InstallProperties properties;
    final OnInstallSLPlugListener listener;

    InstallDownloadListener(ShortLinkHelper o, InstallProperties p, OnInstallSLPlugListener l) {
        this.owner = o;
        this.properties = p;
        this.listener = l;
    }

    @Override
    public void onFailure(String failure) {
        this.owner.handler.post(new SLDownloadFailureTask(this, failure));
    }

    @Override
    public void onProgress(String url, String localpath, long progress, long max) {
        this.owner.handler.post(new SLDownloadProgressTask(this, url, localpath, progress, max));
    }

    @Override
    public void onSuccess(final String url, String localpath) {
        try {
            // Install info comes from the stored properties, with only the APK path replaced by
            // the downloaded file's local path.
            BundleContext context = PlugManager.getInstance().getBundleContext();
            InstallBundler bundler = new InstallBundler(context);
            InstallInfo installInfo = this.properties.toInstallInfo();
            installInfo.setApkFilePath(localpath);
            bundler.installBundleFile(installInfo, new InstallStatusReporter(this, url));
        } catch (Throwable th) {
            // Any throwable during setup or install is passed to the owner's reportError with the
            // install listener.
            this.owner.reportError(th, this.listener);
        }
    }
}
