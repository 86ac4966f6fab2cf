/*
 * Collects package names in one static list shared across the process, skipping any name already
 * present so each appears once.
 */
package com.caldetor.interaction.appdialog.saveckeckedpackagename;

import java.util.ArrayList;
import java.util.List;

public class SystemCheckboxUnChecked {
	public static List<String> deleteSoft;
	static {
		deleteSoft = new ArrayList<String>();
	}

	public static void addDeleteSoft(String appPackageName) {
		if (!SystemCheckboxUnChecked.deleteSoft.contains(appPackageName)) {
			SystemCheckboxUnChecked.deleteSoft.add(appPackageName);
		}
	}
}
