/*
 * Receives the server's version check answer for one bundle and decides whether to install. Only
 * the first PlugInfo in the list is used: it is compared with the bundle's version and, when
 * newer, installed through the owner's PlugInstaller, with install events relayed by
 * InstallForwardListener. Every other path ends in onUpdataFailuer with its own code.
 */
package org.synebex.patch;

import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.data.PlugInfo;
import com.zenlavia.trust.net.listeners.OnCheckVersionListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

import org.osgi.framework.Bundle;

/**
 * Handles the version check result and installs the newer version with the given InstallProperties.
 */
class VersionCheckListener implements OnCheckVersionListener {
    final UpdateChecker owner;
    final OnUpdataListener listener;
    final Bundle bundle;
    final InstallProperties properties;

    VersionCheckListener(UpdateChecker o, OnUpdataListener l, Bundle b, InstallProperties p) {
        this.owner = o;
        this.listener = l;
        this.bundle = b;
        this.properties = p;
    }

    @Override
    public void onFailure(String info_message) {
        // A failed check carries code 1 and no plug info.
        this.listener.onUpdataFailuer(1, null, "check version info fail:" + info_message);
    }

    @Override
    public void onSuccess(List<PlugInfo> infolist) {
        if (infolist.size() <= 0) {
            this.listener.onUpdataFailuer(11, null, "newer version no fond");
        } else {
            try {
                // compareVersion(new, current) returns false when the server version is equal or
                // older, for example "1.2" against "1.2", so code 12 is reported with the found
                // info.
                if (!this.owner.compareVersion(infolist.get(0).getVersion(), this.bundle.getVersion())) {
                    this.listener.onUpdataFailuer(12, infolist.get(0), "version is up-to-date");
                    return;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                // A failed comparison reports code 10 and installs nothing.
                this.listener.onUpdataFailuer(10, null, sw.toString());
                return;
            }
            this.owner.installHelper.install(infolist.get(0), this.properties, new InstallForwardListener(this));
        }
    }
}
