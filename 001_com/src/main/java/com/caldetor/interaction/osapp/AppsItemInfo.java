/*
 * Everything is read once, in the constructor, from the given PackageInfo: icon and label come
 * through the PackageManager, and version, apk size and system flag come from its fields. The
 * getters only return these copies, so a later update of the package is not reflected.
 */
package com.caldetor.interaction.osapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import java.io.File;

/**
 * 已安装应用: one installed app as the installed-apps list shows it.
 */
public class AppsItemInfo {
	private Drawable icon;
	private CharSequence label;
	private String version;
	private String size;
	private boolean system;

	public AppsItemInfo(Context context, PackageInfo info) {
		PackageManager pm = context.getPackageManager();
		icon = info.applicationInfo.loadIcon(pm);
		label = info.applicationInfo.loadLabel(pm);
		version = info.versionName;
		// 安装包大小
		size = Formatter.formatFileSize(context, new File(info.applicationInfo.sourceDir).length());
		// Only the FLAG_SYSTEM bit is tested; other bits in flags don't affect it.
		system = (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	public Drawable getIcon() {
		return icon;
	}

	public CharSequence getLabel() {
		return label;
	}

	public String getVersion() {
		return version;
	}

	public String getSize() {
		return size;
	}

	public boolean isSystem() {
		return system;
	}
}
