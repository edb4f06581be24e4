/*
 * Lets the user edit a template message as styled text and sends the edit back as HTML. A caller
 * starts it with the static helper, which puts the HTML in the "message" extra. onCreate turns
 * that HTML into styled text for the editor. The done item turns the editor text back into HTML
 * with Html.toHtml and returns it under "alternateTemplateText" with RESULT_OK. The home button
 * finishes without setting a result, so the caller gets the default RESULT_CANCELED.
 */
package com.zenlefen.email.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.telriren.mail.R;

public class CSTemplatesEditTextActivity extends Activity {

	/**
	 * The caller matches this value in onActivityResult to tell this screen's result from those of
	 * other screens, such as the preview's 105.
	 */
	public static final int RequestCode = 106;
	
	EditText mTemplateEdittext;
	
	String mTemplateMessage;
	
	public static void actionCSTemplatesEditTextActivity(Activity context, String templateMessage) {
        Intent mIntent = new Intent(context, CSTemplatesEditTextActivity.class);
        mIntent.putExtra("message", templateMessage);
        // This uses startActivityForResult, so the done result goes back to the activity passed in
        // as context.
        context.startActivityForResult(mIntent, RequestCode); 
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

		setContentView(R.layout.cs_templates_edittext);
		
		mTemplateMessage = getIntent().getStringExtra("message");
		
		initActionBar();
		mTemplateEdittext = (EditText)findViewById(R.id.template_edittext);
		mTemplateEdittext.setText(Html.fromHtml(mTemplateMessage));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.actionbar_next_item, menu);
		MenuItem item = menu.findItem(R.id.action_next);
		// This reuses the shared "next" menu resource and retitles its item as done.
		item.setTitle(R.string.done_action);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		if (itemId == android.R.id.home) {
			finish();
				
		} else if (itemId == R.id.action_next) {
			Intent intent = new Intent();
			intent.putExtra("alternateTemplateText", 
					Html.toHtml(mTemplateEdittext.getText()));
			setResult(Activity.RESULT_OK, intent);
			finish();
			
		}

		// This returns true for every item, including ones not handled above.
		return true;
	}

}
