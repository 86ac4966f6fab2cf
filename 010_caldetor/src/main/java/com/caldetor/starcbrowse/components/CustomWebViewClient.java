package com.caldetor.starcbrowse.components;

import com.caldetor.starcspacebrowse.MainActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class CustomWebViewClient extends WebViewClient {


	private MainActivity mMainActivity;

	public CustomWebViewClient(MainActivity activity) {
		mMainActivity=activity;
	}

	@Override  
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		((CustomWebView) view).loadUrl(url);
		return false;
	}

}
