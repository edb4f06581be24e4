package com.telriren.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;

import com.telriren.common.R;
import com.telriren.common.util.BackgroundStateTracker;
import com.telriren.common.util.SecurityUtil;
import com.telriren.common.view.PasscodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class PasscodeTest extends ApiHostScreens {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PasscodeView dialogField(int id) {
		return (PasscodeView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id);
	}

	@Test
	public void passcodeIsSetAskedForAndCleared() {
		signIn("ann@telriren.test", "ann-pass");
		// Activities of earlier tests in this process may still count as started.
		for (int i = 0; i < 100; i++)
			BackgroundStateTracker.onStop();
		ActivityController<PasscodePrefActivity> controller = Robolectric.buildActivity(PasscodePrefActivity.class).setup();
		PasscodePrefActivity settings = controller.get();
		CheckBoxPreference enabled = (CheckBoxPreference) settings.findPreference(settings.getString(R.string.pref_key_passcode_enabled));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(settings);
		String valueKey = settings.getString(R.string.pref_key_passcode_value);

		// Set: turning it on asks for a new passcode.
		enabled.performClick(settings.getPreferenceScreen());
		dialogField(R.id.digit_container_set).setText("2468");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(SecurityUtil.getHashedPasscode("2468"), prefs.getString(valueKey, ""));

		// Ask: the splash screen opens the main screen, which asks for it.
		controller.pause().stop();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		MainScreen main = Robolectric.buildActivity(MainScreen.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		Intent lock = shadowOf(main).getNextStartedActivity();
		assertEquals(PasscodeActivity.class.getName(), lock.getComponent().getClassName());
		PasscodeActivity passcode = Robolectric.buildActivity(PasscodeActivity.class, lock).setup().get();
		PasscodeView digits = (PasscodeView) passcode.findViewById(R.id.digit_container);
		digits.setText("1357");
		assertEquals(View.VISIBLE, passcode.findViewById(R.id.invalid_label).getVisibility());
		assertFalse(passcode.isFinishing());
		digits.setText("2468");
		assertTrue(passcode.isFinishing());

		// Clear: turning it off asks for the passcode first.
		controller.resume();
		enabled.performClick(settings.getPreferenceScreen());
		assertTrue(enabled.isChecked());
		dialogField(R.id.digit_container_validate).setText("2468");
		idle();
		assertFalse(enabled.isChecked());
		assertEquals("", prefs.getString(valueKey, "x"));
	}
}
