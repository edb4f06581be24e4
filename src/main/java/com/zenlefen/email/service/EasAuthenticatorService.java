package com.zenlefen.email.service;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.zenlefen.email.activity.setup.AccountSetupBasics;

/**
 * The AccountManager's authenticator of the app's accounts. An account that setup has made
 * (MailService.setupAccountManagerAccount hands its address and password) is added at once; one
 * asked for from the system's settings goes through the setup screens (flow mode 1), which answer
 * the AccountManager when they are done.
 */
public class EasAuthenticatorService extends Service {

	private Authenticator mAuthenticator;

	@Override
	public void onCreate() {
		super.onCreate();
		mAuthenticator = new Authenticator(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return AccountManager.ACTION_AUTHENTICATOR_INTENT.equals(intent.getAction())
				? mAuthenticator.getIBinder() : null;
	}

	static class Authenticator extends AbstractAccountAuthenticator {
		private final Context mContext;

		Authenticator(Context context) {
			super(context);
			mContext = context;
		}

		@Override
		public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
				String authTokenType, String[] requiredFeatures, Bundle options) {
			Bundle result = new Bundle();
			if (options != null && options.containsKey(MailService.OPTIONS_USERNAME)) {
				Account account = new Account(options.getString(MailService.OPTIONS_USERNAME),
						accountType);
				AccountManager.get(mContext).addAccountExplicitly(account,
						options.getString(MailService.OPTIONS_PASSWORD), null);
				result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
				result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
			} else {
				Intent intent = AccountSetupBasics.actionSetupExchangeIntent(mContext);
				intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);
				result.putParcelable(AccountManager.KEY_INTENT, intent);
			}
			return result;
		}

		@Override
		public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
			return null;
		}

		@Override
		public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
				Bundle options) {
			return null;
		}

		@Override
		public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public String getAuthTokenLabel(String authTokenType) {
			return null;
		}

		@Override
		public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
				String authTokenType, Bundle options) {
			return null;
		}

		@Override
		public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
				String[] features) {
			return null;
		}
	}
}
