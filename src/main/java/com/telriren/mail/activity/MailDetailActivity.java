/*
 * Pages through the messages of one mailbox in a ViewPager, one MessageViewFragment per message,
 * reading items and counts from the list adapter that MailListActivity keeps per mailbox id.
 * startMailDetailActivity stores the mailbox id and starting position in static fields, and
 * onCreate reads them to attach the pager adapter and jump to that page. Each new instance
 * finishes the ones still in mActivityList, so a new detail screen replaces older ones. A deleted
 * or moved message refreshes the pager and closes the screen, and mailto links open the in-app
 * composer.
 */
package com.telriren.mail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v13.app.FragmentStatePagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;

import com.zenlefen.email.activity.MessageCompose;
import com.zenlefen.email.activity.MessageViewFragment;
import com.zenlefen.email.activity.MessageViewFragmentBase;
import com.telriren.mail.R;
import com.telriren.mail.adapter.MailListAdapterBase;
import com.telriren.mail.cache.EmailNotificationCache;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.provider.SDAccount;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MailDetailActivity extends Activity implements MessageViewFragment.MessageViewFragmentContainer {
	private static final int TYPE_UNNOTIFICATION = 0;
	private static final int TYPE_NOTIFICATION = 1;
	private static long mCurrentMailboxId;
	/**
	 * Page to open, set by startMailDetailActivity before launch and applied in initViews; -1
	 * until set.
	 */
	private static int mMailListPosition = -1;
	private static long mCurrentMessageId = -1;
	/**
	 * Live instances: onCreate finishes every earlier one before adding itself, and onDestroy
	 * removes the instance.
	 */
	public static List<MailDetailActivity> mActivityList = new ArrayList<MailDetailActivity>();
	private static int TYPE_BACK_WAY = TYPE_UNNOTIFICATION;

	public class MailDetailAdapter extends FragmentStatePagerAdapter {
		/**
		 * Last count handed to the pager, kept so a change in the shared adapter can be noticed.
		 */
		private int pagerCount;

		public MailDetailAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// The count is read from the mailbox's shared adapter on each call; if it differs from
			// the stored value, e.g. 10 stored and 9 now after a removal, the new value is kept
			// and notifyDataSetChanged makes the pager re-sync.
			if (pagerCount != MailListActivity.adapterMaps.get(mCurrentMailboxId).getMailCount()) {
				pagerCount = MailListActivity.adapterMaps.get(mCurrentMailboxId).getMailCount();
				notifyDataSetChanged();
			}

			return pagerCount;
		}

		@Override
		public MessageViewFragment getItem(int position) {
			MailListItem mailItem = MailListActivity.adapterMaps.get(mCurrentMailboxId).getMailItem(position);
			// The position passed in is what isFragmentShown later compares with the pager's
			// current item.
			return MessageViewFragment.newInstance(mailItem.getRecordId(), mailItem.getFlagFavorite(), position);
		}
	}

	public MailDetailAdapter mMailDetailAdapter;
	public ViewPager mViewPager;
	private ActionBar mActionBar;

	/**
	 * The arguments travel through static fields instead of intent extras, so they must be set
	 * before startActivity and are read by the new instance in onCreate.
	 */
	public static void startMailDetailActivity(Context context, long currentMessageId, Handler hostHandler, int mailListPosition,
			long mMailboxId) {
		TYPE_BACK_WAY = TYPE_UNNOTIFICATION;
		mMailListPosition = mailListPosition;
		mCurrentMailboxId = mMailboxId;
		// -1 makes onCreate take the path that uses the adapter already registered for the
		// mailbox.
		mCurrentMessageId = -1;
		Intent intent = new Intent(context, MailDetailActivity.class);
		context.startActivity(intent);
	}

	@Override
	public Intent getParentActivityIntent() {
		if (TYPE_BACK_WAY == TYPE_NOTIFICATION) {
			// For the notification path, Up opens the current account in MailActivity when an
			// account id above 0 is set, otherwise the parent declared for this activity.
			if (SDAccount.mCurrentAccountId > 0) {
				return MailActivity.createOpenAccountIntent(this, SDAccount.mCurrentAccountId);
			} else {
				return NavUtils.getParentActivityIntent(this);
			}
		} else {
			// Returning null gives no parent intent for Up navigation.
			return null;
		}
	}

	public void initViews() {
		// Must run after the pager has its adapter, as both paths in onCreate do.
		mViewPager.setCurrentItem(mMailListPosition);
	}

	@Override
	public boolean isFragmentShown(Fragment f, int msgIdx) {
		// A fragment counts as shown only when its index equals the pager's current page.
		return mViewPager.getCurrentItem() == msgIdx;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EmailNotificationCache.getInstance().clear();
		if (!mActivityList.isEmpty()) {
			for (MailDetailActivity activity : mActivityList) {
				activity.finish();
			}
		}
		mActivityList.add(this);
		setContentView(R.layout.activity_main);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mMailDetailAdapter = new MailDetailAdapter(getFragmentManager());
		mActionBar = getActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("");
		// On this path adapterMaps must already hold an adapter for mCurrentMailboxId, since
		// getCount and getItem read it without a null check.
		if (mCurrentMessageId == -1) {
			mViewPager.setAdapter(mMailDetailAdapter);
			initViews();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					final List<MailListItem> mailList = SeedMailContentProvider.getInstant().getMailList(MailDetailActivity.this, mCurrentMailboxId);

					for (int i = 0; i < mailList.size(); i++) {
						if (mCurrentMessageId == mailList.get(i).getRecordId()) {
							mMailListPosition = i;
							break;
						}
					}

					MailListActivity.adapterMaps.put(mCurrentMailboxId, new MailListAdapterBase() {

						@Override
						public void addAll(List<MailListItem> mailItems) {
							mailList.addAll(mailItems);
						}

						@Override
						public void clear() {
							mailList.clear();
						}

						@Override
						public int getMailCount() {
							return mailList.size();
						}

						@Override
						public MailListItem getMailItem(int index) {
							return mailList.get(index);
						}

						@Override
						public void remove(int index) {
							mailList.remove(index);
						}
					});

					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							mViewPager.setAdapter(mMailDetailAdapter);
							mMailDetailAdapter.notifyDataSetChanged();
							initViews();
						}
					});
				}
			}).start();
		}
	}

	@Override
	public void onMessageDeleted() {
		// Refreshes the pager from the shared adapter, then closes the screen after the message is
		// gone.
		mMailDetailAdapter.notifyDataSetChanged();
		finish();
	}

	@Override
	public void onMessageMoved() {
		mMailDetailAdapter.notifyDataSetChanged();
		finish();
	}

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Dropping this instance keeps a later onCreate from finishing an already destroyed
		// activity.
		mActivityList.remove(this);
		super.onDestroy();
	}

	@Override
	public void startActivity(Intent intent) {
		// mailto links open the in-app composer instead of an external mail app
		if (intent.toString().indexOf("mailto") != -1) {
			String dataString = intent.getDataString();

			// Everything after the first colon and before any query is the address, decoded, e.g.
			// "mailto:x" gives "x". With no known name the display name stays empty.
			String emailAddress = Uri.decode(dataString.substring(dataString.indexOf(":") + 1).split("\\?", 2)[0]);

			String displayName = "";

			if (MessageViewFragmentBase.emailNameMap.containsKey(emailAddress)) {
				displayName = MessageViewFragmentBase.emailNameMap.get(emailAddress);
			} else {
				displayName = "";
			}

			// The composer is opened for the current account with the decoded address and any
			// known display name.
			MessageCompose.actionCompose(this, SDAccount.mCurrentAccountId, displayName, emailAddress);
		} else {
			// Every other intent starts as usual.
			super.startActivity(intent);
		}
	}
}
