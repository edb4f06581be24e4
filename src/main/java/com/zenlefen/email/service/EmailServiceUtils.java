package com.zenlefen.email.service;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.zenlefen.email.RefreshManager;

/**
 * The Exchange side of the engine. Exchange accounts are checked against their server but have
 * no sync engine here: the Exchange service is the mail check of MailService.
 */
public class EmailServiceUtils {

	/** What the settings screens tell the Exchange service. */
	public interface ExchangeService {
		/** The account's server settings changed: its folders are fetched again. */
		void hostChanged(long accountId) throws RemoteException;
	}

	public static void startExchangeService(Context context) {
		context.startService(new Intent(context, MailService.class));
	}

	/** The service; a callback, when given, hears the refreshes it starts. */
	public static ExchangeService getExchangeService(final Context context,
			RefreshManager.Listener callback) {
		if (callback != null) {
			RefreshManager.getInstance(context).registerListener(callback);
		}
		return new ExchangeService() {
			@Override
			public void hostChanged(long accountId) {
				RefreshManager.getInstance(context).refreshMailboxList(accountId);
			}
		};
	}
}
