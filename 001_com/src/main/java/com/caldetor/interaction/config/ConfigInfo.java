/*
 * Names the SharedPreferences keys under which the settings screen stores options and the boot
 * receiver and install setup read them.
 */
package com.caldetor.interaction.config;

public class ConfigInfo {
	public static String StartLevel = "StartLevel";

	public static String VersionChecke = "VersionChecke";
	public static String InstallOtherAPK = "InstallOtherAPK";
	public static String SighChecke = "SighChecke";
	public static String BootStart = "BootStart";
}
