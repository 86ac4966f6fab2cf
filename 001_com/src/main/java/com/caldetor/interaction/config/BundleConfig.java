/*
 * Formats OSGi bundle details and install status codes as user-facing text, and builds an
 * InstallInfo for installing a given file from options saved in a SharedPreferences. The keys come
 * from ConfigInfo, and the boolean defaults match those the settings screen shows for untouched
 * toggles, so an unsaved option behaves the same in both places.
 */
package com.caldetor.interaction.config;

import android.content.SharedPreferences;

import org.zenlavia.Bundle.InstallInfo;
import org.osgi.framework.Bundle;

public class BundleConfig {
	public static String showBundleInfo(Bundle b) {
		StringBuffer sb = new StringBuffer();
		sb.append("\n插件名称:" + b.getName());
		sb.append("\n插件版本:" + b.getVersion());
		sb.append("\n插件ID:" + b.getBundleId());
		sb.append("\n插件当前状态:" + b.getState());
		return sb.toString();
	}

	public static String stutasToStr(int stutas) {
		// Codes 0 to 7 map to fixed messages; any other value, negatives included, gets the
		// invalid-status message.
		return stutas == 0 ? "缺少SymbolicName"
				: stutas == 1 ? "已是最新版本" : stutas == 2 ? "版本号不正确"
						: stutas == 3 ? " 版本相等" : stutas == 4 ? "无法获取正确的证书"
								: stutas == 5 ? "更新成功"
										: stutas == 6 ? "证书不一致"
												: stutas == 7 ? "安装成功"
														: "状态信息不正确";
	}

	public static InstallInfo GetDefaultInstallInfo(String path,
			SharedPreferences config) {
		InstallInfo ii = new InstallInfo();
		ii.setApkFilePath(path);
		// Defaults to 2 when unset; the settings screen saves the chosen spinner text as a number
		// minus one.
		ii.startlevel = config.getInt(ConfigInfo.StartLevel, 2);
		System.out.println("startlevel"
				+ config.getInt(ConfigInfo.StartLevel, 2));
		ii.isCheckVersion = config.getBoolean(ConfigInfo.VersionChecke, false);
		System.out.println("isCheckVersion"
				+ config.getBoolean(ConfigInfo.VersionChecke, false));
		ii.isInstallAPK = config.getBoolean(ConfigInfo.InstallOtherAPK, true);
		System.out.println("isInstallAPK"
				+ config.getBoolean(ConfigInfo.InstallOtherAPK, true));
		ii.Check_Bundle_Signature = config.getBoolean(ConfigInfo.SighChecke,
				false);
		System.out.println("Check_Bundle_Signature"
				+ config.getBoolean(ConfigInfo.SighChecke, false));
		// The main signature check is always off, whatever the saved settings say.
		ii.Check_Main_Signature = false;
		return ii;
	}
}
