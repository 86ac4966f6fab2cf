/*
 * Keeps every link the WebView follows inside that same view by loading the URL itself and
 * reporting the navigation as handled.
 */
package com.caldetor.starcbrowse.components;

import android.app.Activity;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CustomWebViewClient extends WebViewClient {


	private Activity mMainActivity;

	public CustomWebViewClient(Activity activity) {
		mMainActivity=activity;
	}

	@Override  
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
