package com.telriren.mail;

import static com.zenlefen.email.activity.setup.SetupJobs.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.telriren.hosts.ApiHost;
import com.telriren.hosts.PhoneContacts;
import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.stickylistheaders.StickyListHeadersListView;
import com.zenlefen.email.EngineTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The base of the contacts tests: the mail server and the API stand-in, an account of alice, the
 * phone's contacts, and the main screen with its contacts opened from the menu.
 */
public abstract class ContactsTestSupport extends EngineTestSupport {

	protected final ApiHost mApiHost = new ApiHost();
	protected Account mAccount;

	@Before
	public void startPhone() throws Exception {
		mApiHost.start();
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putString("pref_key_base_url", mApiHost.baseUrl())
				.putString("pref_key_invite_url", mApiHost.baseUrl() + "invite").commit();
		mAccount = addAccount("alice@local.test", "alice-pw");
		PhoneContacts.install((android.app.Application) mContext);
	}

	/** The main screen and its engine work end with the test (and its database: EngineTestSupport). */
	@After
	public void stopApiHost() throws Exception {
		if (mMainScreen != null) {
			mMainScreen.pause().stop().destroy();
		}
		awaitWorker();
		mApiHost.stop();
	}

	private ActivityController<MailActivity> mMainScreen;

	/** The main screen, with its contacts opened from the menu and loaded. */
	protected MailActivity openContacts() throws Exception {
		mMainScreen = Robolectric.buildActivity(MailActivity.class, new Intent(mContext, MailActivity.class)
				.putExtra(MailActivity.EXTRA_ACCOUNT_ID, mAccount.mId)).setup();
		MailActivity activity = mMainScreen.get();
		shadowOf(activity).clickMenuItem(R.id.action_contacts);
		waitUntil(() -> {
			StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 4;
		});
		return activity;
	}

	/** The shown rows: each letter header, then the names under it. */
	protected static List<String> rows(MailActivity activity) {
		StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(R.id.list);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			if (row.getChildCount() > 1) {
				rows.add(((TextView) row.getChildAt(0)).getText().toString());
			}
			rows.add(((TextView) row.getChildAt(row.getChildCount() - 1).findViewById(R.id.text1)).getText().toString());
		}
		return rows;
	}
}
