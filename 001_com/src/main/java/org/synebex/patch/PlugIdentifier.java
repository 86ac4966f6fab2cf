package org.synebex.patch;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.zenlavia.trust.PlugManager;

import java.io.File;
import java.io.FileNotFoundException;

import org.osgi.framework.Bundle;

/** Finds installed plug-ins by their store identity or file md5; asks for the UUID's permissions. */
public class PlugIdentifier {
    /**
     * Checked in handlePermissionResult; answers with any other code are ignored.
     */
    static final int REQUEST_CODE = 0x5a1;
    static final String[] PERMISSIONS = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

    /** Asks for the permissions the device's UUID needs; with them, loads the UUID. */
    public static void requestPermission(Activity activity) {
        // Before M, permissions are granted at install, so the UUID loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String p : PERMISSIONS) {
                if (activity.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    // Asks for both when either is missing. The UUID then waits for
                    // handlePermissionResult.
                    activity.requestPermissions(PERMISSIONS, REQUEST_CODE);
                    return;
                }
            }
        }
        UuidManager.initUuid(activity, StorageConfig.appId);
    }

    public static void handlePermissionResult(int requestCode, Activity activity, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Any denial leaves the UUID unloaded. An empty grantResults passes this check.
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        UuidManager.initUuid(activity, StorageConfig.appId);
    }

    /** The upper-case md5 of the installed file of this plug (its plug_id), or null when it is not installed. */
    public static String resolveIdentification(String identification) throws Exception {
        for (Bundle b : PlugManager.getInstance().getBundleContext().getBundles()) {
            // A null identification matches no bundle.
            if (identification != null && identification.equals(b.getHeaders().get("plug_id"))) {
                return Md5Utils.computeMd5(new File(b.getPackageInfo().applicationInfo.sourceDir)).toUpperCase();
            }
        }
        return null;
    }

    /** The installed file whose md5 is this. */
    public static String resolveFilePath(String baseIdentification) throws Exception {
        for (Bundle b : PlugManager.getInstance().getBundleContext().getBundles()) {
            File f = new File(b.getPackageInfo().applicationInfo.sourceDir);
            // Bundle 0, the framework's own, is skipped. The md5 is compared ignoring case.
            if (b.getBundleId() != 0 && f.exists() && Md5Utils.computeMd5(f).equalsIgnoreCase(baseIdentification)) {
                return f.getPath();
            }
        }
        // Throws, where resolveIdentification returns null.
        throw new FileNotFoundException("no installed plug with md5 " + baseIdentification);
    }
}
