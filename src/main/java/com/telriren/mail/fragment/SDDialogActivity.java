package com.telriren.mail.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telriren.mail.R;

/**
 * A dialog-styled screen with one message and an OK button that closes it. The extra
 * SHOW_WHAT_TYPE_KEYFLAG says which message: TYPE_MAXCOUNT, the limit on accounts is reached.
 */
public class SDDialogActivity extends Activity {

	public static final String SHOW_WHAT_TYPE_KEYFLAG = "show_what_type";
	public static final int TYPE_MAXCOUNT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getIntExtra(SHOW_WHAT_TYPE_KEYFLAG, -1) != TYPE_MAXCOUNT) {
			finish();
			return;
		}
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		TextView message = new TextView(this);
		message.setId(R.id.sd_dialog_message);
		message.setText(R.string.sd_dialog_max_accounts);
		content.addView(message);
		Button ok = new Button(this);
		ok.setId(R.id.sd_dialog_ok);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		content.addView(ok);
		setContentView(content);
	}
}
