package com.telriren.mail.adapter;

import android.webkit.WebView;

/**
 * Asks the thread view's adapter to show this html in the message's WebView.
 */
public class WebViewEvent {

	private final WebView mWebView;
	private final String mMsg;

	public WebViewEvent(WebView webView, String msg) {
		mWebView = webView;
		mMsg = msg;
	}

	public WebView getWebView() {
		return mWebView;
	}

	public String getMsg() {
		return mMsg;
	}
}
