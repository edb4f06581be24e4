/*
 * Stand-in for the Exchange (ActiveSync) sync engine, which is not rebuilt: the folder sync of an
 * Exchange account gives it a fixed set of the standard Exchange folders, kept as Mailbox rows of
 * the app's own EmailProvider. They stay empty: no Exchange mail is synchronized.
 */
package com.zenlefen.exchange;

import android.content.Context;

import com.android.emailcommon.provider.Mailbox;

public class ExchangeFolderSync {

    private static final String[] NAMES = {
            "Inbox", "Drafts", "Sent Items", "Deleted Items", "Junk E-mail", "Outbox"
    };
    private static final int[] TYPES = {
            Mailbox.TYPE_INBOX, Mailbox.TYPE_DRAFTS, Mailbox.TYPE_SENT, Mailbox.TYPE_TRASH,
            Mailbox.TYPE_JUNK, Mailbox.TYPE_OUTBOX
    };

    /** Adds the standard folders that the account does not have yet. */
    public static void synchronizeFolders(Context context, long accountId) {
        for (int i = 0; i < NAMES.length; i++) {
            if (Mailbox.findMailboxOfType(context, accountId, TYPES[i]) == Mailbox.NO_MAILBOX) {
                Mailbox mailbox = new Mailbox();
                mailbox.mDisplayName = NAMES[i];
                mailbox.mServerId = NAMES[i];
                mailbox.mAccountKey = accountId;
                mailbox.mType = TYPES[i];
                mailbox.save(context);
            }
        }
    }
}
