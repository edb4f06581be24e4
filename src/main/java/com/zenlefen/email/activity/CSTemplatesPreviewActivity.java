/*
 * Shows template HTML in a WebView and returns the HTML to show. A caller starts it with the
 * static helper, passing the full template HTML and an optional replacement text. In onCreate, a
 * non-empty replacement becomes the inner HTML of the element with id "cs-message". The result is
 * then loaded into the WebView. The done item returns the current mPreviewMessage under
 * "PreviewMessage" with RESULT_OK; home finishes with no result set.
 */
package com.zenlefen.email.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.telriren.mail.R;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class CSTemplatesPreviewActivity extends Activity {

	public static final int RequestCode = 105;
	
	WebView mCsWebview;
	
	RelativeLayout mWebLoadingLayout;


	
	String mPreviewMessage;
	
	String mAlternateTemplateText;

	public static void actionCSTemplatesPreviewActivity(Activity context, String previewMessage, String alternateTemplateText) {
        Intent mIntent = new Intent(context, CSTemplatesPreviewActivity.class);
        mIntent.putExtra("PreviewMessage", previewMessage);
        mIntent.putExtra("alternateTemplateText", alternateTemplateText);
        context.startActivityForResult(mIntent, RequestCode); 
    }
	
	/**
	 * Parses the whole preview document with Jsoup and swaps the contents of the "cs-message"
	 * element for the replacement text. The HTML must contain an element with that id, because
	 * getElementById returns null when there is none. The output is Jsoup's re-serialisation, so
	 * whitespace and formatting may differ from the input even outside that element.
	 */
	private String changeTemplateText() {
		Document document = Jsoup.parse(mPreviewMessage);
		Element csMessageTag = document.getElementById("cs-message");
		csMessageTag.html(mAlternateTemplateText);
		
		String txt = document.toString();
		
		return txt;
	}
		
    private void initActionBar() {
        // Action bar 정보세팅
        final ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cs_webview);
		
		mPreviewMessage = getIntent().getStringExtra("PreviewMessage");
		mAlternateTemplateText = getIntent().getStringExtra("alternateTemplateText");
		
		initActionBar();
		
		mWebLoadingLayout = (RelativeLayout)findViewById(R.id.web_loading_layout);
		// The loading overlay is hidden at once, since the content comes from a local string
		// rather than a network load.
		mWebLoadingLayout.setVisibility(View.GONE);
		
		mCsWebview = (WebView)findViewById(R.id.cs_webview);
		
		mCsWebview.getSettings().setJavaScriptEnabled(true);
		mCsWebview.getSettings().setSupportZoom(true);
		mCsWebview.getSettings().setBuiltInZoomControls(true);	
		
		// A null or empty replacement leaves the original preview HTML untouched.
		if (!TextUtils.isEmpty(mAlternateTemplateText)) {
			mPreviewMessage = changeTemplateText();
		}
		// With a null base URL, the WebView has no page address for resolving relative links or
		// resources in the HTML.
		mCsWebview.loadDataWithBaseURL(null, mPreviewMessage, "text/html", "UTF-8", null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_next_item, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			finish();
				
		} else if (itemId == R.id.action_next) {
			Intent intent = new Intent();
			// After a substitution, this field holds the rewritten HTML, so the caller gets the
			// edited document rather than the original.
			intent.putExtra("PreviewMessage", mPreviewMessage);
			setResult(Activity.RESULT_OK,intent);
			finish();
		}

		return true;
	}


}
