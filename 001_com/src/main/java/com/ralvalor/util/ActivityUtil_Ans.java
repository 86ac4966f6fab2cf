package com.ralvalor.util;

import android.view.WindowManager;

import com.ralvalor.view.LinearLayoutView_Ans;

/**
 * 答题卡悬浮窗: the card's window parameters and the card on screen (null when none is open).
 */
public class ActivityUtil_Ans {
	/**
	 * Static, so one params object is shared by every card this process opens.
	 */
	public static WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
	public static LinearLayoutView_Ans LinearLayoutView_ans;
}
