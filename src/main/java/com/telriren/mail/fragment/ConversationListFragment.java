/*
 * Shows one mailbox's conversations by running a LoaderManager loader whose callbacks object is
 * also an EventBus subscriber and posts ConversationLoadData back here. A MessageListContext event
 * switches account and mailbox in place and restarts loading, and archive events drop rows.
 * RefreshManager runs server syncs from pull-to-refresh, resume, stale checks, the load-result
 * callback and scrolling near the end, and its progress reports close the pull indicator. The
 * Handler, bound to the creating thread's looper, carries background results back onto it.
 * onCreateView builds the adapter and views that onActivityCreated's startLoading needs, so it
 * must run first.
 */
package com.telriren.mail.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.Controller;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.MessagingController;
import com.zenlefen.email.NotificationController;
import com.zenlefen.email.RefreshManager;
import com.zenlefen.email.activity.MessageCompose;
import com.zenlefen.email.provider.EmailProviderConversationHelper;
import com.telriren.Util.Util;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.activity.SearchActivity;
import com.telriren.mail.adapter.ConversationListAdapterMultiChoice;
import com.telriren.mail.cache.EmailNotificationCache;
import com.telriren.mail.entity.ConversationDataLoader;
import com.telriren.mail.entity.ConversationLoadData;
import com.telriren.mail.eventbus.event.ArchiveEvent;
import com.telriren.mail.utils.Utils;
import com.telriren.mail.view.PullToRefreshLayout;
import com.thirdparty.floatingbutton.FloatingActionButton;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ConversationListFragment extends Fragment implements PullToRefreshLayout.OnRefreshListener {
	private static final String ARG_LIST_CONTEXT = "listContext";
	private static final int LOADER_ID_MESSAGES_LOADER = 1;
	private static final long MAX_LOAD_WAIT_TIME = 60000;
	/**
	 * Message codes that the Handler below acts on.
	 */
	private static final int HANDLER_REMOVE_MESSAGE = 2;
	private static final int HANDLER_LOAD_TIME_OUT = 4;
	private ConversationListAdapterMultiChoice mConverListAdapter;
	private MessageListContext mViewContext;
	private FloatingActionButton mFloatingActionButton;
	private PullToRefreshLayout mPullToRefreshLayout;
	private View mLoadingView, mNoMessageEmptyView;
	private RefreshManager mRefreshManager;
	private Mailbox mMailbox;
	private Activity mContext;
	/**
	 * Last visible index that already triggered a load-more request, so repeated scroll callbacks
	 * at the same spot don't re-request; rebuildList resets it to 0.
	 */
	private int mPreviousLastPosition = 0;
	/**
	 * Starts true, so the footer stays hidden and scroll load-more is skipped until the real
	 * account type is known.
	 */
	private boolean mIsEasAccount = true;
	/**
	 * mHadUpdates mirrors has_more_to_load of the latest load; mUserLoadMoreWasBlocked records a
	 * refused load-more so the next load that still has more can retry it.
	 */
	private boolean mHadUpdates = false, mUserLoadMoreWasBlocked = false;

	private final RefreshListener mRefreshListener = new RefreshListener();
	private ListView mMailListView;
	private Account mCurrentAccount;
	private boolean mResumed;
	private ViewGroup mListFooterView;
	/**
	 * List scroll state saved in onPause and restored in onResume.
	 */
	private Parcelable listState;
	/**
	 * Taken from load data, forced false for mailbox ids below zero; gates refreshes and load-more
	 * requests.
	 */
	private boolean mIsRefreshable;
	/**
	 * Current ConversationDataLoader; startLoading and onDestroy unregister it from EventBus so a
	 * replaced loader stops receiving events.
	 */
	LoaderManager.LoaderCallbacks<Cursor> mLoaderCallbacks;

	FragmentManager mFragmentManager;

	/**
	 * Removes the adapter row at msg.arg1, or on a load timeout starts a user-initiated refresh
	 * when the adapter holds at most one item.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case HANDLER_REMOVE_MESSAGE:
					mConverListAdapter.remove(msg.arg1);
					mConverListAdapter.notifyDataSetChanged();

					break;
				case HANDLER_LOAD_TIME_OUT:
					if (mConverListAdapter.getCount() <= 1) {
						mRefreshManager.refreshMessageList(mViewContext.mAccountId, mViewContext.getMailboxId(), true);
					}

					break;
			}
		}
	};

	/**
	 * Acts only for mailbox id -2 or positive ids. mResumed is set before each call, so
	 * suspendMessageNotification gets true from onResume and false from onPause; pausing also
	 * records the account's last seen message key.
	 */
	private void adjustMessageNotification(boolean isPause) {
		long accountId = mViewContext.mAccountId;
		long mailboxId = mViewContext.getMailboxId();

		if ((mailboxId == -2L)
				|| (mailboxId > 0)
				) {
			if(isPause) {
				// Mark last seen message key
				Utility.updateLastSeenMessageKey(mContext, accountId);
			}

			NotificationController.getInstance(mContext).suspendMessageNotification(mResumed, accountId);
		}
	}

	/**
	 * Called in the background from the load event; refreshes, not user-initiated, only when the
	 * mailbox is refreshable and RefreshManager reports it stale.
	 */
	private void autoRefreshStaleMailbox() {
		if (!mIsRefreshable) {
			return;
		} else if (!mRefreshManager.isMailboxStale(mViewContext.getMailboxId())) {
			return;
		}

		onRefresh(false);
	}

	private void composeEmail() {
		MessageCompose.actionCompose(getActivity(), mViewContext.mAccountId);
	}

	private void dismissListFooter() {
		if (mListFooterView == null) return;

		if (mListFooterView.getVisibility() == View.VISIBLE) {
			mListFooterView.setVisibility(View.GONE);
		}
	}

	private void loadAllMailMailbox() {
		// The local mMailbox shadows the field, so the field is left untouched; the refresh is
		// skipped when no all-mail mailbox is restored or its id is -1.
		Mailbox mMailbox = Mailbox.restoreMailboxOfType(mContext, mViewContext.mAccountId, Mailbox.TYPE_ALL_MAIL);
		if (mMailbox != null && mMailbox.mId != -1L) {
			mRefreshManager.refreshMessageList(mViewContext.mAccountId, mMailbox.mId, false);
		}
	}

	private void loadRelatedFolders() {
		// This will perform following operations
		// Load 1. Sent Mailbox
		loadSentMailbox();
		// Load 2. All Mails
		loadAllMailMailbox();
	}

	private void loadSentMailbox() {
		Mailbox mMailbox = Mailbox.restoreMailboxOfType(mContext, mViewContext.mAccountId, Mailbox.TYPE_SENT);
		if (mMailbox != null && mMailbox.mId != -1L) {
			mRefreshManager.refreshMessageList(mViewContext.mAccountId, mMailbox.mId, false);
		}
	}

	public static ConversationListFragment newInstance(MessageListContext listContext) {
		ConversationListFragment fragment = new ConversationListFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_LIST_CONTEXT, listContext);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Runs the follow-up on the Handler's thread; a nonzero message count also triggers background
	 * refreshes of the sent and all-mail folders.
	 */
	private void onLoadMessageCallback(final int messagesCount) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (messagesCount != 0) {
					ConversationListFragment.this.loadRelatedFolders();
				}
			}
		});
	}

	/**
	 * Returns false without asking RefreshManager when the mailbox isn't refreshable; callers
	 * store that as a blocked load-more.
	 */
	private boolean onLoadMoreMessages() {
		if (mIsRefreshable) {
			return mRefreshManager.loadMoreMessages(mViewContext.mAccountId, mViewContext.getMailboxId());
		}

		return false;
	}

	// Might be null
	private void rebuildList(Bundle inState) {
		// this will create empty list if startLoading() is called afterwards,
		// the loader callbacks are re-registered and the data will delivered later on
		mConverListAdapter = new ConversationListAdapterMultiChoice(mContext, getActivity(), mViewContext, inState,
				new ArrayList(), mViewContext.mAccountId, mViewContext.getMailboxId());

		// Binds the new empty adapter to the list view; the position counter is reset so the first
		// scroll near the end can request more.
		mConverListAdapter.setAdapterView(mMailListView);
		mPreviousLastPosition = 0;
	}

	private void showListFooter() {
		if (mListFooterView == null) return;

		if (mListFooterView.getVisibility() != View.VISIBLE) {
			mListFooterView.setVisibility(View.VISIBLE);
		}
	}

	// Initiate Loader
	private void startLoading() {
		// Order matters: the old callbacks are unregistered, the UI reset (loading shown, footer
		// and empty view hidden), then a new loader built from the current mViewContext ids and
		// registered before the loader starts.
		LoaderManager m = getLoaderManager();
		EmailProviderConversationHelper helper = new EmailProviderConversationHelper(getActivity(), null);
		if (mLoaderCallbacks != null) {
			EventBus.getDefault().unregister(mLoaderCallbacks);
		}

		mUserLoadMoreWasBlocked = false;
		showMailListLoading(true);
		updateFooterView(false);
		showEmptyList(false);

		mLoaderCallbacks = new ConversationDataLoader(getActivity(), helper, mViewContext.mAccountId, mViewContext.getMailboxId());

		EventBus.getDefault().register(mLoaderCallbacks);

		// First call creates the loader; later calls clear the adapter first so the previous
		// mailbox's rows vanish while the restarted loader runs.
		if (m.getLoader(LOADER_ID_MESSAGES_LOADER) == null) {
			m.initLoader(LOADER_ID_MESSAGES_LOADER, null, mLoaderCallbacks);
		} else {
			mConverListAdapter.clear();
			mConverListAdapter.notifyDataSetChanged();
			m.restartLoader(LOADER_ID_MESSAGES_LOADER, null, mLoaderCallbacks);
		}
	}

	/**
	 * Hides the footer when there is no mailbox, it is the outbox or type 8, the account is EAS,
	 * or nothing more is on the server. Example: a non-EAS inbox load with has_more_to_load true
	 * shows it.
	 */
	private void updateFooterView(boolean hasMoreMessages) {
		// Exit if not mailbox configured
		if(mMailbox == null ||
				mMailbox.mType == Mailbox.TYPE_OUTBOX ||
				mIsEasAccount ||
				// Hide Footer if on Server there are no more items to sync
				hasMoreMessages == false) {
			dismissListFooter();
		} else if (mMailbox.mType == 8) {
			dismissListFooter();
		} else {
			showListFooter();
		}
	}

	public void finishActionMode() {
		mConverListAdapter.finishActionMode();
	}

	public int getAdapterCheckedCount() {
		if (mConverListAdapter != null) return mConverListAdapter.getCheckedItemCount();
		else return 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The combined view has no account of its own, so the default account is used to decide
		// the account type.
		mCurrentAccount = (mViewContext.mAccountId != Account.ACCOUNT_ID_COMBINED_VIEW?
				Account.restoreAccountWithId(mContext, mViewContext.mAccountId)					:
				Account.restoreAccountWithId(mContext, Account.getDefaultAccountId(mContext)));

		mIsEasAccount = mCurrentAccount.isEasAccount(mContext);
		if (mPullToRefreshLayout != null)
			mPullToRefreshLayout.showSyncStatusBar();

		startLoading();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getFragmentManager();
		setHasOptionsMenu(true);
		// The list context comes from the arguments set by newInstance, so this fragment must be
		// created through it.
		mViewContext = (MessageListContext) getArguments().getParcelable(ARG_LIST_CONTEXT);
		EmailNotificationCache.getInstance().clear();
		// Registers the onEvent methods below; onDestroy unregisters them.
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		mRefreshManager = RefreshManager.getInstance(mContext);
		// Asks for the account's mailbox list to be refreshed as soon as the view is built.
		mRefreshManager.refreshMailboxList(mViewContext.mAccountId);

		if (mViewContext.getMailboxId() > 0) {
			// The load-result callback is set only for positive mailbox ids.
			mRefreshManager.mController.mLegacyController.setLoadMessageResult(mViewContext.getMailboxId(), new MessagingController.ILoadMessagesResult() {
				@Override
				public void result(int messagesCount) {
					ConversationListFragment.this.onLoadMessageCallback(messagesCount);
				}
			});
		}

		final View rootView = inflater.inflate(R.layout.fragment_conversation_list, null);

		mLoadingView = rootView.findViewById(R.id.loading_indicator);
		mNoMessageEmptyView = rootView.findViewById(R.id.no_messages);
		mMailListView = (ListView) rootView.findViewById(R.id.list);
		mPullToRefreshLayout = (PullToRefreshLayout) rootView.findViewById(R.id.pull_to_refresh_layout);
		mPullToRefreshLayout.setOnRefreshListener(this);
		mFloatingActionButton = (FloatingActionButton) rootView.findViewById(R.id.floating_compose);
		mFloatingActionButton.attachToListView(mMailListView, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: first visible 20, 8 visible, 32 total gives 28, which is at least 32 -
				// 6 = 26, so a request is made if this index differs from the last one and the
				// latest load reported more to load.
				int lastVisibleIndex = firstVisibleItem + visibleItemCount;

				// Request More ?
				if (lastVisibleIndex >= (totalItemCount - 6) &&
						visibleItemCount > 0 &&
						totalItemCount > 1 &&
						mPreviousLastPosition != lastVisibleIndex &&
						mHadUpdates) {
					mPreviousLastPosition = lastVisibleIndex;

					// EAS accounts skip load-more; a refused request is stored so
					// onEventMainThread can retry it.
					if (!mIsEasAccount) {
						mUserLoadMoreWasBlocked = !onLoadMoreMessages();
					}
				}

			}
		});

		mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				composeEmail();
			}
		});

		// Inflated against the list for layout params but not attached, then added as footer and
		// initially hidden via updateFooterView(false).
		mListFooterView = (ViewGroup) inflater.inflate(R.layout.message_list_item_footer, mMailListView, false);
		mListFooterView.requestDisallowInterceptTouchEvent(true);
		mMailListView.setFooterDividersEnabled(false);
		mMailListView.addFooterView(mListFooterView);
		updateFooterView(false);
		// Creates the adapter, restoring its state from savedInstanceState when given.
		rebuildList(savedInstanceState);

		return rootView;
	}

	@Override
	public void onDestroy() {
		// Unregisters both the fragment and its current loader callbacks from EventBus.
		EventBus.getDefault().unregister(this);
		if (mLoaderCallbacks != null) {
			EventBus.getDefault().unregister(mLoaderCallbacks);
		}
		mPullToRefreshLayout.releaseHintText();
		super.onDestroy();
	}

	/**
	 * Delivered on a background thread, so the mailbox and account are restored here; the fragment
	 * fields are then changed on the Handler's thread before startLoading, which reads the new ids
	 * from the mutated mViewContext.
	 */
	public void onEventBackgroundThread(final MessageListContext messageListContext) {
		final Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, messageListContext.getMailboxId());
		// The account comes from the incoming event.
		final Account account = (messageListContext.mAccountId != Account.ACCOUNT_ID_COMBINED_VIEW?
				Account.restoreAccountWithId(mContext, messageListContext.mAccountId)
				:
				Account.restoreAccountWithId(mContext, Account.getDefaultAccountId(mContext)));
		final boolean isEasAccount = account.isEasAccount(mContext);
		handler.post(new Runnable() {
			@Override
			public void run() {
				mConverListAdapter.setAccountAndMailbox(messageListContext.mAccountId, messageListContext.getMailboxId());
				// Update View Context - This controls view context
				ConversationListFragment.this.mViewContext.setmMailboxId(messageListContext.getMailboxId());
				ConversationListFragment.this.mViewContext.mAccountId = messageListContext.mAccountId;
				ConversationListFragment.this.mIsEasAccount = isEasAccount;
				ConversationListFragment.this.mMailbox = mailbox;
				ConversationListFragment.this.mCurrentAccount = account;
				ConversationListFragment.this.startLoading();

				// Logs a folder-selection analytics event with the service type and the mailbox
				// display name.
				EventLog.trackEvent(getString(R.string.flurry_event_select_folder), "serviceType", Utils.getFlurryServiceType(mCurrentAccount, mContext), "identifier", mMailbox.mDisplayName);
			}
		});
	}

	public void onEventMainThread(ConversationLoadData data) {
		//Force dismiss all notification
		NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		// Drops data for any other mailbox, such as late results from a loader that was just
		// replaced.
		if (data.mailbox == null || data.mailbox.mId != mViewContext.getMailboxId()) return;

		// An empty first load with unknown total (-1), outside the outbox and type 9, starts a
		// background refresh and leaves the loading indicator showing.
		if (data.total_msg_in_mailbox == -1
				&&
				data.conversations.size() == 0
				&& data.mailbox.mType != 9
				&& data.mailbox.mType != Mailbox.TYPE_OUTBOX) {

			mIsRefreshable = data.is_refreshable;
			onRefresh(false);
			return;
		}

		// Keeps the mailbox set by a folder switch and fills it in only when none is known yet.
		if (mMailbox == null) {
			mMailbox = data.mailbox;
		}

		showMailListLoading(false);
		mHadUpdates = data.has_more_to_load;
		if (data.account_found) {
			mIsRefreshable = data.is_refreshable;
			// The stale check runs off the main thread because it reaches RefreshManager.
			Util.runInBackgroud(new Runnable() {
				@Override
				public void run() {
					autoRefreshStaleMailbox();
				}
			});
		}

		if (data.conversations.size() <= 0) {
			mConverListAdapter.clear();
			mConverListAdapter.notifyDataSetChanged();
			showEmptyList(true);
			updateFooterView(false);
			return;
		}

		showEmptyList(false);

		// With conversations present but no account found, the activity's UI controller decides
		// what to show instead of the list.
		if (!data.account_found) {
			((MailActivity) mContext).mUIController.onMailboxNotFound(data.was_first_load);
			return;
		}

		mConverListAdapter.clear();
		mConverListAdapter.addAll(data.conversations);
		mConverListAdapter.notifyDataSetChanged();

		// Mailbox ids below zero are never refreshable, whatever the loader reported.
		if (mViewContext.getMailboxId() < 0) {
			mIsRefreshable = false;
		}

		//if user has clicked on Load More, previously, but we had no mailbox at that time
		//lets retry now
		if (data.has_more_to_load) {
			// Retries a load-more that was refused earlier, keeping the flag set if it is refused
			// again.
			if (mUserLoadMoreWasBlocked) mUserLoadMoreWasBlocked = !onLoadMoreMessages();
		}

		updateFooterView(data.has_more_to_load);
	}

	public void onEventMainThread(ArchiveEvent event) {
		mConverListAdapter.removeConversations(event.conversationIds);
		mConverListAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_search:
				Intent intent = new Intent(mContext, SearchActivity.class);
				// The search screen receives the current view context so it searches the same
				// account and mailbox.
				intent.putExtra("viewContext", mViewContext);
				startActivity(intent);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		// mResumed is cleared before adjustMessageNotification so it reports the paused state; the
		// listener is removed so no sync progress reaches a paused list.
		listState = mMailListView.onSaveInstanceState();
		mResumed = false;
		adjustMessageNotification(true);
		mRefreshManager.unregisterListener(mRefreshListener);

		super.onPause();
	}

	@Override
	public void onRefresh() {
		// A pull gesture counts as a user-initiated refresh.
		onRefresh(true);
	}
	public void onRefresh(boolean isUserInitiated) {
		// Only positive mailbox ids are refreshed. Pending outgoing mail is sent first; when not
		// refreshable the pull indicator is dismissed after 1500 ms instead of waiting for sync
		// progress.
		if (mViewContext.getMailboxId() <= 0) return;

		if (mIsRefreshable) {
			Controller.getInstance(getActivity()).sendPendingMessages(mViewContext.mAccountId);
			mRefreshManager.refreshMessageList(mViewContext.mAccountId, mViewContext.getMailboxId(), isUserInitiated);
		} else {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mPullToRefreshLayout.onSyncFinished();
				}
			}, 1500);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		mResumed = true;
		if (listState != null) {
			mMailListView.onRestoreInstanceState(listState);
		}

		adjustMessageNotification(false);

		// Registered only while resumed, so onSyncFinished calls arrive only while the fragment is
		// visible.
		mRefreshManager.registerListener(mRefreshListener);

		if (mViewContext.getMailboxId() > 0) {
			// Every resume of a positive-id mailbox starts a refresh that isn't user-initiated.
			mRefreshManager.refreshMessageList(mViewContext.mAccountId, mViewContext.getMailboxId(), false);
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				mConverListAdapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The adapter state saved here is what rebuildList receives back as inState.
		mConverListAdapter.save(outState);
	}

	public void showEmptyList(boolean show) {
		mNoMessageEmptyView.setVisibility((show) ? View.VISIBLE : View.GONE);
	}

	public void showMailListLoading(boolean show) {
		mLoadingView.setVisibility((show) ? View.VISIBLE : View.GONE);
	}

	/**
	 * Only a progress report of 100 matters: it closes the pull-to-refresh indicator; the other
	 * callbacks are ignored.
	 */
	private class RefreshListener implements RefreshManager.Listener {
		@Override
		public void onRefreshStatusChanged(long accountId, long mailboxId) {}

		@Override
		public void onMessagingError(long accountId, long mailboxId, String message) {	}

		@Override
		public void onRefreshStatusChanged(long accountId, long mailboxId, int progress) {
			if(progress == 100) {
				mPullToRefreshLayout.onSyncFinished();
			}
		}
	}
}
