package com.zenlefen.email;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts folder-list and mailbox refreshes on the Controller's worker, one at a time for each
 * account or mailbox, and tells the listeners (on the main thread) when each starts and ends. A
 * refresh that the user did not ask for is skipped when the same one ran less than
 * MINIMUM_REFRESH_INTERVAL ago.
 */
public class RefreshManager {

	/** Automatic refreshes of one mailbox or folder list are at least this far apart. */
	static final long MINIMUM_REFRESH_INTERVAL = 10 * 1000;
	/** A mailbox not refreshed for this long is stale. */
	static final long MAILBOX_AUTO_REFRESH_INTERVAL = 5 * 60 * 1000;

	public interface Listener {
		void onRefreshStatusChanged(long accountId, long mailboxId);

		void onMessagingError(long accountId, long mailboxId, String message);

		/** progress 100: the refresh has ended. */
		void onRefreshStatusChanged(long accountId, long mailboxId, int progress);
	}

	private static RefreshManager sInstance;

	private final Context mContext;
	public final Controller mController;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<Listener>();
	/** Keys of the refreshes under way: account ids of folder lists, mailbox ids (negated). */
	private final Set<Long> mInProgress = new HashSet<Long>();
	private final Map<Long, Long> mLastRefreshTimes = new HashMap<Long, Long>();

	private RefreshManager(Context context) {
		mContext = context;
		mController = Controller.getInstance(context);
	}

	public static synchronized RefreshManager getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new RefreshManager(context.getApplicationContext());
		}
		return sInstance;
	}

	public void registerListener(Listener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void unregisterListener(Listener listener) {
		mListeners.remove(listener);
	}

	public boolean refreshMailboxList(long accountId) {
		return refresh(accountId, accountId, -1, false, false);
	}

	public boolean refreshMessageList(long accountId, long mailboxId, boolean userRequest) {
		return refresh(-mailboxId - 1, accountId, mailboxId, userRequest, false);
	}

	/**
	 * Brings the next older messages of the mailbox; false when there are none on the server, or
	 * the mailbox is not kept on a server, or a refresh of it is under way.
	 */
	public boolean loadMoreMessages(long accountId, long mailboxId) {
		int onServer = mController.mLegacyController.getServerCount(mailboxId);
		if (!Mailbox.isRefreshable(mContext, mailboxId) || onServer >= 0 && EmailContent.count(
				mContext, EmailContent.Message.CONTENT_URI, "mailboxKey=?",
				new String[] {String.valueOf(mailboxId)}) >= onServer) {
			return false;
		}
		return refresh(-mailboxId - 1, accountId, mailboxId, true, true);
	}

	/** The account's folder list is being refreshed. */
	public synchronized boolean isMailboxListRefreshing(long accountId) {
		return mInProgress.contains(accountId);
	}

	/** Not refreshed in this run of the app, or not for MAILBOX_AUTO_REFRESH_INTERVAL. */
	public synchronized boolean isMailboxStale(long mailboxId) {
		Long last = mLastRefreshTimes.get(-mailboxId - 1);
		return last == null || SystemClock.elapsedRealtime() - last > MAILBOX_AUTO_REFRESH_INTERVAL;
	}

	private synchronized boolean refresh(final long key, final long accountId,
			final long mailboxId, boolean userRequest, final boolean more) {
		Long last = mLastRefreshTimes.get(key);
		long now = SystemClock.elapsedRealtime();
		if (mInProgress.contains(key)
				|| !userRequest && last != null && now - last < MINIMUM_REFRESH_INTERVAL) {
			return false;
		}
		mInProgress.add(key);
		mLastRefreshTimes.put(key, now);
		notifyListeners(accountId, mailboxId, 0, null);
		mController.mLegacyController.submit(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					if (mailboxId < 0) {
						mController.mLegacyController.synchronizeMailboxList(accountId);
					} else {
						if (more) {
							mController.mLegacyController.raiseVisibleLimit(mailboxId);
						}
						mController.mLegacyController.synchronizeMailbox(accountId, mailboxId);
					}
				} catch (MessagingException e) {
					error = e.getMessage() == null ? "" : e.getMessage();
					if (e.getExceptionType() == MessagingException.AUTHENTICATION_FAILED) {
						NotificationController.getInstance(mContext).showLoginFailedNotification(accountId);
					}
				}
				synchronized (RefreshManager.this) {
					mInProgress.remove(key);
				}
				notifyListeners(accountId, mailboxId, 100, error);
			}
		});
		return true;
	}

	private void notifyListeners(final long accountId, final long mailboxId, final int progress,
			final String error) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : mListeners) {
					if (error != null) {
						listener.onMessagingError(accountId, mailboxId, error);
					}
					listener.onRefreshStatusChanged(accountId, mailboxId);
					listener.onRefreshStatusChanged(accountId, mailboxId, progress);
				}
			}
		});
	}
}
