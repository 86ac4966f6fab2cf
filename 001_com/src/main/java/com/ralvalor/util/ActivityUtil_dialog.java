package com.ralvalor.util;

import android.view.WindowManager;

import com.ralvalor.view.LinearLayoutView_dialog;

/**
 * 关闭答题卡对话框: its window parameters and the dialog on screen (null when none is open).
 */
public class ActivityUtil_dialog {
	/**
	 * Static and shared, so fields set for one dialog carry over to the next.
	 */
	public static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public static LinearLayoutView_dialog LinearLayoutView;
}
