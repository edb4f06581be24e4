package com.zenlefen.exchange.service;

import android.content.Context;
import android.content.Intent;

import com.zenlefen.email.service.EmailBroadcastProcessorService;

/**
 * Handles the system broadcasts that ExchangeBroadcastReceiver hands on, as the email side does:
 * Exchange accounts are checked by the same mail check.
 */
public class ExchangeBroadcastProcessorService extends EmailBroadcastProcessorService {

	public static void processBroadcastIntent(Context context, Intent broadcastIntent) {
		Intent intent = new Intent(context, ExchangeBroadcastProcessorService.class);
		intent.putExtra(Intent.EXTRA_INTENT, broadcastIntent);
		context.startService(intent);
	}
}
