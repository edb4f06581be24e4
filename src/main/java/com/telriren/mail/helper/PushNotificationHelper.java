/*
 * Starts a background push registration only when Play services pass the check, the CS login is
 * active and no registration id is stored yet.
 */
package com.telriren.mail.helper;

import android.content.Context;
import android.text.TextUtils;

import com.telriren.appcontext.CSController;
import com.telriren.mail.gcm.GcmUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class PushNotificationHelper {
	/**
	 * Set on each call that passes both checks, then handed to the background registration.
	 */
	private static GoogleCloudMessaging gcm;
	
	public static void registerToken(Context context){
		if (GcmUtil.checkPlayServices(context) && CSController.getInstance().isCsLoggedIn()) {
			String regid = GcmUtil.getRegistrationId(context);
			gcm = GoogleCloudMessaging.getInstance(context);
			if (TextUtils.isEmpty(regid)) {
				GcmUtil.registerInBackground(context, gcm);
			}
		}
	}
}
