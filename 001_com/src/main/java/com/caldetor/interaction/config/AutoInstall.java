package com.caldetor.interaction.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 安装/卸载: hands the apk at the set path to the system installer, or asks the system to
 * uninstall this app.
 */
public class AutoInstall {
	private static String mUrl;

	/** apk文件的路径 */
	public static void setUrl(String url) {
		mUrl = url;
	}

	public static void install(Activity activity) {
		// Call setUrl first. With no path set, new File(null) throws NullPointerException.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(mUrl)), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start as a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	public static void Uninstall(Activity activity) {
		// This uninstalls this app itself, not a plug-in. The system asks the user to confirm.
		activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + activity.getPackageName())));
	}
}
