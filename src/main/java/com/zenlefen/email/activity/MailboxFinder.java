package com.zenlefen.email.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;

/**
 * Finds the mailbox of a type (the inbox, say) of an account off the main thread, and tells its
 * callback on the main thread what it found.
 */
public class MailboxFinder {

    private final Context mContext;
    private final long mAccountId;
    private final int mMailboxType;
    private final Callback mCallback;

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
        final Handler main = new Handler(Looper.getMainLooper());
        Utility.runAsync(new Runnable() {
            @Override
            public void run() {
                final Account account = Account.restoreAccountWithId(mContext, mAccountId);
                final long mailboxId = account == null ? Mailbox.NO_MAILBOX
                        : Mailbox.findMailboxOfType(mContext, mAccountId, mMailboxType);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (account == null) {
                            mCallback.onAccountNotFound();
                        } else if ((account.mFlags & Account.FLAGS_SECURITY_HOLD) != 0) {
                            mCallback.onAccountSecurityHold(mAccountId);
                        } else if (mailboxId == Mailbox.NO_MAILBOX) {
                            mCallback.onMailboxNotFound(mAccountId);
                        } else {
                            mCallback.onMailboxFound(mAccountId, mailboxId);
                        }
                    }
                });
            }
        });
    }
}
