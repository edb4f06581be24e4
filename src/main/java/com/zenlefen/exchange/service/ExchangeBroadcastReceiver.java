package com.zenlefen.exchange.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Simple class to receive all incoming broadcasts, and pass them on to the "real" handler.
 */
public class ExchangeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// All handling is delegated, and this receiver does no work of its own.
		ExchangeBroadcastProcessorService.processBroadcastIntent(context, intent);
	}

}
