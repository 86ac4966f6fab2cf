package com.caldetor.starcbrowse.components;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 显示网页的WebView (X5): keeps the page's load progress; pages run their scripts.
 */
public class CustomWebView extends WebView {
	/**
	 * Starts at 100 and holds it until the first setProgress call.
	 */
	private int mProgress = 100;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	public void setProgress(int progress) {
		mProgress = progress;
	}
}
