/*
 * Shows one plugin with a button that links or unlinks its account. The button's label and
 * mUnlinkFlag both follow whether the client in Registry.sCsContext holds a non-empty auth token.
 * doAction recomputes both after creation, after a click on the link path, after unlinking and
 * after any activity result. When linked, a click asks for confirmation before logging out. When
 * not linked, a click opens CSLoginWebActivity with request code 1, and the result handler logs a
 * link event if a token is now present. Only the plugin name that PluginList offers, compared
 * ignoring case, has any link behaviour.
 */
package com.zenlefen.email.activity.setup;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.telriren.common.appstate.Registry;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.telriren.mail.helper.CSHelper;

public class PluginDetail extends Activity implements View.OnClickListener {
	
	private View mView;
	private String mPluginName;
	private Button mAppConnect;
	/**
	 * True when an auth token is present, meaning a click should offer unlinking rather than
	 * login.
	 */
	private boolean mUnlinkFlag;

	private static final String TAG = "plugin_detail";

	/**
	 * Builds the unlink confirmation dialog. Only its positive button unlinks, and only for the
	 * matching plugin name; both buttons dismiss the dialog.
	 */
	private void alertEmptySubject() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        
        builder.setTitle(getString(R.string.cs_alert_logout_title));
		builder.setMessage(getString(R.string.cs_alert_logout_message));
        
        builder.setPositiveButton(getString(R.string.cs_alert_logout_button_unlink), new DialogInterface.OnClickListener() {
        	
		    public void onClick(DialogInterface dialog, int id) {
		    	if(mPluginName.equalsIgnoreCase("TelriRen"))
		    		CSUnlink();
		    	dialog.dismiss();
		    }
        	
		});
        
        builder.setNegativeButton(getString(R.string.cs_alert_button_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

        AlertDialog alert = builder.create();

        alert.show();
    }
	
	private void CSLogin() {
		Intent intent = new Intent(PluginDetail.this,CSLoginWebActivity.class);
		startActivityForResult(intent,1);
	}
	
	/**
	 * Logs out, records the unlink event, clears the flag and lets doAction recompute label and
	 * flag from the token.
	 */
	private void CSUnlink() {
		CSHelper.logout(this, true);
		EventLog.trackEvent(getString(R.string.flurry_event_unlink_plugin),"plugin","Telriren");
		setUnlinkFlag(false);
		doAction();
	}

	private void doAction() {
		
		if(mPluginName.equalsIgnoreCase("TelriRen")) {
			try {
				// Any exception while reading the token is logged at debug level and leaves label
				// and flag as they were.
				if (TextUtils.isEmpty(Registry.sCsContext.getClient().getAuthToken())) {
					setUnlinkFlag(false);
					setAsLoginWithCS();
				} else {
						setAsUnlinkFromCS();
						setUnlinkFlag(true);
				}
				
			} catch (Exception e) {
				Log.d(TAG, "Could not read auth token", e);
			}
		}
	}

	private void initializeElements() {
		mAppConnect = (Button) findViewById(R.id.appConnect);
	}
	
	private boolean isUnlinkFlag() {
		return mUnlinkFlag;
	}

	/**
	 * Shows the unlink label first; the doAction call in onCreate corrects it once the token is
	 * read.
	 */
	private void preSetFields() {
		if(mPluginName.equalsIgnoreCase("TelriRen")) {
			setAsUnlinkFromCS();
		}
	}

	private void setAsLoginWithCS() {
		mAppConnect.setText(getString(R.string.cs_link_account));
		mAppConnect.setTextColor(getResources().getColor(R.color.cs_settings_plugins_default));
	}

	private void setAsUnlinkFromCS() {
		mAppConnect.setText(getString(R.string.cs_unlink_account));
		mAppConnect.setTextColor(getResources().getColor(R.color.cs_settings_plugins_unlink));
	}

	private void setListener() {
		mAppConnect.setOnClickListener(this);
	}

	private void setUnlinkFlag(boolean value) {
		mUnlinkFlag  = value;
		
	}
	
	private void showGlobalContextActionBar() 
	{				
		final ActionBar actionBar = getActionBar();		
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(mPluginName);		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);  
		doAction();
		// doAction runs first so that the flag reflects the token after login. Request code 1 is
		// the one CSLogin uses.
		if (requestCode == 1 && isUnlinkFlag()) {
			EventLog.trackEvent(getString(R.string.flurry_event_link_plugin),"plugin","Telriren");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.appConnect:
			if(isUnlinkFlag()) alertEmptySubject();
			else {
				setAsUnlinkFromCS();
				setUnlinkFlag(false);
				EventLog.trackEvent(getString(R.string.flurry_event_plugin_telriren_login));
				CSLogin();
				// Runs right after the login screen starts, before its result arrives, so
				// onActivityResult evaluates the token again.
				doAction();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.account_settings2_pluginitem_detail);
        // Reads the name PluginAdapter put under the plugin extra. The steps below must keep this
        // order, because doAction needs both mPluginName and mAppConnect set.
        mPluginName = (String)getIntent().getExtras().get("plugin");
        setUnlinkFlag(false);
        mView = this.findViewById(android.R.id.content).getRootView();
        initializeElements();
        showGlobalContextActionBar();
        preSetFields();
        setListener();
        doAction();
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    	case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
		}
	}
}
