/*
 * Stand-in for Crashlytics crash reporting (not served; the reporting service is not rebuilt).
 * Nothing is sent: uncaught exceptions go on to the platform's own handler.
 */
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

	public static void start(Context context) {
	}
}
