package com.zenlefen.email.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the system broadcasts that EmailBroadcastReceiver hands on, off the main thread: after
 * a boot the mail of every account is checked.
 */
public class EmailBroadcastProcessorService extends IntentService {

	public EmailBroadcastProcessorService() {
		super("EmailBroadcastProcessorService");
	}

	public static void processBroadcastIntent(Context context, Intent broadcastIntent) {
		Intent intent = new Intent(context, EmailBroadcastProcessorService.class);
		intent.putExtra(Intent.EXTRA_INTENT, broadcastIntent);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Intent broadcast = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		if (broadcast != null && Intent.ACTION_BOOT_COMPLETED.equals(broadcast.getAction())) {
			startService(new Intent(this, MailService.class));
		}
	}
}
