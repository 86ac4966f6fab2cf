// Stand-in: the plug-in framework's install options.
package org.zenlavia.Bundle;

public class InstallInfo {
	private String apkFilePath;
	public int startlevel = 1;
	/** An equal or older version is refused (1 or 3) instead of reinstalled. */
	public boolean isCheckVersion = true;
	public boolean isInstallAPK = true;
	/** An unsigned bundle is refused (4). */
	public boolean Check_Bundle_Signature = false;
	public boolean Check_Main_Signature = false;

	public String getApkFilePath() {
		return apkFilePath;
	}

	public void setApkFilePath(String apkFilePath) {
		this.apkFilePath = apkFilePath;
	}
}
