/*
 * Shows one mail conversation as an expandable list, with a reply/reply-all/forward footer, a star
 * toggle and menu actions to delete, mark unread, archive or move. onCreate reads the intent
 * extras, builds the views and adapter, registers with EventBus and starts the loader.
 * onLoadFinished reduces the cursor to one item per message ID on the main thread. A worker thread
 * then loads attachments and bodies, tracks sent items and decides which items are open. The
 * worker posts the result to the handler, which replaces mMaillistItems in place and may scroll.
 * mMaillistItems and mCachedEmailBodies are shared with the adapter and changed on the main
 * thread; mSentEmails is also its own lock.
 */
package com.telriren.mail.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.LoaderManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.Controller;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.NotificationController;
import com.zenlefen.email.activity.MessageCompose;
import com.zenlefen.email.provider.EmailProviderConversationHelper;
import com.telriren.common.appstate.UIAttributeRegistry;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;
import com.telriren.mail.adapter.MailListAdapterBase;
import com.telriren.mail.adapter.MailListAdapterMultiChoice;
import com.telriren.mail.adapter.MessagesAdapter;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.eventbus.event.ArchiveEvent;
import com.telriren.mail.helper.ArchiveMessages;
import com.telriren.mail.helper.HelperUtils;
import com.telriren.mail.provider.MessageBody;
import com.telriren.mail.provider.MyDBHelper;
import com.telriren.mail.provider.SDAccount;
import com.telriren.mail.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class MailListActivity extends Activity implements View.OnClickListener {

	/**
	 * Intent extra keys written by actionMailListActivity and read back in onCreate.
	 */
	private static final String ARG_CONVERSATION_ID = "conversationId";
	private static final String ARG_SUBJECT = "subject";
	private static final String ARG_MAILBOXNAME = "mailBoxName";
	private static final String ARG_LIST_CONTEXT = "listContext";

	private static final int HANDLER_LOADFINISHED = 3;
	/**
	 * Request code for MoveToActivity; onActivityResult finishes this activity for this code
	 * whatever the result code is.
	 */
	public static final int REQUESTCODE_SUCCESS = 1;

	private static final int LOADER_ID_MESSAGES_LOADER = 1;

	/**
	 * Static registry of list adapters keyed by the view context's mailbox id. onDestroy removes
	 * an entry only while it still holds this activity's adapter, so another instance that
	 * replaced it keeps its entry.
	 */
	public static HashMap<Long, MailListAdapterBase> adapterMaps = new HashMap<Long, MailListAdapterBase>();

	// Views
	private ProgressBar mStatusSpinner;
	private RelativeLayout listViewHolder;

	private ListView mMailListView;
	private TextView mTopBarTitle;
	private ImageView mTopBarStar;
	private Button mBottomReply;
	private Button mBottomReplyAll;
	private Button mBottomForward;

	private MailListAdapterMultiChoice mMailListAdapter;
	/**
	 * Handed to the adapter in initView, so it is refilled in place and never reassigned.
	 */
	private List<MailListItem> mMaillistItems = new ArrayList<MailListItem>();
	private EmailProviderConversationHelper mConversationHelper;

	/**
	 * Items from mailboxes of type 4, keyed by message ID, kept across loads of this activity and
	 * used as the lock for the worker thread.
	 */
	private HashMap<String, MailListItem> mSentEmails = new HashMap<String, MailListItem>();
	/**
	 * Record id to body cache shared with the adapter; filled on the main thread by a runnable
	 * posted from the load thread.
	 */
	private HashMap<Long, MessageBody> mCachedEmailBodies = new HashMap<Long, MessageBody>();

	private MessageListContext mViewContext;
	private Mailbox mMailbox;
	private Account mAccount;
	private Activity mContext;
	private long mCurConversationId;
	/**
	 * Passed to suspendMessageNotification; set false in onPause and true in onResume.
	 */
	private boolean mResumed;
	/**
	 * Scroll state saved in onPause and restored in onResume.
	 */
	private Parcelable listState;

	/**
	 * Row limit passed to the loader only for EAS accounts; other accounts get 0.
	 */
	private int mMaxNum = 25;
	private String mCurSubject = "";
	private String mCurMailBoxName = "";
	/**
	 * A load only ever sets this true, from any row whose favorite flag is above zero; the star
	 * click toggles it.
	 */
	private boolean mIsStarred = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case HANDLER_LOADFINISHED:

				// update adapter
				mMailListAdapter.setMailBoxType(msg.arg2);
				// Clear and refill rather than reassign, because the adapter holds this same list
				// object.
				mMaillistItems.clear();
				mMaillistItems.addAll((List<MailListItem>) msg.obj);
				mMailListAdapter.notifyDataSetChanged();

				// scroll to the requested position
				final int selection = msg.arg1;
				if (selection != -1) {
					// Selection is set 100 ms later instead of at once, after notifyDataSetChanged
					// has been handled.
					mMailListView.postDelayed(new Runnable() {

						@Override
						public void run() {
							mMailListView.setSelection(selection);
						}
					}, 100);
				}
				updateStarredState();
				break;
			}
		}
	};
	private final LoaderManager.LoaderCallbacks<Cursor> LOADER_CALLBACKS = new LoaderManager.LoaderCallbacks<Cursor>() {

		// True from loader creation until the worker thread sends the first result. While true,
		// unread messages are marked read, the last item is opened and the list scrolls.
		private boolean mIsFirstLoad;

		@Override
		public Loader<Cursor> onCreateLoader(final int id, final Bundle args) {
			final MessageListContext viewContext = mViewContext;
			mIsFirstLoad = true;
			// Offset 0; the limit is mMaxNum only for EAS accounts.
			return MessagesAdapter.createLoader(mContext, viewContext, 0,
					mAccount.isEasAccount(mContext) ? mMaxNum : 0,
					mCurConversationId);
		}

		@Override
		public void onLoadFinished(final Loader<Cursor> loader,
				final Cursor data) {
			// cancel status bar email notifications
			final NotificationManager notificationMgr = (NotificationManager) mContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Clears every notification this app has shown, not only those for this conversation.
			notificationMgr.cancelAll();

			// Assumes the loader built by MessagesAdapter.createLoader returns this wrapper type.
			final MessagesAdapter.MessagesCursorWrapper cursor = (MessagesAdapter.MessagesCursorWrapper) data;

			// When the wrapper did not find a mailbox, mMailbox keeps its previous value.
			if (cursor.mIsFound) {
				mMailbox = cursor.mMailbox;
			}

			// Since DB holds multiple entries with same message ID, we need to
			// use a LinkedHashMap
			final LinkedHashMap<String, MailListItem> curListItemMap = new LinkedHashMap<String, MailListItem>();

			final ArrayList<Long> msgDbIds = new ArrayList<Long>();
			if (cursor.moveToFirst()) {
				do {
					// Column 15 holds the message ID and column 7 the mailbox id; the other
					// columns map to the setters below.
					final String messageId = cursor.getString(15);
					final int mailboxId = cursor.getInt(7);
					final int mailboxType = Mailbox.getMailboxType(mContext,
							mailboxId);
					// Keep the first row per message ID, unless this row is in a type 3 mailbox
					if (!curListItemMap.containsKey(messageId) || mailboxType == Mailbox.TYPE_DRAFTS) {
						final MailListItem item = new MailListItem(mContext);
						curListItemMap.put(messageId, item);

						item.setMessageId(messageId);
						item.setRecordId(cursor.getLong(0));
						// Every row that builds an item adds its record id, including a row whose
						// item is later replaced by a drafts row.
						msgDbIds.add(cursor.getLong(0));
						item.setDisplayName(cursor.getString(1));
						final long timeMills = cursor.getLong(2);
						item.setTimestamp(timeMills);
						String timeStr = Utils.formatTimestamp(mContext, timeMills);
						final Date date = new Date(timeMills);
						final String dateDetail = Utils.getDateDetail(mContext, date);
						// The detailed date form, when available, replaces the formatted
						// timestamp.
						if (dateDetail != null) {
							timeStr = dateDetail;
						}
						item.setTime(timeStr);
						item.setSubject(cursor.getString(3));
						item.setFlagRead(cursor.getInt(4));
						item.setFlagFavorite(cursor.getInt(5));
						item.setFlagAttachment(cursor.getInt(6));
						item.setMailboxKey(cursor.getInt(7));
						item.setAccountKey(cursor.getInt(8));
						item.setFromList(cursor.getString(9));
						item.setToList(cursor.getString(10));
						item.setSnippet(cursor.getString(11));
						item.setFlags(cursor.getInt(12));
						item.setCcList(cursor.getString(13));
						item.setBccList(cursor.getString(14));

						if (item.getFlagFavorite() > 0) {
							mIsStarred = true;
						}
					}
				} while (cursor.moveToNext());
			}

			// Snapshots are taken on the main thread so the worker never reads the live lists the
			// adapter is using.
			final List<MailListItem> maillistItems = new ArrayList<MailListItem>(
					curListItemMap.values());
			final List<MailListItem> shownItems = new ArrayList<MailListItem>(
					mMaillistItems);
			final HashMap<Long, MessageBody> knownBodies = new HashMap<Long, MessageBody>(
					mCachedEmailBodies);

			new Thread(new Runnable() {
				@Override
				public void run() {

					final HashMap<String, MailListItem> cloned;
					// Copied under the lock; after the loop, whatever is still in the copy is a
					// sent item missing from this load.
					synchronized (mSentEmails) {
						cloned = new HashMap<String, MailListItem>(mSentEmails);
					}
					final HashMap<Long, MessageBody> loadedBodies = new HashMap<Long, MessageBody>();
					final HashMap<Long, List<EmailContent.Attachment>> attachmentMap = new HashMap<Long, List<EmailContent.Attachment>>();
					final List<EmailContent.Attachment> attachments = EmailContent.Attachment
							.restoreAttachmentsWithMessageIds(mContext,
									msgDbIds);
					// Only attachments with a content id are grouped by message key. Those with no
					// content URI and bit 2 of mFlags clear also get a download requested.
					for (final EmailContent.Attachment attachment : attachments) {
						if (!TextUtils.isEmpty(attachment.mContentId)) {
							List<EmailContent.Attachment> entries = attachmentMap
									.get(attachment.mMessageKey);
							if (entries == null) {
								entries = new ArrayList<EmailContent.Attachment>();
							}
							entries.add(attachment);
							attachmentMap.put(attachment.mMessageKey, entries);
							if (TextUtils.isEmpty(attachment.mContentUri)
									&& (attachment.mFlags & 2) == 0) {
								Controller.getInstance(mContext)
										.loadAttachment(attachment.mId,
												attachment.mMessageKey,
												attachment.mAccountKey);
							}
						}
					}
					// Index of the first item that ends up open; it becomes the scroll target on
					// the first load.
					int unreadIndex = -1;
					for (final MailListItem model : maillistItems) {
						final String mId = model.getMessageId();
						model.setLoadedInlineAttachments(attachmentMap
								.get(model.getRecordId()));
						final int mailBoxType = Mailbox.getMailboxType(
								mContext, model.getMailboxKey());
						model.setMailboxType(mailBoxType);
						synchronized (mSentEmails) {
							// Type 4 items are opened and tracked by message ID; an item of any
							// other type drops its ID from the tracking map.
							if (mailBoxType == 4) {
								model.setOpenMailContent(true);
								mSentEmails.put(mId, model);
							} else {
								mSentEmails.remove(mId);
							}
						}
						// Only bodies missing from the snapshot are queried. A null body is not
						// cached, so it is queried again on the next load.
						if (!knownBodies.containsKey(model.getRecordId())) {
							final MessageBody body = MyDBHelper
									.queryMessageBody(mContext,
											model.getRecordId());
							if (body != null) {
								loadedBodies.put(model.getRecordId(),
										body);
							}
						}

						if (cloned.containsKey(mId)) {
							cloned.remove(mId);
						}

						// unread messages are shown expanded
						if (model.getFlagRead() == 0) {
							model.setOpenMailContent(true);

							// Only the first load marks unread messages read; later loads still
							// open them but leave the flag alone.
							if (mIsFirstLoad) {
								Controller.getInstance(mContext)
										.setMessageRead(model.getRecordId(),
												true);
							}
						}

						// An item already shown keeps its current open state, overriding the
						// unread and sent rules. For example, an unread item the user collapsed
						// stays collapsed after a reload.
						final MailListItem oldItem = findMailListItem(shownItems,
								model.getRecordId());
						if (oldItem != null) {
							model.setOpenMailContent(oldItem.isOpenMailContent());
						}
						if (model.isOpenMailContent() && unreadIndex == -1) {
							unreadIndex = maillistItems.indexOf(model);
						}
					}
					// Sent items not in this load are appended after the loaded rows, in HashMap
					// iteration order.
					if (cloned.size() > 0) {
						final Collection<MailListItem> sendingModels = cloned
								.values();
						for (final MailListItem sendingModel : sendingModels) {
							maillistItems.add(sendingModel);
						}
					}

					// On the first load the last item is opened; it is the scroll target only when
					// no earlier item is open.
					if (mIsFirstLoad && !maillistItems.isEmpty()) {
						maillistItems.get(maillistItems.size() - 1).setOpenMailContent(true);
						if (unreadIndex == -1) {
							unreadIndex = maillistItems.size() - 1;
						}
					}
					final Message msg = new Message();
					msg.what = HANDLER_LOADFINISHED;
					// Clearing the flag here makes later results neither scroll nor mark messages
					// read.
					msg.arg1 = mIsFirstLoad ? unreadIndex : -1;
					mIsFirstLoad = false;
					msg.arg2 = mMailbox == null ? 0 : mMailbox.mType;
					msg.obj = maillistItems;
					// Posted before sendMessage on the same handler, so the body cache is filled
					// before the list update runs.
					handler.post(new Runnable() {
						@Override
						public void run() {
							mCachedEmailBodies.putAll(loadedBodies);
						}
					});
					handler.sendMessage(msg);
				}
			}).start();
		}

		@Override
		public void onLoaderReset(final Loader<Cursor> loader) {
			// Empties the adapter and forgets the mailbox once the cursor is no longer valid.
			mMailListAdapter.clear();
			mMailListAdapter.notifyDataSetChanged();
			mMailbox = null;
		}

	};

	/**
	 * Launches this screen with the extras that onCreate reads.
	 */
	public static void actionMailListActivity(final Activity context,
			MessageListContext listContext, long conversationId,
			String subject, String mBoxName) {
		final Intent i = new Intent(context, MailListActivity.class);
		i.putExtra(ARG_LIST_CONTEXT, listContext);
		i.putExtra(ARG_CONVERSATION_ID, conversationId);
		i.putExtra(ARG_SUBJECT, subject);
		i.putExtra(ARG_MAILBOXNAME, mBoxName);
		context.startActivity(i);
	}

	private void adjustMessageNotification(final boolean userOrientationChange) {
		final long accountId = SDAccount.mCurrentAccountId;
		final long mailboxId = mViewContext.getMailboxId();
		// only for regular mail or combined views, not other types of viewer
		if (mailboxId == -2L || mailboxId > 0) {
			if (userOrientationChange) {
				Utility.updateLastSeenMessageKey(mContext, accountId);
			}
			NotificationController.getInstance(mContext)
					.suspendMessageNotification(mResumed, accountId);
		}
	}

	/**
	 * Archives the current conversation
	 */
	private void archiveConversation() {
		// Looks up the account's mailbox of type 0 and archives the conversation as a one-element
		// id array. The spinner stays up until onEventMainThread receives the ArchiveEvent.
		final Mailbox archiveBox = Mailbox.restoreMailboxOfType(mContext,
				mAccount.mId, 0);
		final long[] cIds = new long[1];
		cIds[0] = mCurConversationId;
		showProgressBarSpinner(true);
		new ArchiveMessages(mContext, mAccount, cIds, archiveBox).execute();
	}

	/**
	 * Linear search of the given copy of the list shown. Returns null for a record that is not
	 * shown yet.
	 */
	private MailListItem findMailListItem(final List<MailListItem> shownItems,
			final long recordId) {
		for (final MailListItem item : shownItems) {
			if (recordId == item.getRecordId()) {
				return item;
			}
		}

		return null;
	}

	/**
	 * Delegates the filtering of message ids to HelperUtils.
	 */
	private long[] getFilteredMsgIds(final long[] msgIds) {
		return HelperUtils.getFilteredMsgIds(mContext, msgIds);
	}

	private long[] getMsgIdsFromMailListItems() {
		return HelperUtils.getMsgIdsFromMailListItems(mMaillistItems);

	}

	private void initActionBar() {
		final android.app.ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(mCurMailBoxName);
	}

	private void setFavoriteConversation(final boolean isStarred) {
		// Nothing to do for an empty list; otherwise every shown record gets the new favorite
		// value.
		if (mMaillistItems == null || mMaillistItems.size() == 0) {
			return;
		}

		for (final MailListItem item : mMaillistItems) {
			final long mId = item.getRecordId();
			Controller.getInstance(this).setMessageFavorite(mId, isStarred);
		}
	}

	/**
	 * initLoader reuses a live loader with this id, so onCreateLoader and mIsFirstLoad reset run
	 * only when none exists.
	 */
	private void startLoading() {
		getLoaderManager().initLoader(LOADER_ID_MESSAGES_LOADER, null,
				LOADER_CALLBACKS);
	}

	private void updateStarredState() {
		final int iconResId = mIsStarred ? R.drawable.ic_menu_star_holo_light
				: R.drawable.ic_menu_star_off_holo_light;
		mTopBarStar.setBackgroundResource(iconResId);
	}

	public int getAdapterCheckedCount() {
		// Returns 0 until initView has built the adapter.
		if (null != mMailListAdapter) {
			return mMailListAdapter.getCheckedItemCount();
		} else {
			return 0;
		}
	}

	/**
	 * Must run after mViewContext and mContext are set, since the adapter and adapterMaps use
	 * them.
	 */
	public void initView(Bundle savedInstanceState) {
		final View loadingView = getLayoutInflater().inflate(
				R.layout.loading_indicator, null);

		final View replyBottombar = getLayoutInflater().inflate(
				R.layout.mail_list_reply_footer, null);

		mMailListView = (ListView) findViewById(R.id.list);
		mMailListView.setEmptyView(loadingView);
		mStatusSpinner = (ProgressBar) findViewById(R.id.status_spinner);

		mTopBarTitle = (TextView) findViewById(R.id.top_bar_title);
		mTopBarStar = (ImageView) findViewById(R.id.top_bar_star);

		mBottomReply = (Button) replyBottombar
				.findViewById(R.id.bottom_bar_reply);
		mBottomReplyAll = (Button) replyBottombar
				.findViewById(R.id.bottom_bar_reply_all);
		mBottomForward = (Button) replyBottombar
				.findViewById(R.id.bottom_bar_forward);

		listViewHolder = (RelativeLayout) findViewById(R.id.list_view_holder);

		mTopBarTitle.setText(mCurSubject);
		
		mTopBarTitle.setTypeface(UIAttributeRegistry.sRobotoRegular);
		
		mBottomReply.setOnClickListener(this);
		mBottomReplyAll.setOnClickListener(this);
		mBottomForward.setOnClickListener(this);
		mTopBarStar.setOnClickListener(this);

		mMailListAdapter = new MailListAdapterMultiChoice(mContext,
				mViewContext, savedInstanceState, mMaillistItems,
				mCachedEmailBodies);

		adapterMaps.put(mViewContext.getMailboxId(), mMailListAdapter);

		mMailListView.setAdapter(mMailListAdapter);
		// The reply bar is the first footer; a 100 dp spacer that cannot be selected follows it.
		mMailListView.addFooterView(replyBottombar);
		 View transparentContainer = new View(this);
		 AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
		 (int) (UiUtil.convertDpToPixel(100.0F, this)));
		 transparentContainer.setLayoutParams(param);
		 mMailListView.addFooterView(transparentContainer, null, false);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUESTCODE_SUCCESS) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Reply, reply-all and forward act on the adapter's last item; the star toggle flips the
		// flag, writes it to every record and redraws the icon.
		final MailListItem lastMsgItem = mMailListAdapter.getLastMailListItem();
		switch (v.getId()) {
		case R.id.top_bar_star:
			mIsStarred = !mIsStarred;
			// Updates starred status
			setFavoriteConversation(mIsStarred);
			updateStarredState();
			break;
		case R.id.bottom_bar_reply:
			MessageCompose.actionReply(mContext, lastMsgItem.getRecordId(),
					false);
			break;
		case R.id.bottom_bar_reply_all:
			MessageCompose.actionReply(mContext, lastMsgItem.getRecordId(),
					true);
			break;
		case R.id.bottom_bar_forward:
			MessageCompose.actionForward(mContext, lastMsgItem.getRecordId());
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mConversationHelper = new EmailProviderConversationHelper(this, null);

		mViewContext = (MessageListContext) getIntent().getParcelableExtra(
				ARG_LIST_CONTEXT);
		// A missing conversation id becomes 0, which is passed to the loader as is.
		mCurConversationId = getIntent().getLongExtra(ARG_CONVERSATION_ID, 0);
		mCurSubject = getIntent().getStringExtra(ARG_SUBJECT);
		mCurMailBoxName = getIntent().getStringExtra(ARG_MAILBOXNAME);

		setContentView(R.layout.fragment_mail_list);
		// Assigned before restoreAccountWithId and initView, both of which use it.
		mContext = this;
		mAccount = Account.restoreAccountWithId(mContext,
				mViewContext.mAccountId);

		initActionBar();
		initView(savedInstanceState);

		// Both registrations are undone in onDestroy.
		EventBus.getDefault().register(mMailListAdapter);
		EventBus.getDefault().register(this);

		startLoading();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.mail_conversation_actionbar, menu);

		final MenuItem itemArchive = menu.findItem(R.id.action_archive);
		// archive button only for Gmail accounts
		itemArchive.setVisible(mAccount.isGmailAccount(mContext));

		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(mMailListAdapter);
		EventBus.getDefault().unregister(this);
		// Compares references so that only this activity's own adapter entry is removed.
		if (adapterMaps.get(mViewContext.getMailboxId()) == mMailListAdapter) {
			adapterMaps.remove(mViewContext.getMailboxId());
		}
	}

	/**
	 * Called on the main thread by EventBus after an archive completes, then closes the
	 * conversation.
	 */
	public void onEventMainThread(final ArchiveEvent event) {
		// hide the spinner shown while archiving
		showProgressBarSpinner(false);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key code, so no key reaches the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			break;
		case R.id.action_delete:
			// Delete and mark unread act on the whole conversation, then close the screen.
			mConversationHelper.deleteConversationMessages(
					mCurConversationId, mViewContext.mAccountId);
			finish();
			break;
		case R.id.action_unread:
			mConversationHelper.readConversationMessages(
					mCurConversationId, false);
			finish();
			break;
		case R.id.action_archive:
			archiveConversation();
			break;
		case R.id.action_move:
			// Moves every shown message after HelperUtils filters the ids; onActivityResult
			// finishes this activity when the move screen returns.
			final long[] messageIds = getFilteredMsgIds(getMsgIdsFromMailListItems());
			MoveToActivity.startMoveToActivityForResult(mContext,
					mAccount.mId, messageIds, null, REQUESTCODE_SUCCESS);
			break;
		}
		// super is called for every item, including those handled above.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		listState = mMailListView.onSaveInstanceState();
		mResumed = false;
		adjustMessageNotification(true);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (listState != null) {
			mMailListView.onRestoreInstanceState(listState);
		}
		adjustMessageNotification(false);
		mResumed = true;
		updateStarredState();
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// The adapter saves its state here, and the same bundle goes back to its constructor on
		// recreation.
		mMailListAdapter.save(outState);
	}

	protected void showProgressBarSpinner(final boolean visible) {
		// Runs on the UI thread so it can be called from any thread; the spinner and the list
		// holder are always shown opposite each other.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (visible) {
					mStatusSpinner.setVisibility(View.VISIBLE);
					listViewHolder.setVisibility(View.GONE);
				} else {
					mStatusSpinner.setVisibility(View.GONE);
					listViewHolder.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}
