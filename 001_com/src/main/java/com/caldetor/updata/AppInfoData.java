/*
 * Holds an apk's version name and code. It has setters only, so no method here reads the values.
 */
package com.caldetor.updata;

/** apk文件的版本信息 */
public class AppInfoData {
	private String apkversionname;
	private int apkversioncode;

	public void setApkversionname(String apkversionname) {
		this.apkversionname = apkversionname;
	}

	public void setApkversioncode(int apkversioncode) {
		this.apkversioncode = apkversioncode;
	}
}
