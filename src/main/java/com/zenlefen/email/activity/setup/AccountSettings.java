package com.zenlefen.email.activity.setup;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.emailcommon.provider.Account;
import com.telriren.common.activity.PasscodePrefActivity;
import com.telriren.mail.R;

/**
 * The settings of one account: its name, its signature and how often it is checked for new mail,
 * saved to the provider with "Save". Its servers are edited, and the service's plugins listed, from here.
 */
public class AccountSettings extends Activity implements View.OnClickListener {

	private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";

	private Account mAccount;
	private EditText mNameView;
	private EditText mSignatureView;
	private Spinner mCheckFrequencyView;
	private int[] mCheckFrequencyValues;
	/** A choice shows the stored interval; a push account's (-2) has none. */
	private boolean mCheckFrequencyShown;

	public static void actionSettings(Activity fromActivity, long accountId) {
		Intent i = new Intent(fromActivity, AccountSettings.class);
		i.putExtra(EXTRA_ACCOUNT_ID, accountId);
		fromActivity.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAccount = Account.restoreAccountWithId(this,
				getIntent().getLongExtra(EXTRA_ACCOUNT_ID, Account.NO_ACCOUNT));
		if (mAccount == null) {
			finish();
			return;
		}
		setContentView(R.layout.account_settings);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(mAccount.getEmailAddress());
		mNameView = (EditText) findViewById(R.id.account_settings_name);
		mSignatureView = (EditText) findViewById(R.id.account_settings_signature);
		mCheckFrequencyView = (Spinner) findViewById(R.id.account_settings_check_frequency);
		mCheckFrequencyValues = getResources().getIntArray(R.array.account_settings_check_frequency_values);
		mNameView.setText(mAccount.getDisplayName());
		mSignatureView.setText(mAccount.mSignature);
		for (int i = 0; i < mCheckFrequencyValues.length; i++) {
			if (mCheckFrequencyValues[i] == mAccount.mSyncInterval) {
				mCheckFrequencyView.setSelection(i);
				mCheckFrequencyShown = true;
			}
		}
		findViewById(R.id.account_settings_save).setOnClickListener(this);
		findViewById(R.id.account_settings_servers).setOnClickListener(this);
		findViewById(R.id.account_settings_plugins).setOnClickListener(this);
		findViewById(R.id.account_settings_passcode).setOnClickListener(
				v -> startActivity(new Intent(this, PasscodePrefActivity.class)));
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.account_settings_servers) {
			// the manual setup screen's setting mode edits the account's servers, as stored
			Account account = Account.restoreAccountWithId(this, mAccount.mId);
			account.getOrCreateHostAuthRecv(this);
			account.getOrCreateHostAuthSend(this);
			AccountSetupIOE.actionAccountSetupIOE(this, account);
			return;
		}
		if (view.getId() == R.id.account_settings_plugins) {
			startActivity(new Intent(this, PluginList.class));
			return;
		}
		ContentValues values = new ContentValues();
		values.put("displayName", mNameView.getText().toString().trim());
		values.put("signature", mSignatureView.getText().toString());
		int frequency = mCheckFrequencyView.getSelectedItemPosition();
		// an interval that no choice shows stays until another one is chosen
		if (mCheckFrequencyShown || frequency != 0) {
			values.put("syncInterval", mCheckFrequencyValues[frequency]);
		}
		mAccount.update(this, values);
		finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
