package com.zenlefen.email.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Email broadcast receiver - receives broadcasted intents from the Android
 * framework and sends to the service for processing.
 */
public class EmailBroadcastReceiver extends BroadcastReceiver {
    /**
     * onReceive runs on the main thread with a short time limit, so the intent is passed to a
     * service.
     */
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // just call into the receiver service for processing
        EmailBroadcastProcessorService.processBroadcastIntent(context, intent);
    }
}
