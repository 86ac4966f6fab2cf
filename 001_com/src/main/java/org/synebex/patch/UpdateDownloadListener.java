/*
 * Reacts to a plugin download during an update. Failure and progress events are posted through the
 * owner's handler as tasks that reach the update listener. A finished download is installed at
 * once from its local path, and the install result arrives through an UpdateInstallCallback tied
 * to the download URL.
 */
package org.synebex.patch;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnUpdateSLListener;
import com.zenlavia.trust.net.listeners.OnDownloadPlugListener;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.BundleContext;

/**
 * Listener for download of plugin during update.
 */
class UpdateDownloadListener extends OnDownloadPlugListener {
    final ShortLinkHelper owner;
    final InstallProperties properties;
    final OnUpdateSLListener listener;

    UpdateDownloadListener(ShortLinkHelper o, InstallProperties p, OnUpdateSLListener l) {
        this.owner = o;
        this.properties = p;
        this.listener = l;
    }

    @Override
    public void onFailure(String failure) {
        this.owner.handler.post(new UpdateDownloadFailureTask(this, failure));
    }

    @Override
    public void onProgress(String url, String localpath, long progress, long max) {
        this.owner.handler.post(new UpdateProgressTask(this, url, localpath, progress, max));
    }

    @Override
    public void onSuccess(final String url, String localpath) {
        try {
            BundleContext context = PlugManager.getInstance().getBundleContext();
            InstallBundler bundler = new InstallBundler(context);
            // Install info is built from the stored properties, with the APK path replaced by the
            // downloaded file's local path.
            InstallInfo installInfo = this.properties.toInstallInfo();
            installInfo.setApkFilePath(localpath);
            bundler.installBundleFile(installInfo, new UpdateInstallCallback(this, url));
        } catch (Throwable th) {
            // Errors during setup or install are printed and also captured as text, then posted so
            // that the update listener gets failure code 10 with the stack trace.
            th.printStackTrace();
            StringWriter sw = new StringWriter();
            th.printStackTrace(new PrintWriter(sw));
            this.owner.handler.post(new UpdateExceptionTask(this, sw));
        }
    }
}
