/*
 * Handles a tap on the update download notification: it reads the bundle that UpdateManager's
 * handler attached, asks the user to wait while a download is under way, passes a finished
 * download to UpdateManager.installApk, and then always closes itself.
 */
package com.telriren.mail.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telriren.mail.R;
import com.telriren.mail.utils.MyToast;

public class ClickNotificationActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isOpenApk = false;
		int progress = 0;
		String path = "";
		String name = "";
		Intent intent = this.getIntent();
		Bundle bundle = intent.getBundleExtra("bundle");
		if (bundle != null) {
			isOpenApk = bundle.getBoolean("isOpenApk");
			progress = bundle.getInt("progress");
			path = bundle.getString("path");
			name = bundle.getString("name");
		}
		if (isOpenApk) {
			// Progress 0 (no bundle, or the initial notification, which carries no progress) and
			// -1 (the error notification) show nothing; the activity just finishes.
			if (progress > 0 && progress != 100){
				MyToast.showToast(this, R.string.soft_update_wait, Toast.LENGTH_LONG);
			}else if (progress == 100){
			    UpdateManager.installApk(this, path, name);
			}
			this.finish();
		} else {
			this.finish();
		}
	}
}
