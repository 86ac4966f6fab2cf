package com.ralvalor.util;

import android.view.WindowManager;

import com.ralvalor.view.LinearLayoutView_yesnodialog;

/**
 * 提交确认对话框: its window parameters and the dialog on screen (null when none is open).
 */
public class ActivityUtil_yesnodialog {
	/**
	 * One static params object is reused for every confirmation dialog shown.
	 */
	public static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public static LinearLayoutView_yesnodialog LinearLayoutView;
}
