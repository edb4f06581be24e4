/*
 * Searches one account's mail from a text field placed in the action bar and lists the matches. A
 * search key press starts a SearchAsync task, which takes one of two paths. For accounts where
 * isEasAccount holds and isHotmail does not, it queries the local database and posts the rows as a
 * SearchEvent. For other accounts it asks Controller to search, then starts a cursor loader on the
 * account's search mailbox, whose callbacks turn rows into MailListItem objects and post them.
 * onEventMainThread swaps each posted list into the adapter, while mTotalResults and
 * mRunningSearchTask decide when scrolling fetches another page.
 */
package com.telriren.mail.activity;

import android.app.ActionBar;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.zenlefen.email.Controller;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.activity.MessageCompose;
import com.zenlefen.email.activity.MessagesAdapter;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;
import com.telriren.mail.adapter.ContactRelationMailAdapter;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.helper.SearchMessageEvent;
import com.telriren.mail.provider.MyDBHelper;
import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, LoggedOutActivityMarker {

	/**
	 * Backing list shared with mMailListAdapter; each SearchEvent replaces its whole contents
	 * rather than appending.
	 */
	private List<MailListItem> mData = new ArrayList<MailListItem>();
	private ContactRelationMailAdapter mMailListAdapter;
	/**
	 * Message objects keyed by message id, filled from SearchMessageEvent posts and handed to the
	 * adapter; emptied at the start of every new search.
	 */
	private HashMap<Long, EmailContent.Message> mMessages;

	private MessageListContext mViewContext;
	private Account mAccount;
	private EditText mSearchView;
	private ListView mSearchResultListView;
	private TextView mNoSearchResults;
	private ViewGroup mListFooterView;
	/**
	 * Total match count reported by the last finished search. It is compared with the list size to
	 * choose the footer and to decide whether scrolling may fetch another page. It is reset to 0
	 * by the clear button and by any task started with offset 0.
	 */
	private int mTotalResults = 0;
	/**
	 * Last visible position that already triggered a page check, so repeated onScroll calls at the
	 * same position do not request again.
	 */
	private int mPreviousLastPosition = 0;
	/**
	 * Non-null only while a search task is in flight; onPostExecute sets it back to null.
	 */
	private AsyncTask mRunningSearchTask = null;
	private ImageButton mBtnClear;
	private ProgressBar mProgressBar;
	private static final int LOADER_ID_MESSAGES_LOADER = 1;
	private Handler handler = new Handler();
	/**
	 * One callbacks object reused across loader restarts; its search mailbox must be set before
	 * the loader is created or restarted.
	 */
	SearchLoaderCallbacks LOADER_CALLBACKS = new SearchLoaderCallbacks();

	/**
	 * Checking the footer count keeps removal from running when no footer is attached.
	 */
	private void hideLoadingMoreFooter() {
		if (mSearchResultListView.getFooterViewsCount() > 0) {
			mSearchResultListView.removeFooterView(mListFooterView);
		}
	}

	/**
	 * Checking the footer count keeps the footer from being added a second time.
	 */
	private void showLoadingMoreFooter() {
		if (mSearchResultListView.getFooterViewsCount() == 0) {
			mSearchResultListView.addFooterView(mListFooterView);
		}
	}

	/**
	 * Loads whatever is stored in the account's search mailbox. The mailbox is looked up again
	 * before each load because onCreateLoader reads its id. The first call uses initLoader; later
	 * calls use restartLoader so a new search rereads rows instead of reusing the earlier cursor.
	 */
	private void startLoading(String query) {
		final LoaderManager lm = getLoaderManager();
		Mailbox mb = Mailbox.restoreMailboxOfType(this,
				mViewContext.mAccountId, Mailbox.TYPE_SEARCH);
		LOADER_CALLBACKS.setSearchMailbox(mb);
		Loader<Cursor> loader = lm.getLoader(LOADER_ID_MESSAGES_LOADER);
		if (loader == null) {
			lm.initLoader(LOADER_ID_MESSAGES_LOADER, null, LOADER_CALLBACKS);
		} else {
			lm.restartLoader(LOADER_ID_MESSAGES_LOADER, null, LOADER_CALLBACKS);
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// Posting a SearchEvent with a null list after zeroing mTotalResults makes
		// onEventMainThread empty the list and remove the footer.
		case R.id.btn_search_clear:
			mSearchView.setText("");
			mBtnClear.setVisibility(View.GONE);
			mNoSearchResults.setVisibility(View.GONE);
			if (mProgressBar != null)
				mProgressBar.setVisibility(View.GONE);
			mTotalResults = 0;
			SearchEvent event = new SearchEvent();
			EventBus.getDefault().post(event);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// EventBus delivers onEvent on the posting thread and onEventMainThread on the main
		// thread; registration here is paired with unregister in onDestroy.
		EventBus.getDefault().register(this);

		mMessages = new HashMap<Long, EmailContent.Message>();
		// The "viewContext" extra supplies the account and mailbox ids that later code reads
		// directly, so the launching intent must include it.
		mViewContext = (MessageListContext) getIntent().getParcelableExtra(
				"viewContext");
		mMailListAdapter = new ContactRelationMailAdapter(this, mData, mMessages);
		MailListActivity.adapterMaps.put(-9L, mMailListAdapter);

		final ActionBar actionBar = getActionBar();
		setContentView(R.layout.mail_search_result);

		mSearchResultListView = (ListView) findViewById(R.id.result_list);
		mSearchResultListView.setAdapter(mMailListAdapter);
		mSearchResultListView.setOnItemClickListener(this);

		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		LayoutInflater inflater = getLayoutInflater();
		View customSearchView = inflater.inflate(
				R.layout.actionbar_search_view, null);

		mSearchView = (EditText) customSearchView
				.findViewById(R.id.action_search_result);
		mSearchView.setHint(R.string.search_hint);
		mSearchView.setHintTextColor(getResources().getColor(
				R.color.cs_actionbar_hint));
		mSearchView.setTextColor(getResources().getColor(
				R.color.cs_actionbar_title));

		mBtnClear = (ImageButton) customSearchView
				.findViewById(R.id.btn_search_clear);
		actionBar.setCustomView(customSearchView);
		mBtnClear.setOnClickListener(this);

		mNoSearchResults = (TextView) findViewById(R.id.no_search_results);
		mProgressBar = (ProgressBar) findViewById(R.id.email_search_progressbar);

		// Inflated with the list as parent only for layout params, and not attached;
		// showLoadingMoreFooter attaches it.
		mListFooterView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.message_list_item_footer, mSearchResultListView,
				false);
		mListFooterView.requestDisallowInterceptTouchEvent(true);

		mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Clearing the map and adapter first keeps old results off screen while the new
				// search runs; any running task is cancelled and the new one starts at offset 0.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mMessages.clear();
					mMailListAdapter.clear();
					mMailListAdapter.notifyDataSetChanged();
					UiUtil.hideKeyboard(SearchActivity.this);
					mProgressBar.setVisibility(View.VISIBLE);
					String queryString = mSearchView.getText().toString()
							.trim();

					if (mRunningSearchTask != null) {
						mRunningSearchTask.cancel(true);
					}
					mRunningSearchTask = new SearchAsync(SearchActivity.this,
							queryString, 0).execute();
					return true;
				}
				return false;
			}
		});

		mSearchView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					mBtnClear.setVisibility(View.VISIBLE);
				} else {
					mBtnClear.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mSearchResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 10 and visibleItemCount 8 give lastPosition 18; with
				// totalItemCount 22, 18 >= 16 passes, and if mTotalResults is 40 a page starting
				// at offset 21 is requested.
				int lastPosition = firstVisibleItem + visibleItemCount;
				// Load the next page when the list nears its end and more results exist
				if (lastPosition >= totalItemCount - 6 && visibleItemCount > 0
						&& mPreviousLastPosition != lastPosition) {
					// While the footer is attached, totalItemCount includes it, so totalItemCount
					// - 1 is the number of result rows already shown.
					if ((mTotalResults > totalItemCount)) {
						mPreviousLastPosition = lastPosition;
						// The position is recorded before the in-flight check, so a page skipped
						// because a task was running is not retried until the last position
						// changes.
						if (mRunningSearchTask != null)
							return;
						String queryString = mSearchView.getText().toString()
								.trim();
						mRunningSearchTask = new SearchAsync(
								SearchActivity.this, queryString,
								totalItemCount - 1).execute();
					}
				}

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Runs on the posting thread; null events are ignored.
	 */
	public void onEvent(SearchMessageEvent event) {
		if (event != null) {
			mMessages.put(event.messageId, event.message);
		}
	}

	/**
	 * A null searchResult leaves the list empty. The footer stays while the total exceeds the rows
	 * held.
	 */
	public void onEventMainThread(SearchEvent event) {
		mData.clear();
		if (event.searchResult != null) {
			mData.addAll(event.searchResult);
		}

		if (mTotalResults > mData.size()) {
			showLoadingMoreFooter();
		} else {
			hideLoadingMoreFooter();
		}
		mMailListAdapter.notifyDataSetChanged();
		if (mProgressBar != null && mProgressBar.isShown()
				&& (mData.size() >= 0 || mNoSearchResults.getVisibility() == View.VISIBLE)) {
			SearchActivity.this.runOnUiThread(new Runnable() {
			    @Override
			    public void run() {
				    mProgressBar.setVisibility(View.GONE);
			    }
			});
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions at or past the data size are the footer row.
		if (position >= mData.size()) {
			return;
		}
		MailListItem item = mMailListAdapter.getItem(position);
		// mAccount is assigned only in SearchAsync.doInBackground, so result rows exist only after
		// a search has set it. This branch mirrors the search path choice.
		if (mAccount.isEasAccount(this) && !mAccount.isHotmail(this)) {
			SimpleMailDetailActivity.createMailDetailActivityFromNotification(
					this, mViewContext.mAccountId, item.getMailboxKey(),
					item.getRecordId());
		} else {
			EmailContent.Message msg = EmailContent.Message
					.restoreMessageWithId(this, item.getRecordId());
			// Drafts open in the composer for editing rather than in the detail view.
			if (Mailbox.getMailboxType(this, item.getMailboxKey()) == Mailbox.TYPE_DRAFTS) {
				MessageCompose.actionEditDraft(this, item.getRecordId());
			} else {
				// Prefer another copy of the same server message, if one exists
				for (MailListItem i : MyDBHelper
						.queryAllMessageFromServerId(this, msg.mServerId)) {
					if (item.getRecordId() != i.getRecordId()) {
						item = i;
						break;
					}
				}
				SimpleMailDetailActivity.createMailDetailActivityFromNotification(
						this, mViewContext.mAccountId,
						item.getMailboxKey(), item.getRecordId());
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar actions click
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			break;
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

	/**
	 * Carries a full replacement list for the result view; null means no rows.
	 */
	private static class SearchEvent {
		List<MailListItem> searchResult;
	}

	/**
	 * Runs one search off the main thread and returns the total match count; onPreExecute and
	 * onPostExecute run on the main thread.
	 */
	private class SearchAsync extends AsyncTask<Void, Void, Integer> {

		Context context;
		private final String queryString;
		/**
		 * 0 for a fresh search; for paging it is the number of rows already shown.
		 */
		private int offset;
		long mailboxId;
		private List<MailListItem> mailListItems;

		public SearchAsync(Context context, String queryString, int offset) {
			this.context = context;
			this.queryString = queryString;
			this.offset = offset;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			int totalResult = 0;
			mAccount = Account.restoreAccountWithId(context,
					mViewContext.mAccountId);
			if (mAccount.isGmailAccount(context)) {
				mailboxId = Mailbox.findMailboxOfType(context, mAccount.mId,
						13);
				// The chosen mailbox id is written back into mViewContext, so later searches and
				// SearchParams use it.
				mViewContext.setmMailboxId(mailboxId);
			} else {
				mailboxId = mViewContext.getMailboxId();
			}
			try {
				SearchParams sp = new SearchParams(mailboxId, queryString);
				sp.mOffset = offset;
				// On this path sp is not used, and the total is the size of the whole local match
				// list.
				if (mAccount.isEasAccount(context) && !mAccount.isHotmail(context)) {
					mailListItems = MyDBHelper
							.queryDatabase_message_forSearch(context,
									queryString, mAccount.mId);
					if (mailListItems != null) {
						totalResult = mailListItems.size();
					}
				} else {
					// Controller returns the total count; the matching rows themselves are read
					// afterwards from the search mailbox through the loader.
					totalResult = Controller.getInstance(
							getApplicationContext()).searchMessages(
							mViewContext.mAccountId, sp);
				}
			} catch (MessagingException e) {
				// On failure the task returns 0, which shows the no-results view.
				e.printStackTrace();
			}
			return totalResult;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Same account test as doInBackground, so results arrive the same way they were
			// produced.
			if (mAccount.isEasAccount(context) && !mAccount.isHotmail(context)) {
				SearchEvent searchEvent = new SearchEvent();
				searchEvent.searchResult = mailListItems;
				// Called on the main thread, EventBus delivers main-thread subscribers
				// immediately, so onEventMainThread runs before mTotalResults is updated below and
				// compares against the previous total.
				EventBus.getDefault().post(searchEvent);
			} else {
				startLoading(queryString);
			}
			mNoSearchResults.setVisibility(result > 0 ? View.GONE
					: View.VISIBLE);
			mTotalResults = result;
			// Clearing the task lets the scroll listener start the next page.
			mRunningSearchTask = null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mNoSearchResults.setVisibility(View.GONE);
			// Only a fresh search resets the total; paging keeps it so the scroll check stays
			// valid.
			if (offset == 0) {
				mTotalResults = 0;
			}
		}

	}

	/**
	 * Creates a MessagesCursorLoader for the account and search mailbox, turns its rows into list
	 * items, and posts them as SearchEvent objects.
	 */
	private class SearchLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

		Mailbox mSearchMailbox;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			Loader<Cursor> loader = new MessagesAdapter.MessagesCursorLoader(SearchActivity.this,
					mViewContext.mAccountId, mSearchMailbox.mId);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			List<MailListItem> list = null;
			// Column positions follow the loader's projection. An empty cursor leaves list null,
			// which onEventMainThread treats as no rows.
			if (data.moveToFirst()) {
				list = new ArrayList<MailListItem>();
				do {
					MailListItem item = new MailListItem(
							getApplicationContext());
					item.setRecordId(data.getInt(0));
					item
							.setDisplayName(data
									.getString(3));
					item.setTimestamp(data
							.getLong(5));
					item.setSubject(data
							.getString(4));
					item.setFlagRead(data
							.getInt(6));
					item.setFlagFavorite(data
							.getInt(7));
					item.setFlagAttachment(data
							.getInt(8));
					item.setMailboxKey(data
							.getInt(1));
					item.setAccountKey(data
							.getInt(2));
					item.setFromList(data
							.getString(11));
					item.setSnippet(data
							.getString(10));
					list.add(item);
				} while (data.moveToNext());
			}
			SearchEvent event = new SearchEvent();
			event.searchResult = list;
			EventBus.getDefault().post(event);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// handle reset
			SearchEvent event = new SearchEvent();
			// Posting an empty list empties the result view when the loader's cursor goes away.
			event.searchResult = new ArrayList<MailListItem>();
			EventBus.getDefault().post(event);
		}

		public void setSearchMailbox(Mailbox mailbox) {
			mSearchMailbox = mailbox;
		}

	}
}
