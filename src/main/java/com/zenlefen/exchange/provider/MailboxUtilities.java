package com.zenlefen.exchange.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;

/**
 * A class with helper functions for dealing with the Mailbox instances.
 */
public class MailboxUtilities {
    /** Selector for Mailbox entries with uninitialized parent keys */
    public static final String WHERE_PARENT_KEY_UNINITIALIZED =
        "(parentKey isnull OR parentKey=0)";
    /** Flag in the Account that is set while the account's mailboxes are being changed */
    private static final int ACCOUNT_MAILBOX_CHANGE_FLAG = 0x200;

    /**
     * Called to begin processing for the passed in account
     * @param context the caller's context
     * @param accountId the unique id of the Account being synced
     */
    public static void startMailboxChanges(Context context, long accountId) {
        // Marks the account as mid-change so that checkMailboxConsistency can detect a run that
        // never reached endMailboxChanges.
        setAccountSyncAdapterFlag(context, accountId, true);
    }

    /**
     * Called to end processing for the passed in account
     * @param context the caller's context
     * @param accountId the unique id of the Account being synced
     */
    public static void endMailboxChanges(Context context, long accountId) {
        setAccountSyncAdapterFlag(context, accountId, false);
    }

    /**
     * Set the sync adapter flag for a given account
     * @param context the caller's context
     * @param accountId the unique id of the Account being synced
     * @param setIt whether the flag is set (true) or cleared (false)
     */
    private static void setAccountSyncAdapterFlag(Context context, long accountId, boolean setIt) {
    	// An account that cannot be restored is skipped silently, so no flag is written.
    	Account a = Account.restoreAccountWithId(context, accountId);
    	if (a == null) return;
    	int flags = a.mFlags;

    	// Set/reset the flag
    	if (setIt) {
    		flags |= ACCOUNT_MAILBOX_CHANGE_FLAG;
    	} else {
    		// Only the 0x200 bit changes and the other account flags are kept, e.g. 0x201 becomes
    		// 0x001.
    		flags &= ~ACCOUNT_MAILBOX_CHANGE_FLAG;
    	}
    	ContentValues cv = new ContentValues();
    	cv.put("flags", flags);
    	// Only the flags column is written back.
    	context.getContentResolver().update(
    			ContentUris.withAppendedId(Account.CONTENT_URI, a.mId), cv, null, null);
    }

    /**
     * Repairs the mailbox records of an account whose mailbox change flag is still set,
     * and then clears the flag
     * @param context the caller's context
     * @param accountId the unique id of the Account being synced
     */
    public static void checkMailboxConsistency(Context context, long accountId) {
    	Account account = Account.restoreAccountWithId(context, accountId);
    	if (account == null) return;
        // A flag still set here means a change run was interrupted, so the stored hierarchy may be
        // half built.
        if ((account.mFlags & ACCOUNT_MAILBOX_CHANGE_FLAG) != 0) {
            Log.w("Email",
                    "Account " + account.mDisplayName + " has inconsistent mailbox data; fixing " +
                    "up...");
            ContentValues cv = new ContentValues();
            cv.put("parentKey", 0L);
            
            String where = "accountKey=" + account.mId;
            ContentResolver cr = context.getContentResolver();
            // Resetting every parentKey of the account to 0 makes all of its mailboxes match
            // WHERE_PARENT_KEY_UNINITIALIZED, so the fixup rebuilds the whole hierarchy.
            cr.update(Mailbox.CONTENT_URI, cv, where, null);
            // This sets up the mailbox hierarchy for that account
            fixupUninitializedParentKeys(context, where);
            // The flag is cleared only after the repair, so an interrupted repair is retried on
            // the next check.
            endMailboxChanges(context, accountId);
        }
    }

    /**
     * Sets flags and the parent key of the children of every mailbox whose parent key is
     * uninitialized; mailboxes still uninitialized afterwards get a parent key of -1
     * @param context the caller's context
     * @param accountKeyWhere selection restricting the mailboxes to one account
     */
	static public void fixupUninitializedParentKeys(Context context, String accountKeyWhere) {
    	// The selection is required because it is appended to every query and update as an SQL
    	// condition.
    	if (accountKeyWhere == null) throw new IllegalArgumentException();
    	
    	String where = WHERE_PARENT_KEY_UNINITIALIZED + " AND " + accountKeyWhere;
    	ContentResolver cr = context.getContentResolver();
    	Cursor c = cr.query(Mailbox.CONTENT_URI, Mailbox.CONTENT_PROJECTION, where, null, null);
		// With no cursor nothing is written, not even the final -1 parent keys.
		if (c == null) return;
		try {
			while (c.moveToNext()) {
				setFlagsAndChildrensParentKey(context, c, accountKeyWhere);
			}
		} finally {
			c.close();
		}

		// Anything that's left gets a (bogus) parentKey so that it will show up
		ContentValues cv = new ContentValues();
		cv.clear();
		cv.put("parentKey", -1L);
		// This covers rows still at null or 0 after the loop, such as top-level mailboxes that no
		// other mailbox claimed as a child. Afterwards none of the account's rows match the
		// uninitialized selector.
		cr.update(Mailbox.CONTENT_URI, cv, where, null);
    }

    /**
     * Expects c to be positioned on a row read with Mailbox.CONTENT_PROJECTION. The row's
     * children, found by parentServerId within the same account, get its id as their parentKey.
     */
    static public void setFlagsAndChildrensParentKey(Context context, Cursor c,
            String accountKeyWhere) {
        ContentResolver cr = context.getContentResolver();
        ContentValues cv = new ContentValues();
        // Columns of Mailbox.CONTENT_PROJECTION: 0 id, 1 display name, 2 server id, 5 type
        long id = c.getLong(0);
        int type = c.getInt(5);
        int flags;
        String serverId = c.getString(2);
        // Types up to 64 start with 0x8 and higher types with no flags. 0x10 is added for types 0,
        // 1, 6 and 7.
        if (type <= 64) {
            flags = 0x8;
        } else {
            flags = 0;
        }

        if (type == 1 || type == 6 ||
                type == 7 || type == 0) {
            flags |= 0x10;
        }
        // Children are matched by serverId, so a mailbox without one can never be a parent.
        if (serverId != null) {
            String[] bindArguments = new String[1];
            bindArguments[0] = serverId;
            Cursor children = cr.query(Mailbox.CONTENT_URI, Mailbox.ID_PROJECTION,
                    "parentServerId=? AND " + accountKeyWhere, bindArguments, null);
            if (children == null) return;
            try {
                while (children.moveToNext()) {
                    // This mailbox has children
                    flags |= 0x3;
                    ContentValues parentv = new ContentValues();
                    // get parentKey from the current (parent) container
                    parentv.put("parentKey", id);
                    // set parentKey into current child container
                    long childId = children.getLong(0);
                    Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, childId);
                    // update DB in the current child container
                    cr.update(uri, parentv, null, null);
                }
            } finally {
                children.close();
            }
        } else {
            // Mark this as a parentless mailbox, so we don't come through here again...
            cv.put("parentKey", -1L);
            Log.w("Email", "Mailbox with null serverId: " + c.getString(
                    1) + ", type: " + type);
        }

        cv.put("flags", flags);
        Uri uri = ContentUris.withAppendedId(Mailbox.CONTENT_URI, id);
        // One update writes the flags together with the -1 parentKey for a mailbox that has no
        // serverId.
        cr.update(uri, cv, null, null);
    }

    /**
     * Processes only the first mailbox in the account with this serverId. If none matches, nothing
     * changes.
     */
    static public void setFlagsAndChildrensParentKey(Context context,
            String accountKeyWhere, String serverId) {
        ContentResolver cr = context.getContentResolver();
        Cursor currentContainer = cr.query(Mailbox.CONTENT_URI, Mailbox.CONTENT_PROJECTION,
                "serverId=? AND " + accountKeyWhere, new String[]{serverId}, null);

        if (currentContainer == null) return;
        try {
            if (currentContainer.moveToFirst()) {
                setFlagsAndChildrensParentKey(context, currentContainer, accountKeyWhere);
            }
        } finally {
            currentContainer.close();
        }
    }
}
