package com.telriren.mail.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.activity.UIControllerBase;
import com.zenlefen.email.activity.UIControllerOnePane;
import com.telriren.mail.R;
import com.telriren.mail.contacts.ContactTouchService;
import com.telriren.mail.fragment.PeopleDetailInfoFragment;
import com.telriren.mail.fragment.PeopleMailFragment;
import com.telriren.mail.provider.SDAccount;

/**
 * One person, in two tabs: the info (PeopleDetailInfoFragment: addresses, numbers, company) and
 * the mails exchanged with the address (PeopleMailFragment), which open through mUIController.
 */
public class PeopleDetailActivity2 extends FragmentActivity {

	private static final String EXTRA_VIEW_CONTEXT = "viewContext";
	private static final String EXTRA_DISPLAY_NAME = "displayName";
	private static final String EXTRA_EMAIL = "email";
	private static final String EXTRA_CONTACT_ID = "contactId";

	/**
	 * The name of the person shown last; the info tab addresses new mail to it.
	 */
	public static String mDisplayName;

	public UIControllerBase mUIController;

	/**
	 * A contact id of 0 or -1 means none: the info tab then looks the person up by the address.
	 */
	public static void startPeopleDetailActivity2(Context context, MessageListContext viewContext,
			String displayName, String email, long contactId) {
		Intent intent = new Intent(context, PeopleDetailActivity2.class);
		intent.putExtra(EXTRA_VIEW_CONTEXT, viewContext);
		intent.putExtra(EXTRA_DISPLAY_NAME, displayName);
		intent.putExtra(EXTRA_EMAIL, email);
		intent.putExtra(EXTRA_CONTACT_ID, contactId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String email = intent.getStringExtra(EXTRA_EMAIL);
		final long contactId = intent.getLongExtra(EXTRA_CONTACT_ID, -1);
		mDisplayName = intent.getStringExtra(EXTRA_DISPLAY_NAME);

		mUIController = new UIControllerOnePane(this);
		MessageListContext viewContext = intent.getParcelableExtra(EXTRA_VIEW_CONTEXT);
		if (viewContext != null) {
			mUIController.setListContext(viewContext);
		}

		// The person counts as looked at now, for the recent contacts that recipient fields suggest.
		ContactTouchService touches = new ContactTouchService(this);
		touches.updateLastLooked(email, mDisplayName, SDAccount.mCurrentAccountId, System.currentTimeMillis());
		touches.onDestroy();

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle(TextUtils.isEmpty(mDisplayName) ? email : mDisplayName);
		setContentView(R.layout.activity_people_detail2);

		ViewPager pager = (ViewPager) findViewById(R.id.people_detail_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				return position == 0
						? PeopleDetailInfoFragment.newInstance(PeopleDetailActivity2.this, email, contactId, mDisplayName)
						: PeopleMailFragment.newInstance(email);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return getString(position == 0 ? R.string.people_detail_tab_info : R.string.people_detail_tab_mails);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		mDisplayName = getIntent().getStringExtra(EXTRA_DISPLAY_NAME);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
