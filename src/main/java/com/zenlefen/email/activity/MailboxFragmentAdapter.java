package com.zenlefen.email.activity;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.android.emailcommon.provider.Mailbox;
import com.zenlefen.email.FolderProperties;
import com.telriren.mail.R;

/**
 * The folders of the drawer, inbox first. The row of the held mailbox (the one on screen) is
 * marked; its unread count shows beside each name.
 */
public class MailboxFragmentAdapter extends CursorAdapter {

	/** Column 8 is the account, as the drawer reads it. */
	public static final String[] PROJECTION = new String[] {
			"_id", "_id AS orgMailboxId", "displayName", "type", "flags", "parentKey",
			"(SELECT count(*) FROM Message WHERE mailboxKey = Mailbox._id) AS messageCount",
			"(SELECT count(*) FROM Message WHERE mailboxKey = Mailbox._id AND flagRead = 0) AS unreadCount",
			"accountKey" };

	private static final String SORT_ORDER = "CASE type WHEN 0 THEN 0 WHEN 9 THEN 1 WHEN 12 THEN 2"
			+ " WHEN 5 THEN 3 WHEN 3 THEN 4 WHEN 6 THEN 5 WHEN 13 THEN 6 WHEN 7 THEN 7 WHEN 11 THEN 8"
			+ " ELSE 10 END, displayName";

	/** Visible mail folders, not the search results. */
	private static final String VISIBLE_SELECTION = "type < 64 AND flagVisible = 1 AND type != "
			+ Mailbox.TYPE_SEARCH;

	private final LayoutInflater mInflater;
	private long mHoldId;

	public MailboxFragmentAdapter(Context context, Object callback, boolean isDrawer) {
		super(context, null, 0);
		mInflater = LayoutInflater.from(context);
	}

	/** The inboxes of all accounts. */
	public static Loader<Cursor> createCombinedViewLoader(Context context) {
		return new CursorLoader(context, Mailbox.CONTENT_URI, PROJECTION, "type = ?",
				new String[] { String.valueOf(Mailbox.TYPE_INBOX) }, "accountKey");
	}

	/** The folders of the account; -1 as the parent gives all of them. */
	public static Loader<Cursor> createMailboxesLoader(Context context, long accountId,
			long parentMailboxId) {
		String selection = VISIBLE_SELECTION + " AND accountKey = ?";
		String[] args = new String[] { String.valueOf(accountId) };
		if (parentMailboxId != -1) {
			selection += " AND parentKey = ?";
			args = new String[] { String.valueOf(accountId), String.valueOf(parentMailboxId) };
		}
		return new CursorLoader(context, Mailbox.CONTENT_URI, PROJECTION, selection, args,
				SORT_ORDER);
	}

	/** Marks the row of this mailbox; 0 marks none (the inbox button is marked instead). */
	public void setHoldPosition(long mailboxId) {
		mHoldId = mailboxId;
	}

	public long getId(int position) {
		Cursor c = (Cursor) getItem(position);
		return c.getLong(c.getColumnIndex("orgMailboxId"));
	}

	public String getDisplayNameFromItemView(View view) {
		return ((TextView) view.findViewById(R.id.mailbox_name)).getText().toString();
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return mInflater.inflate(R.layout.mailbox_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		long id = cursor.getLong(0);
		TextView name = (TextView) view.findViewById(R.id.mailbox_name);
		name.setText(FolderProperties.getInstance(context).getDisplayName(cursor.getInt(3), id,
				cursor.getString(2)));
		name.setTypeface(null, id == mHoldId ? Typeface.BOLD : Typeface.NORMAL);
		view.setSelected(id == mHoldId);
		int unread = cursor.getInt(7);
		((TextView) view.findViewById(R.id.mailbox_unread_count)).setText(unread > 0 ? String
				.valueOf(unread) : "");
	}
}
