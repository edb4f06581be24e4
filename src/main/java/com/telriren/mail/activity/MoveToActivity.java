/*
 * Lets the user pick a destination folder for a set of messages and moves them there. The two
 * static starters put the account id, message ids and conversation ids into the intent. onCreate
 * reads them and either finishes or builds the list and starts a loader. The loader builds its
 * selection from the first message's folder during the background load and delivers a sorted
 * cursor that the callback swaps into the adapter. The adapter binds each folder's display name,
 * prefixed by a parent name it recorded earlier. A tap moves every message id to the chosen folder
 * through Controller and closes the screen.
 */
package com.telriren.mail.activity;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.zenlefen.email.Controller;
import com.zenlefen.email.FolderProperties;
import com.zenlefen.email.activity.MailboxFragmentAdapter;
import com.zenlefen.email.data.ThrottlingCursorLoader;
import com.telriren.mail.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class MoveToActivity extends Activity implements AdapterView.OnItemClickListener {

	private long[] mMessageIds;
	private long[] mConversationIds;
	private long mAccountId;
	private ListView mListview;
	private MailboxAdapter mMailboxAdapter;
	/**
	 * Static handle to the current instance, passed to the adapter and the loader as their
	 * context.
	 */
	private static Context mContext;
	private LoaderManager.LoaderCallbacks<Cursor> mMailboxLoaderCallback = new MailboxListLoaderCallback();
	private static Activity fromActivity = null;

	/**
	 * Records the caller and starts this screen for a result under requestCode, using the same
	 * extra keys that onCreate reads.
	 */
	public static void startMoveToActivityForResult(Activity from,
			long accountId, long[] messageIds, long[] conversationIds,
			int requestCode) {
		fromActivity = from;
		Intent intent = new Intent(from, MoveToActivity.class);
		intent.putExtra("accountId", accountId);
		intent.putExtra("messageIds", messageIds);
		intent.putExtra("conversationIds", conversationIds);
		from.startActivityForResult(intent, requestCode);
	}

	/**
	 * Same extras as the result variant, but launched without a request code and without recording
	 * the caller.
	 */
	public static void startMoveToActivity(Context from, long accountId,
			long[] messageIds, long[] conversationIds) {
		Intent intent = new Intent(from, MoveToActivity.class);
		intent.putExtra("accountId", accountId);
		intent.putExtra("messageIds", messageIds);
		intent.putExtra("conversationIds", conversationIds);
		from.startActivity(intent);
	}

	/**
	 * Must run after mMailboxAdapter exists, because the list is handed that adapter here.
	 * initLoader with id 300 reuses a loader already registered under that id; otherwise it builds
	 * one through onCreateLoader.
	 */
	public void initViews() {
		mListview = (ListView) findViewById(R.id.moveto_list);
		mListview.setAdapter(mMailboxAdapter);
		mListview.setOnItemClickListener(this);
		getLoaderManager().initLoader(300,
				null, mMailboxLoaderCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// With the extra absent, the account id is 0, and that value goes straight into the
		// loader's selection.
		mAccountId = getIntent().getLongExtra("accountId", 0);
		mMessageIds = getIntent().getLongArrayExtra("messageIds");
		mConversationIds = getIntent().getLongArrayExtra("conversationIds");
		// The callers filter out sent and outbox messages: with none left there is nothing to move.
		if (mMessageIds == null || mMessageIds.length == 0) {
			finish();
			return;
		}
		// The layout is only inflated once there are messages to move, so a screen that finishes
		// early builds no views.
		setContentView(R.layout.activity_move_to);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		mMailboxAdapter = new MailboxAdapter(mContext);
		initViews();

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen but still falls through to super, whose result is returned.
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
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
		// Only clears the static context while it still points at this instance, so a newer
		// instance's value survives.
		if (mContext == this) {
			mContext = null;
		}
		fromActivity = null;
		super.onDestroy();
	}

	private class MailboxListLoaderCallback implements
			LoaderManager.LoaderCallbacks<Cursor> {
		/**
		 * The loader is built with selection null; the real selection is set in loadInBackground.
		 */
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			return new MailboxFragmentLoader(mContext, mAccountId, mMessageIds);
		}

		public void onLoadFinished(Loader<Cursor> loader, final Cursor c) {
			// The adapter always takes the new cursor, empty or not, inside this callback.
			mMailboxAdapter.swapCursor(c);
		}

		public void onLoaderReset(Loader<Cursor> loader) {
			// Dropping the cursor on reset keeps the adapter from holding one the loader is about
			// to release.
			mMailboxAdapter.swapCursor(null);
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long rowId) {

		// The row's orgMailboxId column is used as the target, not the rowId argument. All ids in
		// mMessageIds go to that one folder.
		long id = mMailboxAdapter.getId(position);
		com.zenlefen.email.Controller.getInstance(this).moveMessages(
				mMessageIds, id);
		finish();
	}

	/**
	 * Adapter for the list of folders a message can be moved to.
	 */
	static class MailboxAdapter extends CursorAdapter {

		// Display names of parent folders, keyed by folder id
		private static HashMap<Long, String> parentMap = new HashMap<Long, String>();

		/**
		 * Binding is delegated so the parent-name bookkeeping in bindListItem runs for each row as
		 * it is shown.
		 */
		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			bindListItem(view, context, cursor);
		}

		/**
		 * CursorAdapter.getItem returns the cursor moved to that position, so this reads the
		 * accountKey of that row.
		 */
		long getAccountId(int position) {
			return getAccountId((Cursor) getItem(position));
		}

		static long getAccountId(Cursor c) {
			return c.getLong(c.getColumnIndex("accountKey"));
		}

		/**
		 * Moves the adapter's shared cursor to position, then hands type, id and the stored
		 * displayName to FolderProperties and returns its answer.
		 */
		public String getDisplayName(Context context, int position) {
			getCursor().moveToPosition(position);
			int type = getType(getCursor());
			long id = getId(getCursor());
			String displayName = getCursor().getString(
					getCursor().getColumnIndex("displayName"));
			return FolderProperties.getInstance(context).getDisplayName(type,
					id, displayName);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.mailbox_list_item, parent, false);
		}

		public long getId(int position) {
			return getId((Cursor) getItem(position));
		}

		static int getMessageCount(Cursor c) {
			return c.getInt(c.getColumnIndex("messageCount"));
		}

		static int getUnreadCount(Cursor c) {
			return c.getInt(c.getColumnIndex("unreadCount"));
		}

		/**
		 * CursorWrapper that carries a child count.
		 */
		static class CursorWithExtras extends CursorWrapper {
			/**
			 * Fixed at construction; the wrapped cursor is used unchanged.
			 */
			public final int mChildCount;

			CursorWithExtras(Cursor cursor, int childCount) {
				super(cursor);
				mChildCount = childCount;
			}

		}

		/**
		 * Every getId helper reads this column, so ids in this list, parentMap keys and move
		 * targets are all orgMailboxId values.
		 */
		private static final String ORIGINAL_ID = "orgMailboxId";

		static long getId(Cursor c) {
			return c.getLong(c.getColumnIndex(ORIGINAL_ID));
		}

		static int getType(Cursor c) {
			return c.getInt(c.getColumnIndex("type"));
		}

		private static int getFlags(Cursor c) {
			return c.getInt(c.getColumnIndex("flags"));
		}

		private static String getDisplayName(Context context, Cursor c) {
			String displayName = c
					.getString(c.getColumnIndex("displayName"));
			int type = getType(c);
			long id = getId(c);
			return FolderProperties.getInstance(context).getDisplayName(type,
					id, displayName);
		}

		private LayoutInflater mInflater;

		public MailboxAdapter(Context context) {
			// Starts with no cursor until the loader delivers one. Flags 0 registers no content
			// observer, so updates come only from new cursors swapped in.
			super(context, null, 0);
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * parentMap is static and filled as rows are bound, so a child gets the parent prefix only
		 * if its parent was bound earlier in this process. For example, a bound parent "Work" with
		 * child "Reports" shows "Work/Reports". Under a parent named "[Gmail]", compared ignoring
		 * case, the child shows just "Reports".
		 */
		private void bindListItem(View view, final Context context, Cursor cursor) {
			long id = getId(cursor);
			int flags = getFlags(cursor);
			// Flag bits 1 and 2 both set: folder has visible children
			boolean hasParent = ((flags & 1) != 0 && (flags & 2) != 0);

			if (hasParent)
				parentMap.put(id, getDisplayName(context, cursor));

			TextView dsname = (TextView) view.findViewById(R.id.mailbox_name);
			// Text is forced to opaque black on every bind.
			dsname.setTextColor(Color.parseColor("#ff000000"));

			// parentKey is looked up against keys taken from orgMailboxId, so the two columns must
			// use the same id space.
			long parentId = cursor.getLong(cursor.getColumnIndex("parentKey"));
			if (parentMap.keySet().contains(parentId)) {
				if (!"[gmail]".equalsIgnoreCase(parentMap.get(parentId)))
					dsname.setText((parentMap.get(parentId)) + "/"
							+ getDisplayName(context, cursor));
				else
					dsname.setText(getDisplayName(context, cursor));
			} else
				dsname.setText(getDisplayName(context, cursor));
		}
	}

	/**
	 * CursorLoader for the move target folders. It sorts by type and display
	 * name and leaves out the message's current folder and some system folders.
	 */
	private static class MailboxFragmentLoader extends ThrottlingCursorLoader {
		long[] mMessageIds;
		long mAccountId;

		MailboxFragmentLoader(Context context, long accountId,
				long[] messageIds) {
			// The sort ranks type 0 first, then 9, 12, 5, 3, 6, 13, 7, 11 in that order, and every
			// other type at 10 after them. Ties are ordered by displayName with LOCALIZED
			// collation, ascending.
			super(context, Mailbox.CONTENT_URI,
					MailboxFragmentAdapter.PROJECTION, null, null,
					"CASE type WHEN 0 THEN 0 WHEN 9 THEN 1 WHEN 12 THEN 2 WHEN 5 THEN 3 WHEN 3 THEN 4 WHEN 6 THEN 5 WHEN 13 THEN 6 WHEN 7 THEN 7 WHEN 11 THEN 8 ELSE 10 END ,displayName COLLATE LOCALIZED ASC");
			mAccountId = accountId;
			mMessageIds = messageIds;
		}

		@Override
		public Cursor loadInBackground() {

			// Only the first message's folder is looked up. The array is non-empty because
			// onCreate finishes otherwise.
			EmailContent.Message msgObj = EmailContent.Message.restoreMessageWithId(getContext(),
					mMessageIds[0]);

			// The selection is built here, during the background load, because it needs that
			// message's folder. It keeps visible folders of this account with type below 64, minus
			// types 9, 5, 3, 4 and that folder when the message still exists.
			String selection = "accountKey = "
					+ mAccountId + " AND type<64 AND flagVisible=1 AND type != 9 AND type != 5 AND type != 3 AND type != 4";
			if (msgObj != null) {
				// Example: accountId 4 and a message stored in folder 17 give a selection ending
				// "AND _id != 17", so that folder is not offered.
				selection = selection + " AND _id != " + msgObj.mMailboxKey;
			}
			// The selection must be set before super.loadInBackground runs the query with it.
			setSelection(selection);
			return super.loadInBackground();
		}

		@Override
		public void onContentChanged() {
			// Defers entirely to the throttling loader's handling of content changes.
			super.onContentChanged();
		}

	}
}
