package com.zenlefen.email.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.RefreshManager;

/**
 * Finds the mailbox of a type (the inbox, say) of an account off the main thread, and tells its
 * callback on the main thread what it found. An account that has no such mailbox yet (a new one)
 * gets its folder list from the server first.
 */
public class MailboxFinder {

    private final Context mContext;
    private final long mAccountId;
    private final int mMailboxType;
    private final Callback mCallback;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRefreshed;
    private boolean mLookedAgain;
    private RefreshManager.Listener mListener;

    public interface Callback {
        void onAccountNotFound();

        /** The account is held until its security policies are accepted. */
        void onAccountSecurityHold(long accountId);

        void onMailboxFound(long accountId, long mailboxId);

        void onMailboxNotFound(long accountId);
    }

    public MailboxFinder(Context context, long accountId, int mailboxType, Callback callback) {
        mContext = context.getApplicationContext();
        mAccountId = accountId;
        mMailboxType = mailboxType;
        mCallback = callback;
    }

    public void startLookup() {
        Utility.runAsync(new Runnable() {
            @Override
            public void run() {
                final Account account = Account.restoreAccountWithId(mContext, mAccountId);
                final long mailboxId = account == null ? Mailbox.NO_MAILBOX
                        : Mailbox.findMailboxOfType(mContext, mAccountId, mMailboxType);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (account == null) {
                            mCallback.onAccountNotFound();
                        } else if ((account.mFlags & Account.FLAGS_SECURITY_HOLD) != 0) {
                            mCallback.onAccountSecurityHold(mAccountId);
                        } else if (mailboxId != Mailbox.NO_MAILBOX) {
                            mCallback.onMailboxFound(mAccountId, mailboxId);
                        } else if (mRefreshed) {
                            mCallback.onMailboxNotFound(mAccountId);
                        } else {
                            refreshMailboxList();
                        }
                    }
                });
            }
        });
    }

    /** Looks again once the account's folder list has come from the server. */
    private void refreshMailboxList() {
        mRefreshed = true;
        RefreshManager refreshManager = RefreshManager.getInstance(mContext);
        mListener = new RefreshManager.Listener() {
            @Override
            public void onRefreshStatusChanged(long accountId, long mailboxId, int progress) {
                if (accountId == mAccountId && mailboxId < 0 && progress == 100) {
                    lookAgain();
                }
            }

            @Override
            public void onRefreshStatusChanged(long accountId, long mailboxId) {
            }

            @Override
            public void onMessagingError(long accountId, long mailboxId, String message) {
            }
        };
        refreshManager.registerListener(mListener);
        // Not started when the list came less than a moment ago: it is there to look at. When one
        // is under way, the listener looks once it has ended
        if (!refreshManager.refreshMailboxList(mAccountId)
                && !refreshManager.isMailboxListRefreshing(mAccountId)) {
            lookAgain();
        }
    }

    private void lookAgain() {
        if (!mLookedAgain) {
            mLookedAgain = true;
            RefreshManager.getInstance(mContext).unregisterListener(mListener);
            startLookup();
        }
    }
}
