package com.telriren.hosts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.telriren.mail.manager.UpdateManager;
import com.zenlefen.email.activity.setup.AccountSettingsUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts and stops the local hosts of the start and the tests together, all on 127.0.0.1 with
 * ports that the system picks: the mail server (with the users' first mail, mail.mbox), the
 * address lookup, the Exchange stand-in, the API stand-in and the update server. It hands out
 * what the app's settings point at.
 */
public class LocalHosts {

	private final MailHost mMailHost = new MailHost();
	private final ExchangeHost mExchangeHost = new ExchangeHost();
	private IspHost mIspHost;
	private final ApiHost mApiHost = new ApiHost();
	private final UpdateHost mUpdateHost = new UpdateHost();

	public LocalHosts start() throws Exception {
		mMailHost.start();
		mMailHost.deliverMailbox("mail.mbox");
		mExchangeHost.start();
		mIspHost = new IspHost(mMailHost);
		mIspHost.start();
		mApiHost.start();
		mUpdateHost.start();
		return this;
	}

	public void stop() {
		mUpdateHost.stop();
		mApiHost.stop();
		mIspHost.stop();
		mExchangeHost.stop();
		mMailHost.stop();
	}

	/**
	 * The mail server: its host, its ports, and delivery to its users.
	 */
	public MailHost getMailHost() {
		return mMailHost;
	}

	/**
	 * The address lookup's URL, to which the address is appended.
	 */
	public String getLookupUrl() {
		return mIspHost.getUrl();
	}

	/**
	 * The Exchange stand-in's ActiveSync URL.
	 */
	public String getExchangeUrl() {
		return mExchangeHost.getUrl();
	}

	/**
	 * Points the app's settings at these hosts, one line a setting.
	 */
	public void applySettings(Context context) {
		SharedPreferences.Editor settings = PreferenceManager.getDefaultSharedPreferences(context).edit();
		settings.putString(AccountSettingsUtils.PREF_KEY_ISP_LOOKUP_URL, getLookupUrl());
		settings.putString("pref_key_base_url", mApiHost.baseUrl());
		settings.putString("pref_key_invite_url", mApiHost.baseUrl() + "invite");
		settings.putString(UpdateManager.PREF_KEY_UPDATE_URL, mUpdateHost.getUrl());
		// the phone's Google account, which its sign-in hands the app
		settings.putString(GoogleSignInApi.PREF_ACCOUNT, "grace@gmail.test");
		settings.commit();
	}

	/**
	 * A data file beside these classes, as text.
	 */
	static String resource(String name) throws IOException {
		try (InputStream in = LocalHosts.class.getResourceAsStream(name)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * The lines of a data file, each split at its spaces.
	 */
	static List<String[]> rows(String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : resource(name).split("\n")) {
			if (!line.trim().isEmpty()) {
				rows.add(line.trim().split("\\s+"));
			}
		}
		return rows;
	}
}
