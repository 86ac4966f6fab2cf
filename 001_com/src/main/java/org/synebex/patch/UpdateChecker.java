/*
 * Checks a bundle for a newer plugin version and, through VersionCheckListener, installs it with
 * the shared PlugInstaller. It also supplies the dotted version comparison that decides whether
 * the found version is newer.
 */
package org.synebex.patch;

import com.zenlavia.trust.common.data.InstallProperties;
import com.zenlavia.trust.common.listeners.OnUpdataListener;
import com.zenlavia.trust.net.CheckVersionCmd;
import com.zenlavia.trust.net.requests.CheckVersionRequest;

import java.util.HashMap;
import java.util.Map;

import org.osgi.framework.Bundle;

public class UpdateChecker {
    PlugInstaller installHelper = new PlugInstaller();

    public void checkUpdate(Bundle bundle, InstallProperties properties, final OnUpdataListener listener) {
        CheckVersionCmd cmd = new CheckVersionCmd();
        Map<String, String> plugIds = new HashMap<String, String>();
        // The request maps the bundle's plug_id header to its current version, so exactly one
        // plugin is checked per call.
        plugIds.put((String) bundle.getHeaders().get("plug_id"), bundle.getVersion());
        CheckVersionRequest request = new CheckVersionRequest(plugIds);
        request.setNeed_diff(true);
        request.setNeed_icon(true);
        request.setNeed_info(true);
        request.setNeed_para(true);
        cmd.checkPlugVersion(request, new VersionCheckListener(this, listener, bundle, properties));
    }

    public void checkUpdate(Bundle bundle, OnUpdataListener listener) {
        // Uses default InstallProperties when the caller gives none.
        this.checkUpdate(bundle, new InstallProperties(), listener);
    }

    /**
     * Returns true only when versionCode1 is strictly newer. Equal versions give false, and a null
     * argument throws.
     */
    public boolean compareVersion(String versionCode1, String versionCode2) throws Exception {
        if (versionCode1 == null || versionCode2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        }
        String[] versionArr1 = versionCode1.split("\\.");
        String[] versionArr2 = versionCode2.split("\\.");
        // The shared leading parts count first; when they are equal, the longer version is newer ("1.2.1" > "1.2").
        int minLen = Math.min(versionArr1.length, versionArr2.length);
        for (int i = 0; i < minLen; i++) {
            // Within a part, a longer string counts as larger, so "10" beats "9". Parts of equal
            // length compare as strings: for example, "1.10" against "1.9" gives true and "1.2"
            // against "1.3" gives false.
            if (versionArr1[i].length() > versionArr2[i].length()) {
                return true;
            } else if (versionArr1[i].length() < versionArr2[i].length()) {
                return false;
            } else if (versionArr1[i].equals(versionArr2[i])) {
                continue;
            } else if (versionArr1[i].compareTo(versionArr2[i]) > 0) {
                return true;
            } else {
                return false;
            }
        }
        return versionArr1.length > versionArr2.length;
    }
}
