package com.zenlefen.email;

import android.content.Context;

import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.R;

/**
 * The names that the app shows for the system folders, whatever the server calls them.
 */
public class FolderProperties {

	private static FolderProperties sInstance;

	private final Context mContext;

	private FolderProperties(Context context) {
		mContext = context;
	}

	public static synchronized FolderProperties getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new FolderProperties(context.getApplicationContext());
		}
		return sInstance;
	}

	/** The shown name of a mailbox of the type: its own name unless it is a system folder. */
	public String getDisplayName(int type, long mailboxId, String originalName) {
		switch (type) {
			case Mailbox.TYPE_INBOX:
				return mContext.getString(R.string.mailbox_name_display_inbox);
			case Mailbox.TYPE_DRAFTS:
				return mContext.getString(R.string.mailbox_name_display_drafts);
			case Mailbox.TYPE_OUTBOX:
				return mContext.getString(R.string.mailbox_name_display_outbox);
			case Mailbox.TYPE_SENT:
				return mContext.getString(R.string.mailbox_name_display_sent);
			case Mailbox.TYPE_TRASH:
				return mContext.getString(R.string.mailbox_name_display_trash);
			case Mailbox.TYPE_JUNK:
				return mContext.getString(R.string.mailbox_name_display_junk);
			case Mailbox.TYPE_SEARCH:
				return mContext.getString(R.string.mailbox_name_display_search);
			case Mailbox.TYPE_ALL_MAIL:
				return mContext.getString(R.string.mailbox_name_display_all_mail);
			default:
				return originalName;
		}
	}
}
