package com.zenlefen.email.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView that shows a message's body (set up by MailContentHelper.setWebView).
 */
public class RigidWebView extends WebView {

	public RigidWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
