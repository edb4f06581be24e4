package com.telriren.mail.gcm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.zenlefen.email.activity.CSNotificationListActivity;
import com.telriren.api.datamodel.ErrorDatamodel;
import com.telriren.api.datamodel.PushRegisterDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.request.impl.PushEmailRegisterDeleteRequest;
import com.telriren.api.request.impl.PushRegisterRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;
import com.telriren.common.eventbus.event.PushCSEvent;
import com.telriren.common.log.CsLog;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import de.greenrobot.event.EventBus;

import java.io.IOException;

public class GcmUtil {

	// Debug
	private final static String TAG = "GCM";
	private static final String SENDER_ID_PROD = "YOUR_PROD_SENDER_ID";
	private static final String SENDER_ID_DEV = "YOUR_DEV_SENDER_ID";

	public static final String GCM_KEY_MSG = "m";
	public static final String GCM_KEY_ID = "id";
	public static final String GCM_KEY_SESSIONID = "sid";
	public static final String GCM_KEY_VIEWERID = "vid";
	public static final String GCM_KEY_TYPE = "t";
	public static final String GCM_KEY_ALERT_COUNT = "b";
	public static final String GCM_DATA_KEY = "gcm-data";
	public static final String GCM_INTENT_ACTION = "com.telriren.GCM_RECEIVED";

	public static final String GCM_EMAIL_KEY = "gcm-regid";

	/**
	 * Storage key for the GCM registration id kept locally.
	 */
	private static final String GCM_REG_ID = "gcm-regid";
	private static final String GCM_EMAIL_REG_ID = GCM_REG_ID + "-";

	public static final int NOTIFICATION_ID_OPEN_FEEDBACK = 999;

	/**
	 * Registers with GCM using the sender id that matches the configured server.
	 *
	 * @return registration id, or null if registration failed.
	 */
	public static String generatePushToken(GoogleCloudMessaging gcm) {
		String id = null;

		try {
			// Determine which project id should be used.
			// Test to see if we are pointed at prod based on the base url.
			boolean isProdURL = Registry.sCsContext.getBaseUrl().contains("northwind.example");
			id = isProdURL ? gcm.register(SENDER_ID_PROD) : gcm.register(SENDER_ID_DEV);
		} catch (IOException ex) {
			Log.e("ERROR", ex.getMessage());
			ex.printStackTrace();
		}
		return id;
	}


	/**
	 * Verifies if google play services is available
	 */
	public static boolean checkPlayServices(Context context) {
		boolean bIsPlayServicesAvailable = (GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS);

		return bIsPlayServicesAvailable;

	}

	/**
	 * Clears the regid from local storage.
	 *
	 */
	public static void clearRegistrationId(Context context) {
		SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		CsLog.log(TAG, "Clearing regId on app version " + appVersion);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(GCM_REG_ID);
		editor.remove("app-version");
		editor.commit();
	}

	/**
	 * Clears the emailregid from local storage.
	 *
	 */
	public static void clearRegistrationIdEmail(Context context, String email) {
		SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(GCM_EMAIL_REG_ID + email);
		editor.commit();
	}
	/**
	 * Clears the emailregid from  servers
	 *
	 */
	public static void clearRegistrationIdEmailFromServer(String email, String regId) {
		Registry.sApi.runRequest(new RequestObserver<BaseRequest<?>>() {
			@Override
			public void onComplete(BaseRequest<?> request) {
				request.getStatus();
			}
		}, new PushEmailRegisterDeleteRequest(regId, email));
	}

	/**
	 * Gets the current registration id for application on GCM service, if there
	 * is one.
	 * <p>
	 * If result is empty, the registration has failed.
	 *
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	public static String getRegistrationId(Context context) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(GCM_REG_ID, "");
		if (TextUtils.isEmpty(registrationId)) {
			Log.i(TAG, "Registration not found.");
			return "";
		}
		// Check if app was updated; if so, it must clear the registration id
		// since the existing regID is not guaranteed to work with the new
		// app version.
		int registeredVersion = prefs.getInt("app-version", Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			Log.i(TAG, "App version changed.");
			return "";
		}
		return registrationId;
	}

	/**
	 * Gets the current registration id stored for the given email, if there
	 * is one.
	 * <p>
	 * If result is empty, the registration has failed.
	 *
	 * @return registration id, or empty string if the registration is not
	 *         complete.
	 */
	public static String getRegistrationIdForEmail(Context context, String email) {
		final SharedPreferences prefs = getGCMPreferences(context);
		String registrationId = prefs.getString(GCM_EMAIL_REG_ID + email, "");
		if (TextUtils.isEmpty(registrationId)) {
			Log.i(TAG, "Registration not found.");
			return "";
		}

		return registrationId;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration id and app versionCode in the
	 * application's shared preferences.
	 */
	public static void registerInBackground(final Context context, GoogleCloudMessaging gcm) {

		new AsyncTask<Object, Void, String>() {
			private String regid;

			@Override
			protected String doInBackground(Object... params) {
				String msg = "";
				GoogleCloudMessaging gcmCloudService = (GoogleCloudMessaging) params[0];
				Context ctx = (Context) params[1];

				try {

					if (gcmCloudService == null) {
						gcmCloudService = GoogleCloudMessaging.getInstance(ctx);
					}

					regid = generatePushToken(gcmCloudService);

					if (TextUtils.isEmpty(regid)) {
						throw new RuntimeException("KeyGen error --  invalid key");
					}
					msg = "Device registered, registration ID=" + regid;
					CsLog.log(TAG, "Got regid from google: " + regid);
					Log.d("DEV-GCM", "got regId from google" + regid);
					// Save the regId to the backend servers.
					final PushRegisterRequest pushRequest = new PushRegisterRequest(regid);
					Registry.sApi.runRequestSynch(null, pushRequest);

					if (pushRequest.getStatus() == RequestStatus.SUCCESS) {
						CsLog.log(TAG, "GCM registration with Northwind servers successful! Persisting to local storage: " + regid);
						EventLog.trackEvent(context.getString(R.string.flurry_event_gcm_regid_registered));

						// Persist the regID - so we don't need to register again.
						storeRegistrationId(ctx, regid);
					} else {
						StringBuilder errBuilder = new StringBuilder();
						errBuilder.append(String.valueOf(pushRequest.getStatus())).append(". ");
						PushRegisterDatamodel datamodel = pushRequest.getDatamodel();
						if(datamodel != null && datamodel.errors!= null) {
							for (ErrorDatamodel datum : datamodel.errors) {
								if (datum != null) {
									errBuilder.append(datum.code).append(" : ").append(datum.message).append("; ");
								}
							}
						}
						msg = "Push note registration with Northwind failed: " + errBuilder.toString();
						EventLog.trackError(context.getString(R.string.flurry_event_pushtoken_telriren_registration_failed), msg, getClass()
								.getSimpleName());
						CsLog.log(CsDebug.LogLevel.WARN, TAG, msg);
					}
				} catch (Exception ex) {
					msg = "Error :" + ex.getMessage();
					EventLog.trackError(context.getString(R.string.flurry_event_pushtoken_telriren_registration_failed), msg, getClass()
							.getSimpleName());
					CsLog.log(CsDebug.LogLevel.WARN, TAG, msg);
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				if (!TextUtils.isEmpty(regid)) {
					EventBus.getDefault().post(new PushCSEvent(msg));
				}
				Log.d("GMC-MSG", msg);
			}
		}.execute(gcm, context);
	}

	/**
	 * Stores the registration id and app versionCode in the
	 * application's {@code SharedPreferences}.
	 *
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration id
	 */
	public static void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = getGCMPreferences(context);
		int appVersion = getAppVersion(context);
		CsLog.log(TAG, "Saving regId (%s) on app version " + appVersion, regId);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(GCM_REG_ID, regId);
		editor.putInt("app-version", appVersion);
		editor.commit();
	}

	/**
	 * Stores the registration id for the given email in the
	 * application's {@code SharedPreferences}.
	 *
	 * @param context
	 *            application's context.
	 * @param regId
	 *            registration id
	 * @param email
	 *            email the registration id belongs to
	 */
	public static void storeRegistrationIdWithEmail(Context context, String regId, String email) {
		final SharedPreferences prefs = getGCMPreferences(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(GCM_EMAIL_REG_ID + email, regId);
		editor.commit();
	}

	/**
	 * @return Application's version code from the {@code PackageManager}.
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}
	}

	/**
	 * @return Application's {@code SharedPreferences}.
	 */
	private static SharedPreferences getGCMPreferences(Context context) {
		return context.getSharedPreferences(CSNotificationListActivity.class.getSimpleName(), Context.MODE_PRIVATE);
	}


	public static void clearNotifications(Context context) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(GcmUtil.NOTIFICATION_ID_OPEN_FEEDBACK);
	}

	public static GcmData getDataFromExtras(Bundle extras) {
		GcmData data = new GcmData();
		data.message = extras.getString(GCM_KEY_MSG);
		data.pitch_id = extras.getString(GCM_KEY_ID);
		data.type = GcmData.Type.fromString(extras.getString(GCM_KEY_TYPE));
		data.sessionId = extras.getString(GCM_KEY_SESSIONID);
		data.viewerId = extras.getString(GCM_KEY_VIEWERID);
		return data;
	}
	public static GcmEmailData getGCMEmailDataFromExtras(Bundle extras) {
		GcmEmailData data = new GcmEmailData();
		data.messageId = extras.getString(GCM_KEY_ID);
		data.subject = extras.getString("subject");
		data.from = extras.getString("senderEmail");
		data.email = extras.getString("email");
		return data;
	}
}
