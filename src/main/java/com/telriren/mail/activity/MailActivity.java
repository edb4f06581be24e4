/*
 * Main mail screen: it picks a UI controller by pane mode, builds a MessageListContext from the
 * launching intent, and wraps its content view in a drawer layout whose pullout hosts a
 * DrawerFragment. A new intent carrying extras rebuilds the context, tells the drawer, and posts
 * the context on EventBus. onEvent then adds the conversation list fragment if it is absent and
 * closes the drawer. The contacts menu item hides the current fragment behind a contacts fragment,
 * which receives drawer callbacks until a mailbox is chosen again. Earlier instances are finished
 * on create, and back must be pressed twice within two seconds to leave.
 */
package com.telriren.mail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.utility.IntentUtilities;
import com.zenlefen.email.Email;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.activity.UIControllerBase;
import com.zenlefen.email.activity.UIControllerOnePane;
import com.zenlefen.email.activity.UIControllerSearchTwoPane;
import com.zenlefen.email.activity.UIControllerTwoPane;
import com.zenlefen.email.activity.UiUtilities;
import com.zenlefen.email.activity.Welcome;
import com.telriren.appcontext.CSController;
import com.telriren.common.activity.infra.ActivityCodes;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;
import com.telriren.common.receiver.UserInfoBroadcastReceiver;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;
import com.telriren.mail.eventbus.event.CloseDrawerEvent;
import com.telriren.mail.fragment.ConversationListFragment;
import com.telriren.mail.fragment.DrawerFragment;
import com.telriren.mail.helper.PushNotificationHelper;
import com.telriren.mail.fragment.MailContactsFragment2;
import com.telriren.mail.interfaces.MessageListContextProvider;
import com.telriren.mail.manager.UpdateManager;
import com.telriren.mail.provider.SDAccount;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.utils.MyToast;
import com.telriren.mail.utils.Utils;
import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MailActivity extends BaseActivity implements
		MessageListContextProvider, LoggedOutActivityMarker {
	/**
	 * Current list context, set only by setViewContext and handed to the UI controller, the
	 * fragments and EventBus.
	 */
	private MessageListContext viewContext;
	public UIControllerBase mUIController;
	public static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
	public static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";
	/**
	 * Fragment last shown in fragment_container; checked to tell whether the contacts fragment is
	 * on screen.
	 */
	private Fragment mLastFragment;
	private ConversationListFragment mConversationListFragment;
	private FragmentManager mFragmentManager;
	public DrawerLayout mDrawerContainer;
	private DrawerFragment mDrawerFragment;
	public ViewGroup mDrawerPullout;
	public ActionBarDrawerToggle mDrawerToggle;
	public ActionBar mActionBar;
	/**
	 * Static, so it outlives instances: each onCreate finishes every activity listed and then adds
	 * itself, and onDestroy removes it.
	 */
	public static List<Activity> mActivtyList = new ArrayList<Activity>();
	/**
	 * Time of the first back press; 0 means none, so the first press always shows the prompt.
	 */
	private long exitTime = 0;

	private MenuItem searchItem;
	private MenuItem contactsItem;

	/**
	 * The ordered broadcast only reaches receivers holding the USER_INFO permission. Its starting
	 * result code is USERINFO_RESULT_FAILED, so the bundle is applied only when a receiver has set
	 * USERINFO_RESULT_OK.
	 */
	private void broadcastUserInfoRequest() {
		CSController cs = CSController.getInstance();
		if (cs.isCsLoggedIn()) {
			return;
		}

		Intent userInfoBroadcast = new Intent();
		userInfoBroadcast.setAction("com.telriren.common.ACTION_USERINFO");
		sendOrderedBroadcast(userInfoBroadcast, "com.telriren.common.USER_INFO",
				new BroadcastReceiver() {

					@Override
					public void onReceive(Context context, Intent intent) {

						if (getResultCode() != ActivityCodes.USERINFO_RESULT_OK) {
							return;
						}

						Bundle bundle = getResultExtras(false);

						UserInfoBroadcastReceiver.configureAppStateFromReceivedBundle(bundle);
					}

				}, null, ActivityCodes.USERINFO_RESULT_FAILED, null, null);
	}

	/**
	 * An accountId of -1 adds no extra, which lets setViewContext keep the account that
	 * MessageListContext chooses.
	 */
	public static Intent createOpenAccountIntent(Activity fromActivity,
			long accountId) {
		Intent i = IntentUtilities.createRestartAppIntent(fromActivity,
				MailActivity.class);
		if (accountId != -1) {
			i.putExtra(EXTRA_ACCOUNT_ID, accountId);
		}
		return i;
	}

	private void initUIController() {
		// set up UI controllers
		if (UiUtilities.useTwoPane(this)) {
			// Only a two-pane search intent for which showTwoPaneSearchResults is false gets the
			// search controller.
			if (getIntent().getAction() != null
					&& Intent.ACTION_SEARCH.equals(getIntent().getAction())
					&& !UiUtilities.showTwoPaneSearchResults(this)) {
				mUIController = new UIControllerSearchTwoPane(this);
			} else {
				mUIController = new UIControllerTwoPane(this);
			}
		} else {
			mUIController = new UIControllerOnePane(this);
		}
	}

	/**
	 * Sets up the viewContext based on an intent
	 * 
	 * @param intent
	 *            The new intent to use
	 * @param notify
	 *            True to pass the new context on to the drawer
	 */
	private void setViewContext(Intent intent, boolean notify) {
		viewContext = MessageListContext.forIntent(this, intent);
		long account = intent.getLongExtra(EXTRA_ACCOUNT_ID, -1);

		// Only real ids (above 0) override the context's own account. A missing extra (-1) and 0
		// keep the id chosen by MessageListContext.forIntent.
		if (account > 0) {
			viewContext.mAccountId = account;
		}
		
		// Copied to a static field so code outside this activity can read the current account id.
		SDAccount.mCurrentAccountId = viewContext.mAccountId;

		// onCreate passes false because mDrawerFragment is only looked up later in onCreate.
		if (notify) {
			mDrawerFragment.changeAccount(viewContext);
		}

	}

	@Override
	public MessageListContext getMessageListContext() {
		return viewContext;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The toggle must see configuration changes to redraw its indicator.
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Earlier instances are finished so this one replaces them; each leaves the list in its
		// own onDestroy.
		if (!mActivtyList.isEmpty()) {
			for (Activity activity : mActivtyList) {
				activity.finish();
			}
		}
		mActivtyList.add(this);
		// A screen recreated (e.g. turned) has registered and checked for an update already.
		if (savedInstanceState == null) {
			PushNotificationHelper.registerToken(this);
		}

		// Contacts are refreshed on a plain background thread so onCreate does not wait for the
		// update.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SeedMailContentProvider.getInstant().update_SDContacts_simple(
						MailActivity.this);
			}
		}).start();

		setContentView(R.layout.main);
		// Inflated without a parent; after it takes the content view, it is attached to the decor
		// view below.
		DrawerLayout drawerLayout = (DrawerLayout) ((LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.one_pane_activity, null);
		mDrawerContainer = drawerLayout;
		mActionBar = getActionBar();
		initUIController();

		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP, ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_HOME_AS_UP);
		// Runs before the drawer fragment is found, so the drawer is not notified.
		setViewContext(getIntent(), false);

		// move the inflated content view into the drawer layout's content pane
		ViewGroup parent = (ViewGroup) getWindow().getDecorView();
		// The decor view's first child holds the layout set by setContentView; it is detached so
		// it can live in content_pane.
		View uiView = parent.getChildAt(0);
		parent.removeView(uiView);
		FrameLayout contentPlacer = (FrameLayout) drawerLayout
				.findViewById(R.id.content_pane);
		View svg = drawerLayout.findViewById(R.id.drawer_pullout);
		DrawerLayout.LayoutParams layoutParams = (DrawerLayout.LayoutParams) svg.getLayoutParams();
		// Pushes the pullout 25dp down from the top of the drawer layout.
		layoutParams.topMargin = (int) UiUtil.convertDpToPixel(25, this);
		svg.setLayoutParams(layoutParams);

		contentPlacer.addView(uiView);

		parent.addView(drawerLayout);

		mFragmentManager = getFragmentManager();

		// The fragment placed in drawer_pullout; the listener below uses this final local.
		final DrawerFragment drawerFramgent = (DrawerFragment) mFragmentManager
				.findFragmentById(R.id.drawer_pullout);
		mDrawerFragment = drawerFramgent;
		mDrawerPullout = (ViewGroup) mDrawerContainer
				.findViewById(R.id.drawer_pullout);

		mDrawerContainer.setDrawerShadow(R.drawable.drawer_shadow1,
				GravityCompat.START);
		mDrawerPullout.setBackgroundColor(Color.parseColor("#eeeeee"));
		mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerContainer,
				R.drawable.ic_drawer, R.string.widget_loading,
				R.string.widget_loading);

		// Each callback forwards to the toggle so its indicator follows the drawer. Opening and
		// closing also rebuild the menu, whose items onPrepareOptionsMenu hides while the drawer
		// is open, refresh the drawer's notifications and tell any registered listener.
		mDrawerContainer.setDrawerListener(new DrawerLayout.DrawerListener() {

			@Override
			public void onDrawerClosed(View drawerView) {
				mDrawerToggle.onDrawerClosed(drawerView);
				mDrawerPullout.refreshDrawableState();
				if (mOnDrawerStateChangeListener != null) {
					mOnDrawerStateChangeListener.onDrawerLayoutClosed();
				}
				MailActivity.this.invalidateOptionsMenu();
				drawerFramgent.updateNotifications();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				// An open action mode on the conversation list is ended when the drawer opens.
				if (mConversationListFragment != null) {
					mConversationListFragment.finishActionMode();
				}
				mDrawerToggle.onDrawerOpened(drawerView);
				if (mOnDrawerStateChangeListener != null) {
					mOnDrawerStateChangeListener.onDrawerLayoutOpened();
				}
				MailActivity.this.invalidateOptionsMenu();
				drawerFramgent.updateNotifications();
			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				mDrawerToggle.onDrawerSlide(drawerView, slideOffset);
			}

			@Override
			public void onDrawerStateChanged(int newState) {
				mDrawerToggle.onDrawerStateChanged(newState);
				mDrawerContainer.refreshDrawableState();
			}
		});
		mDrawerToggle.setDrawerIndicatorEnabled(true);

		CSController cs = CSController.getInstance();
		cs.refreshCSUploadHost(Email.getInstance().mCsApi,
				this.getApplicationContext(), null);
		// Like token registration, the update check runs only on a fresh start, not on recreation.
		if (savedInstanceState == null) {
			new UpdateManager(this).checkUpdate(true);
		}
		// Enables onEvent and onEventMainThread; onDestroy unregisters this activity.
		EventBus.getDefault().register(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mail_activity, menu);
		// Kept so onPrepareOptionsMenu can hide them; they are null until the menu is created.
		searchItem = menu.findItem(R.id.action_search);
		contactsItem = menu.findItem(R.id.action_contacts);

		return true;
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		mActivtyList.remove(this);
		super.onDestroy();
	}

	/**
	 * Reads the viewContext field, which setViewContext updated before posting, not the parameter.
	 * EventBus calls onEvent on the posting thread, which here is the main thread via onNewIntent.
	 */
	public void onEvent(MessageListContext listContext) {
		mUIController.setListContext(viewContext);
		// Looked up by tag, so the list is created only once and reused afterwards.
		mConversationListFragment = (ConversationListFragment) mFragmentManager
				.findFragmentByTag("ConversationList");
		if (mConversationListFragment == null) {
			FragmentTransaction fragTx = mFragmentManager.beginTransaction();
			mConversationListFragment = ConversationListFragment
					.newInstance(viewContext);
			fragTx.add(R.id.fragment_container, mConversationListFragment,
					"ConversationList");
			// commitAllowingStateLoss lets the change go through even after the activity state has
			// been saved.
			fragTx.commitAllowingStateLoss();
		}
		// A mailbox chosen while the contacts are shown brings the conversation list back.
		if (mLastFragment instanceof MailContactsFragment2) {
			mFragmentManager.beginTransaction().remove(mLastFragment)
					.show(mConversationListFragment).commitAllowingStateLoss();
			setmOnDrawerStateChangeListener(null);
		}
		// The list now counts as shown, so the contacts item can open contacts again.
		mLastFragment = mConversationListFragment;
		mDrawerContainer.closeDrawer(mDrawerPullout);

	}

	public void onEventMainThread(CloseDrawerEvent event) {
		mDrawerContainer.closeDrawers();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back must be pressed twice within two seconds to exit
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at 10000 ms with exitTime 0 shows the toast and sets exitTime. A
			// press at 11500 ms, 1500 apart, finishes; one at 12500 ms would show the toast again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				MyToast.showToast(getApplicationContext(),
						R.string.confirm_exit);
				exitTime = System.currentTimeMillis();
			}else{
				Utils.requestSDServerAndRefreshSessionToken(
						MailActivity.this, "resignActive");
				MailActivity.this.finish();
				System.gc();
			}
			// Back is consumed either way, so the platform's default back handling does not run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Once a context exists, an intent with no extras leaves the current list untouched.
		if (viewContext != null && intent.getExtras() == null) {
			return;
		}
		setViewContext(intent, true);
		// Posting drives onEvent, which updates the controller and the shown list.
		EventBus.getDefault().post(viewContext);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Lets the toggle handle the home button by opening or closing the drawer.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		// The contacts take the conversation list's place, with its search.
		if (item.getItemId() == R.id.action_contacts && !(mLastFragment instanceof MailContactsFragment2)) {
			MailContactsFragment2 contacts = (MailContactsFragment2) MailContactsFragment2.newInstance();
			// The contacts fragment gets the current view context and the drawer callbacks.
			contacts.setmViewContext(viewContext);
			setmOnDrawerStateChangeListener(contacts);
			FragmentTransaction fragTx = mFragmentManager.beginTransaction();
			// The previous fragment is hidden, not removed, so onEvent can show the conversation
			// list again.
			if (mLastFragment != null) {
				fragTx.hide(mLastFragment);
			}
			fragTx.add(R.id.fragment_container, contacts).commit();
			mLastFragment = contacts;
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes an open drawer when the screen goes to the background.
		if (mDrawerContainer.isDrawerOpen(mDrawerPullout)) {
			mDrawerContainer.closeDrawer(mDrawerPullout);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// After state restore, syncs the indicator with whether the drawer is open.
		mDrawerToggle.syncState();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// If the nav drawer is open, hide action items related to the content
		// view
		boolean drawerOpen = mDrawerContainer.isDrawerOpen(mDrawerPullout);
		searchItem.setVisible(!drawerOpen);
		contactsItem.setVisible(!drawerOpen);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// if there are no accounts, go to the account setup screen
		int numAccounts = EmailContent.count(this, Account.CONTENT_URI);

		// Every resume with no accounts sends the user to Welcome and ends this screen.
		if (numAccounts <= 0) {
			startActivity(new Intent(this, Welcome.class));
			finish();
			return;
		}
	}

	@Override
	protected void onStart() {
		// The Flurry session opened here is closed in onStop.
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);

		super.onStop();
	}

	/**
	 * onOptionsItemSelected passes the contacts fragment here; onEvent passes null to stop the
	 * callbacks.
	 */
	public void setmOnDrawerStateChangeListener(
			OnDrawerStateChangeListener mOnDrawerStateChangeListener) {
		this.mOnDrawerStateChangeListener = mOnDrawerStateChangeListener;
	}

	private OnDrawerStateChangeListener mOnDrawerStateChangeListener;

	/**
	 * Lets the fragment on screen react when the drawer opens or closes.
	 */
	public static interface OnDrawerStateChangeListener {
		public void onDrawerLayoutOpened();

		public void onDrawerLayoutClosed();
	}

}
