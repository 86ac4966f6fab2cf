// Stand-in for the AutoLayout library's AutoUtils (not served by a registry), called members
// only. Without a design size in the manifest the library leaves sizes as they are, and so does
// this.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
	public static void auto(View view) {
	}

	public static void autoSize(View view) {
	}

	public static int getPercentWidthSize(int size) {
		return size;
	}

	public static int getPercentHeightSize(int size) {
		return size;
	}
}
