package org.synebex.patch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenlavia.trust.PlugManager;
import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnInstallListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.DownloadPlugCmd;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import org.zenlavia.Bundle.InstallBundler;
import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Installs plugs as bundles and returns every listener result through the handler.
 */
public class PlugInstaller {
    /**
     * Bound to the looper of the creating thread, so listener calls run there. A thread without a
     * looper gives null here, and the handler cannot be built.
     */
    Handler handler = new Handler(Looper.myLooper());

    /**
     * Posts rather than calls, so exception failures arrive on the same looper as other results.
     */
    void reportError(final Throwable e,
                     final OnInstallListener listener) {

        e.printStackTrace();
        // 把异常堆栈作为失败原因回调
        final StringWriter reason = new StringWriter();
        e.printStackTrace(new PrintWriter(reason));
        handler.post(new InstallErrorTask(this, listener, reason));
    }

    /**
     * Statuses 0–3, 8 and 9 pass through unchanged. Everything else, including success codes 5 and
     * 7, becomes 10.
     */
    final int mapStatusCode(int status) {
        int error = 10;
        switch (status) {
            case 0:
                error = 0;
                break;
            case 1:
                error = 1;
                break;
            case 2:
                error = 2;
                break;
            case 3:
                error = 3;
                break;
            case 8:
                error = 8;
                break;
            case 9:
                error = 9;
                break;
        }
        return error;
    }

    /**
     * Text for the same statuses mapStatusCode keeps; everything else reads "unknow error". Keep
     * both switches in step.
     */
    final String describeStatus(int status) {
        String reason = "unknow error";
        switch (status) {
            case 0:
                reason = "no symbolic name";
                break;
            case 1:
                reason = "already installed last version";
                break;
            case 2:
                reason = "version format wrong";
                break;
            case 3:
                reason = "can not install same version";
                break;
            case 8:
                reason = "plugs in one app should no more then 20";
                break;
            case 9:
                reason = "already install from assets";
                break;
        }
        return reason;
    }

    /**
     * Skips the download when a bundle with the same plug_id and version exists. Otherwise it
     * downloads, passing the version of a matching bundle as the prior version.
     */
    public void install(final PlugInfo info, final InstallProperties properties, final OnInstallListener listener) {
        // 首先检查插件是否已经安装
        String previousVersion = null;
        String plugId = null;
        String pluginVersion = null;
        try {
            BundleContext bundleContext = PlugManager.getInstance().getBundleContext();
            Bundle[] bundles = bundleContext.getBundles();
            // 遍历所有的bundle，检查bundle是否已经安装
            for (Bundle bundle : bundles) {
                pluginVersion = bundle.getVersion();
                // Bundles lacking a plug_id header or a version are skipped below.
                plugId = (String) bundle.getHeaders().get("plug_id");

                DebugLog.log("plugId:" + plugId);
                DebugLog.log("version:" + pluginVersion);
                if (plugId == null || pluginVersion == null)
                    continue;

                //已安装的插件的版本与要安装的插件版本相同，忽略往下进行
                if (plugId.equals(info.getPlug_id()) && pluginVersion.equals(info.getVersion())) {
                    // Posts success with the existing bundle, so the listener sees it like a fresh
                    // install.
                    handler.post(new AlreadyInstalledTask(this, listener, bundle, info));
                    return;
                }
                // If several bundles share the plug_id, the last one in the array sets the prior
                // version.
                if (plugId.equals(info.getPlug_id())) previousVersion = pluginVersion;

            }

        } catch (Throwable e) {
            // A failure while scanning bundles ends the install with nothing downloaded.
            reportError(e, listener);
            return;
        }

        //     向服务器发送请求，获取要下载插件的信息，并下载该插件
        new DownloadPlugCmd().downloadPlug(info, new PlugInstallerDownloadListener(this, properties, listener, info, previousVersion));

    }


    /**
     * Uses default install properties.
     */
    public void install(PlugInfo info, OnInstallListener listener) {
        install(info, new InstallProperties(), listener);
    }

    /**
     * Installs straight from assets, with no version check and no server report. Exceptions while
     * starting are posted; the result arrives through AssetInstallCallback.
     */
    public void installFromAssets(String assetPath, String file, InstallProperties properties, final OnInstallListener listener) {
        BundleContext bundleContext = null;
        try {
            bundleContext = PlugManager.getInstance().getBundleContext();
            InstallBundler bundler = new InstallBundler(bundleContext);
            InstallInfo installInfo = properties.toInstallInfo();
            bundler.installForAssets(assetPath, file, installInfo,
                    new AssetInstallCallback(this, listener));
        } catch (Throwable e) {
            reportError(e, listener);
        }
    }

    public void installFromAssets(String assetPath, String file, final OnInstallListener listener) {
        installFromAssets(assetPath, file, new InstallProperties(), listener);
    }

    /**
     * Maps plug_id to version. Bundles without a plug_id share the null key, so only the last of
     * them remains. A repeated plug_id keeps the later version.
     */
    public Map<String, String> getInstalledVersions(Context context) {
        // plug_id ,version ; plugId, pluginVersion
        String pluginVersion;
        String plugId;
        Map<String, String> installedPlugs = new HashMap<>();

        BundleContext bundleContext = PlugManager.getInstance().getBundleContext();
        Bundle[] bundles = bundleContext.getBundles();
        // 遍历所有的bundle，记录每个插件的版本
        for (Bundle bundle : bundles) {
            pluginVersion = bundle.getVersion();
            plugId = (String) bundle.getHeaders().get("plug_id");
            installedPlugs.put(plugId, pluginVersion);
        }

        return installedPlugs;
    }

}
