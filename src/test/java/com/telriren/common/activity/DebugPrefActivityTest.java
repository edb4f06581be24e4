package com.telriren.common.activity;

import static org.junit.Assert.assertEquals;

import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.telriren.api.request.impl.LoginRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DebugPrefActivityTest extends ApiHostScreens {

	@Test
	public void baseUrlSettingChangesWhereRequestsGo() {
		PreferenceManager.getDefaultSharedPreferences(Registry.sApp).edit().remove("pref_key_base_url").commit();
		DebugPrefActivity debug = Robolectric.buildActivity(DebugPrefActivity.class).setup().get();
		EditTextPreference baseUrl = (EditTextPreference) debug.findPreference("pref_key_base_url");
		assertEquals("https://api.service.example/", baseUrl.getSummary());

		// Typed without its closing slash.
		String url = mHost.baseUrl();
		baseUrl.setText(url.substring(0, url.length() - 1));
		assertEquals(url, Registry.sCsContext.getBaseUrl());
		assertEquals(url, baseUrl.getSummary());

		LoginRequest login = new LoginRequest("ann@telriren.test", "ann-pass");
		Registry.sApi.runRequestSynch(null, login);
		assertEquals(RequestStatus.SUCCESS, login.getStatus());
	}
}
