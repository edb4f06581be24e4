package com.zenlefen.email;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.telriren.mail.cache.PendingActionModel;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.eventbus.event.ActionCompleteEvent;

import jakarta.mail.Flags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * What the screens do to mail: each action changes the local EmailProvider rows at once and is
 * then carried to the server by the MessagingController's worker. Read and star changes are
 * pending in the PendingActionModel until the server has them (an ActionCompleteEvent).
 */
public class Controller {

	private static final String TAG = "Controller";

	private static Controller sInstance;

	private final Context mContext;
	public final MessagingController mLegacyController;

	private Controller(Context context) {
		mContext = context;
		mLegacyController = new MessagingController(context);
	}

	public static synchronized Controller getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new Controller(context.getApplicationContext());
		}
		return sInstance;
	}

	/** Server work on the worker; a failure is logged, the local change stays. */
	private interface ServerWork {
		void run() throws MessagingException;
	}

	private void submit(final ServerWork work, final Runnable done) {
		mLegacyController.submit(new Runnable() {
			@Override
			public void run() {
				try {
					work.run();
				} catch (MessagingException e) {
					Log.w(TAG, "server action failed: " + e.getMessage());
				}
				if (done != null) {
					done.run();
				}
			}
		});
	}

	private void updateMessage(long messageId, ContentValues values) {
		mContext.getContentResolver().update(ContentUris.withAppendedId(
				EmailContent.Message.CONTENT_URI, messageId), values, null, null);
	}

	private void setFlag(final long messageId, String column, final Flags.Flag flag,
			final boolean value, final PendingActionModel.Action action) {
		PendingActionModel.getInstance().addMessageWithAction(messageId, action);
		ContentValues values = new ContentValues();
		values.put(column, value);
		updateMessage(messageId, values);
		submit(new ServerWork() {
			@Override
			public void run() throws MessagingException {
				mLegacyController.setFlag(messageId, flag, value);
			}
		}, new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new ActionCompleteEvent(messageId, action));
			}
		});
	}

	public void setMessageRead(long messageId, boolean isRead) {
		setFlag(messageId, "flagRead", Flags.Flag.SEEN, isRead,
				isRead ? PendingActionModel.Action.READ : PendingActionModel.Action.UNREAD);
	}

	public void setMessageFavorite(long messageId, boolean isFavorite) {
		setFlag(messageId, "flagFavorite", Flags.Flag.FLAGGED, isFavorite,
				isFavorite ? PendingActionModel.Action.STAR : PendingActionModel.Action.UNSTAR);
	}

	/**
	 * Moves each message into the mailbox locally, then on the server. The row's UID stays unset
	 * until the server move gives the new one, so that no sync takes it for a deleted message.
	 */
	public void moveMessages(long[] messageIds, long newMailboxId) {
		Mailbox target = Mailbox.restoreMailboxWithId(mContext, newMailboxId);
		if (target == null) {
			return;
		}
		final Map<Long, Mailbox> sources = new HashMap<>();
		for (final long messageId : messageIds) {
			EmailContent.Message message = EmailContent.Message.restoreMessageWithId(mContext,
					messageId);
			if (message == null || message.mMailboxKey == newMailboxId) {
				continue;
			}
			final Mailbox source = Mailbox.restoreMailboxWithId(mContext, message.mMailboxKey);
			if (source != null) {
				sources.put(source.mId, source);
			}
			final String uid = message.mServerId;
			ContentValues values = new ContentValues();
			values.put("mailboxKey", newMailboxId);
			values.putNull("syncServerId");
			updateMessage(messageId, values);
			submit(new ServerWork() {
				@Override
				public void run() throws MessagingException {
					mLegacyController.moveMessage(messageId, source == null ? null
							: MessagingController.serverFolderOf(source), uid);
				}
			}, null);
		}
		if (!sources.isEmpty()) {
			submit(new ServerWork() {
				@Override
				public void run() throws MessagingException {
					// once the moves are done, each source's lists take its new count on the server
					for (Mailbox source : sources.values()) {
						mLegacyController.synchronizeMailbox(source.mAccountKey, source.mId);
					}
				}
			}, null);
		}
	}

	/**
	 * Archives the messages that the mailbox shows: they move to the account's All Mail (for
	 * Gmail, that takes them out of the Inbox). Nothing moves for an account without All Mail.
	 */
	public void archiveMessages(ArrayList<MailListItem> messages, Mailbox mailbox,
			Account account) {
		long allMailId = Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_ALL_MAIL);
		if (allMailId == Mailbox.NO_MAILBOX) {
			return;
		}
		ArrayList<Long> shown = new ArrayList<Long>();
		for (MailListItem message : messages) {
			if (message.getMailboxKey() == mailbox.mId) {
				shown.add(message.getRecordId());
			}
		}
		long[] messageIds = new long[shown.size()];
		for (int i = 0; i < messageIds.length; i++) {
			messageIds[i] = shown.get(i);
		}
		moveMessages(messageIds, allMailId);
	}

	/**
	 * Moves the message to the account's Trash; one already in the Trash is deleted for good,
	 * here and on the server.
	 */
	public void deleteMessage(final long messageId) {
		PendingActionModel.getInstance().addMessageWithAction(messageId,
				PendingActionModel.Action.DELETE);
		EmailContent.Message message = EmailContent.Message.restoreMessageWithId(mContext,
				messageId);
		if (message != null) {
			final Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, message.mMailboxKey);
			if (mailbox == null || mailbox.mType == Mailbox.TYPE_TRASH) {
				final Account account = Account.restoreAccountWithId(mContext,
						message.mAccountKey);
				final String uid = message.mServerId;
				mLegacyController.deleteLocalMessage(messageId);
				submit(new ServerWork() {
					@Override
					public void run() throws MessagingException {
						mLegacyController.expungeMessage(account, mailbox == null ? null
								: MessagingController.serverFolderOf(mailbox), uid);
					}
				}, null);
			} else {
				moveMessages(new long[] {messageId}, mLegacyController.findOrCreateMailbox(
						message.mAccountKey, Mailbox.TYPE_TRASH));
			}
		}
		submit(new ServerWork() {
			@Override
			public void run() {
			}
		}, new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new ActionCompleteEvent(messageId,
						PendingActionModel.Action.DELETE));
			}
		});
	}

	/** Stores a new message (a draft) in the account's mailbox of that type, with its body. */
	public void saveToMailbox(EmailContent.Message message, int mailboxType) {
		message.mMailboxKey = mLegacyController.findOrCreateMailbox(message.mAccountKey,
				mailboxType);
		message.mSnippet = MessagingController.snippet(message.mText, message.mHtml);
		message.save(mContext);
		ContentValues body = new ContentValues();
		body.put("messageKey", message.mId);
		body.put("textContent", message.mText);
		body.put("htmlContent", message.mHtml);
		body.put("textReply", message.mTextReply);
		body.put("htmlReply", message.mHtmlReply);
		body.put("introText", message.mIntroText);
		body.put("sourceMessageKey", message.mSourceKey);
		mContext.getContentResolver().insert(EmailContent.Body.CONTENT_URI, body);
	}

	/** Puts the saved message into the Outbox and sends what waits there. */
	public void sendMessage(EmailContent.Message message) {
		ContentValues values = new ContentValues();
		values.put("mailboxKey", mLegacyController.findOrCreateMailbox(message.mAccountKey,
				Mailbox.TYPE_OUTBOX));
		updateMessage(message.mId, values);
		sendPendingMessages(message.mAccountKey);
	}

	public void sendPendingMessages(final long accountId) {
		submit(new ServerWork() {
			@Override
			public void run() throws MessagingException {
				mLegacyController.sendPendingMessages(accountId);
			}
		}, null);
	}

	/** Fetches the attachment's data from the server. */
	public void loadAttachment(final long attachmentId, final long messageId, long accountId) {
		submit(new ServerWork() {
			@Override
			public void run() throws MessagingException {
				mLegacyController.loadAttachment(attachmentId, messageId);
			}
		}, null);
	}

	/**
	 * Searches on the server (on the calling thread) and fills the account's search mailbox.
	 *
	 * @return the number of hits on the server
	 */
	public int searchMessages(long accountId, SearchParams searchParams)
			throws MessagingException {
		return mLegacyController.searchMailbox(accountId, searchParams);
	}
}
