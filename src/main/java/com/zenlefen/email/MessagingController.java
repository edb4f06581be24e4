package com.zenlefen.email;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.telriren.mail.eventbus.event.EmailSyncEvent;
import com.telriren.mail.helper.SearchMessageEvent;
import com.zenlefen.email.mail.Sender;
import com.zenlefen.email.mail.Store;
import com.zenlefen.exchange.ExchangeFolderSync;

import org.eclipse.angus.mail.imap.AppendUID;
import org.eclipse.angus.mail.imap.IMAPFolder;

import jakarta.mail.BodyPart;
import jakarta.mail.FetchProfile;
import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.Session;
import jakarta.mail.UIDFolder;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.search.BodyTerm;
import jakarta.mail.search.FromStringTerm;
import jakarta.mail.search.MessageIDTerm;
import jakarta.mail.search.OrTerm;
import jakarta.mail.search.RecipientStringTerm;
import jakarta.mail.search.SubjectTerm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import de.greenrobot.event.EventBus;

/**
 * The IMAP/SMTP side of the engine: synchronizes the folder list and the newest messages of a
 * folder into EmailProvider (a message row, its body and its attachments; the provider puts each
 * new message into a conversation), and carries flag changes, moves, deletes, sends, searches
 * and attachment loads to the servers. A local message's syncServerId is its IMAP UID. All
 * server work runs in order on one worker thread.
 */
public class MessagingController {

	public interface ILoadMessagesResult {
		void result(int messagesCount);
	}

	/** Newest messages a folder sync brings at first, and how many more each load-more adds. */
	static final int VISIBLE_LIMIT = 25;
	static final int SEARCH_PAGE = 20;
	private static final int SNIPPET_LENGTH = 200;

	private static final String[] SYNC_PROJECTION = new String[] {
			"_id", "syncServerId", "flagRead", "flagFavorite"
	};

	private final Context mContext;
	private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
	private final Map<Long, ILoadMessagesResult> mLoadMessageResults =
			new ConcurrentHashMap<Long, ILoadMessagesResult>();
	private final Map<Long, Integer> mVisibleLimits = new ConcurrentHashMap<Long, Integer>();
	private final Map<Long, Integer> mServerCounts = new ConcurrentHashMap<Long, Integer>();

	MessagingController(Context context) {
		mContext = context;
	}

	/** Who hears how many messages the next syncs of the mailbox brought. */
	public void setLoadMessageResult(long mailboxId, ILoadMessagesResult result) {
		mLoadMessageResults.put(mailboxId, result);
	}

	/** Runs the work on the engine's worker thread, after the server work queued before it. */
	public void submit(Runnable work) {
		mWorker.execute(work);
	}

	/**
	 * The server's message count of the mailbox at its last sync, or -1 before any; a mailbox that
	 * no sync fills (drafts, outbox) holds all of its messages here.
	 */
	public int getServerCount(long mailboxId) {
		Integer count = mServerCounts.get(mailboxId);
		if (count == null && !Mailbox.isRefreshable(mContext, mailboxId)) {
			return localCount(mailboxId);
		}
		return count == null ? -1 : count;
	}

	private int localCount(long mailboxId) {
		return EmailContent.count(mContext, EmailContent.Message.CONTENT_URI, "mailboxKey=?",
				new String[] {String.valueOf(mailboxId)});
	}

	void raiseVisibleLimit(long mailboxId) {
		mVisibleLimits.put(mailboxId, getVisibleLimit(mailboxId) + VISIBLE_LIMIT);
	}

	private int getVisibleLimit(long mailboxId) {
		Integer limit = mVisibleLimits.get(mailboxId);
		return limit == null ? VISIBLE_LIMIT : limit;
	}

	private static boolean syncsWithImap(Context context, Account account) {
		return account != null
				&& HostAuth.SCHEME_IMAP.equals(account.getOrCreateHostAuthRecv(context).mProtocol);
	}

	/**
	 * Brings the account's folders into Mailbox rows, drops those gone from the server, and keeps
	 * the local Drafts and Outbox.
	 */
	void synchronizeMailboxList(long accountId) throws MessagingException {
		Account account = Account.restoreAccountWithId(mContext, accountId);
		if (!syncsWithImap(mContext, account)) {
			if (account != null) {
				// an Exchange account: its folders come from the Exchange engine
				ExchangeFolderSync.synchronizeFolders(mContext, accountId);
			}
			return;
		}
		ContentResolver resolver = mContext.getContentResolver();
		Map<String, Long> local = new HashMap<String, Long>();
		Cursor c = resolver.query(Mailbox.CONTENT_URI, new String[] {"_id", "serverId"},
				"accountKey=? AND serverId IS NOT NULL", new String[] {String.valueOf(accountId)},
				null);
		try {
			while (c.moveToNext()) {
				local.put(c.getString(1), c.getLong(0));
			}
		} finally {
			c.close();
		}
		Store store = Store.getInstance(account, mContext);
		try {
			for (Folder folder : store.getFolders()) {
				if ((folder.getType() & Folder.HOLDS_MESSAGES) == 0
						|| local.remove(folder.getFullName()) != null) {
					continue;
				}
				Mailbox mailbox = new Mailbox();
				mailbox.mDisplayName = folder.getName();
				mailbox.mServerId = folder.getFullName();
				Folder parent = folder.getParent();
				mailbox.mParentServerId = parent == null || parent.getFullName().isEmpty() ? null
						: parent.getFullName();
				mailbox.mAccountKey = accountId;
				mailbox.mType = typeOf(folder);
				mailbox.save(mContext);
			}
		} catch (jakarta.mail.MessagingException e) {
			throw new MessagingException(MessagingException.IOERROR, e.getMessage());
		} finally {
			store.close();
		}
		for (long gone : local.values()) {
			deleteLocalMessages(gone);
			resolver.delete(ContentUris.withAppendedId(Mailbox.CONTENT_URI, gone), null, null);
		}
		findOrCreateMailbox(accountId, Mailbox.TYPE_DRAFTS);
		findOrCreateMailbox(accountId, Mailbox.TYPE_OUTBOX);
	}

	/** The mailbox type of a server folder, from its special-use attribute or its name. */
	static int typeOf(Folder folder) throws jakarta.mail.MessagingException {
		if ("INBOX".equalsIgnoreCase(folder.getFullName())) {
			return Mailbox.TYPE_INBOX;
		}
		List<String> attributes = folder instanceof IMAPFolder
				? Arrays.asList(((IMAPFolder) folder).getAttributes()) : new ArrayList<String>();
		String name = folder.getName().toLowerCase();
		if (attributes.contains("\\Drafts") || name.equals("drafts")) {
			return Mailbox.TYPE_DRAFTS;
		} else if (attributes.contains("\\Sent") || name.startsWith("sent")) {
			return Mailbox.TYPE_SENT;
		} else if (attributes.contains("\\Trash") || name.equals("trash")
				|| name.startsWith("deleted")) {
			return Mailbox.TYPE_TRASH;
		} else if (attributes.contains("\\Junk") || name.equals("junk") || name.equals("spam")) {
			return Mailbox.TYPE_JUNK;
		} else if (attributes.contains("\\All") || name.equals("all mail")) {
			return Mailbox.TYPE_ALL_MAIL;
		}
		return Mailbox.TYPE_MAIL;
	}

	/** The account's mailbox of the type; a local one is made when it has none. */
	long findOrCreateMailbox(long accountId, int type) {
		long id = Mailbox.findMailboxOfType(mContext, accountId, type);
		if (id == Mailbox.NO_MAILBOX) {
			Mailbox mailbox = new Mailbox();
			mailbox.mDisplayName = FolderProperties.getInstance(mContext).getDisplayName(type, -1,
					null);
			mailbox.mAccountKey = accountId;
			mailbox.mType = type;
			mailbox.save(mContext);
			id = mailbox.mId;
		}
		return id;
	}

	/**
	 * Brings the newest messages of the mailbox's server folder (the visible limit of them) into
	 * the provider, updates the read and star flags of those it has, and drops those deleted on
	 * the server. Posts an EmailSyncEvent with the server's count (for a mailbox with no server
	 * folder, its own count); a new count loads the mailbox's lists again.
	 *
	 * @return the number of new messages
	 */
	int synchronizeMailbox(long accountId, long mailboxId) throws MessagingException {
		Account account = Account.restoreAccountWithId(mContext, accountId);
		Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, mailboxId);
		if (account == null || mailbox == null) {
			return 0;
		}
		ContentResolver resolver = mContext.getContentResolver();
		Map<Long, long[]> local = new HashMap<Long, long[]>();
		Cursor c = resolver.query(EmailContent.Message.CONTENT_URI, SYNC_PROJECTION,
				"mailboxKey=? AND syncServerId IS NOT NULL",
				new String[] {String.valueOf(mailboxId)}, null);
		try {
			while (c.moveToNext()) {
				local.put(Long.parseLong(c.getString(1)),
						new long[] {c.getLong(0), c.getInt(2), c.getInt(3)});
			}
		} finally {
			c.close();
		}
		// a mailbox with no server folder holds all of its messages here; an Exchange folder
		// stays empty: the Exchange engine brings it no mail
		int[] counts = mailbox.mServerId == null ? new int[] {0, localCount(mailboxId)}
				: !syncsWithImap(mContext, account) ? new int[] {0, 0}
				: inFolder(account, mailbox.mServerId, Folder.READ_ONLY, (store, folder) -> {
			int newMessages = 0;
			int total = folder.getMessageCount();
			Message[] messages = total == 0 ? new Message[0]
					: folder.getMessages(Math.max(1, total - getVisibleLimit(mailboxId) + 1),
							total);
			FetchProfile profile = new FetchProfile();
			profile.add(FetchProfile.Item.ENVELOPE);
			profile.add(FetchProfile.Item.FLAGS);
			profile.add(UIDFolder.FetchProfileItem.UID);
			folder.fetch(messages, profile);
			long oldest = Long.MAX_VALUE;
			for (Message message : messages) {
				long uid = folder.getUID(message);
				oldest = Math.min(oldest, uid);
				long[] row = local.remove(uid);
				boolean read = message.isSet(Flags.Flag.SEEN);
				boolean favorite = message.isSet(Flags.Flag.FLAGGED);
				if (row == null) {
					saveMessage((MimeMessage) message, String.valueOf(uid), account, mailboxId);
					newMessages++;
				} else if ((row[1] != 0) != read || (row[2] != 0) != favorite) {
					ContentValues values = new ContentValues();
					values.put("flagRead", read);
					values.put("flagFavorite", favorite);
					resolver.update(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI,
							row[0]), values, null, null);
				}
			}
			// those left in the window of the newest messages were deleted on the server
			for (Map.Entry<Long, long[]> gone : local.entrySet()) {
				if (gone.getKey() >= oldest || messages.length == 0) {
					deleteLocalMessage(gone.getValue()[0]);
				}
			}
			return new int[] {newMessages, total};
		});
		int newMessages = counts[0];
		int total = counts[1];
		Integer before = mServerCounts.put(mailboxId, total);
		EventBus.getDefault().post(new EmailSyncEvent(accountId, mailboxId, total));
		if (before == null || before != total) {
			// the lists load again with the new count, also when the sync wrote nothing
			resolver.notifyChange(ContentUris.withAppendedId(Mailbox.CONTENT_URI, mailboxId), null);
		}
		ILoadMessagesResult result = mLoadMessageResults.get(mailboxId);
		if (result != null) {
			result.result(newMessages);
		}
		if (mailbox.mType == Mailbox.TYPE_INBOX && newMessages > 0) {
			NotificationController.getInstance(mContext).notifyNewMessages(accountId, mailboxId);
		}
		return newMessages;
	}

	/** Inserts the message row, its body and its attachment rows. */
	private long saveMessage(MimeMessage message, String uid, Account account, long mailboxId)
			throws jakarta.mail.MessagingException, IOException {
		BodyParts parts = new BodyParts();
		parts.collect(message);
		Address[] from = addresses(message.getFrom());
		Date sent = message.getSentDate();
		Date received = message.getReceivedDate();
		ContentValues values = new ContentValues();
		values.put("syncServerId", uid);
		values.put("syncServerTimeStamp", (received != null ? received : sent != null ? sent
				: new Date()).getTime());
		values.put("timeStamp", (sent != null ? sent : received != null ? received : new Date())
				.getTime());
		values.put("subject", message.getSubject());
		values.put("displayName", from.length == 0 ? null : from[0].getPersonal() != null
				? from[0].getPersonal() : from[0].getAddress());
		values.put("flagRead", message.isSet(Flags.Flag.SEEN));
		values.put("flagFavorite", message.isSet(Flags.Flag.FLAGGED));
		values.put("flagLoaded", 1);
		values.put("flagAttachment", !parts.mAttachments.isEmpty());
		values.put("flags", 0);
		values.put("messageId", message.getMessageID());
		values.put("mailboxKey", mailboxId);
		values.put("accountKey", account.mId);
		values.put("fromList", Address.pack(from));
		values.put("toList", Address.pack(addresses(message.getRecipients(Message.RecipientType.TO))));
		values.put("ccList", Address.pack(addresses(message.getRecipients(Message.RecipientType.CC))));
		values.put("bccList",
				Address.pack(addresses(message.getRecipients(Message.RecipientType.BCC))));
		values.put("replyToList", Address.pack(addresses(message.getReplyTo())));
		values.put("inReplyTo", message.getHeader("In-Reply-To", " "));
		values.put("referencesId", message.getHeader("References", " "));
		values.put("snippet", snippet(parts.mText, parts.mHtml));
		long messageKey = ContentUris.parseId(mContext.getContentResolver().insert(
				EmailContent.Message.CONTENT_URI, values));
		ContentValues body = new ContentValues();
		body.put("messageKey", messageKey);
		body.put("textContent", parts.mText);
		body.put("htmlContent", parts.mHtml);
		mContext.getContentResolver().insert(EmailContent.Body.CONTENT_URI, body);
		for (Part part : parts.mAttachments) {
			EmailContent.Attachment attachment = new EmailContent.Attachment();
			attachment.mFileName = part.getFileName();
			attachment.mContentId = part instanceof MimeBodyPart
					? stripAngles(((MimeBodyPart) part).getContentID()) : null;
			attachment.mMessageKey = messageKey;
			attachment.mAccountKey = account.mId;
			attachment.save(mContext);
		}
		return messageKey;
	}

	private static String stripAngles(String contentId) {
		return contentId == null ? null : contentId.replaceAll("^<|>$", "");
	}

	/** The start of a message's text (or of its HTML's words), as the list rows show it. */
	public static String snippet(String plain, String html) {
		String text = plain != null ? plain : html != null ? html.replaceAll("<[^>]*>", " ") : "";
		text = text.replaceAll("\\s+", " ").trim();
		return text.length() > SNIPPET_LENGTH ? text.substring(0, SNIPPET_LENGTH) : text;
	}

	private static Address[] addresses(jakarta.mail.Address[] list) {
		if (list == null) {
			return new Address[0];
		}
		List<Address> addresses = new ArrayList<Address>();
		for (jakarta.mail.Address address : list) {
			if (address instanceof InternetAddress) {
				InternetAddress internet = (InternetAddress) address;
				addresses.add(new Address(internet.getAddress(), internet.getPersonal()));
			}
		}
		return addresses.toArray(new Address[addresses.size()]);
	}

	/** The text and HTML of a message, and its attachment parts in their order. */
	private static class BodyParts {
		String mText;
		String mHtml;
		final List<Part> mAttachments = new ArrayList<Part>();

		void collect(Part part) throws jakarta.mail.MessagingException, IOException {
			boolean attached = Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())
					|| part.getFileName() != null;
			if (part.isMimeType("multipart/*")) {
				Multipart multipart = (Multipart) part.getContent();
				for (int i = 0; i < multipart.getCount(); i++) {
					collect(multipart.getBodyPart(i));
				}
			} else if (!attached && part.isMimeType("text/plain") && mText == null) {
				mText = part.getContent().toString();
			} else if (!attached && part.isMimeType("text/html") && mHtml == null) {
				mHtml = part.getContent().toString();
			} else if (part instanceof BodyPart) {
				mAttachments.add(part);
			}
		}
	}

	/** A stored message with its mailbox, its folder on the server and its account. */
	private static class Located {
		EmailContent.Message mMessage;
		Mailbox mMailbox;
		String mFolderServerId;
		Account mAccount;
	}

	/** The message with its mailbox and its IMAP account, or null when one is missing. */
	private Located locate(long messageId) {
		Located located = new Located();
		located.mMessage = EmailContent.Message.restoreMessageWithId(mContext, messageId);
		if (located.mMessage == null) {
			return null;
		}
		located.mMailbox = Mailbox.restoreMailboxWithId(mContext, located.mMessage.mMailboxKey);
		located.mAccount = Account.restoreAccountWithId(mContext, located.mMessage.mAccountKey);
		if (located.mMailbox != null) {
			located.mFolderServerId = serverFolderOf(located.mMailbox);
		}
		return located.mMailbox == null || !syncsWithImap(mContext, located.mAccount) ? null
				: located;
	}

	/** The mailbox's folder on the server; search results stay in the folder that was searched. */
	static String serverFolderOf(Mailbox mailbox) {
		return mailbox.mType == Mailbox.TYPE_SEARCH ? mailbox.mParentServerId : mailbox.mServerId;
	}

	/** Sets or clears a flag (SEEN, FLAGGED) of the message on the server. */
	void setFlag(long messageId, Flags.Flag flag, boolean value) throws MessagingException {
		Located where = locate(messageId);
		if (where == null || where.mMessage.mServerId == null) {
			return;
		}
		inFolder(where.mAccount, where.mFolderServerId, Folder.READ_WRITE, (store, folder) -> {
			Message message = messageByUid(folder, where.mMessage.mServerId);
			if (message != null) {
				message.setFlag(flag, value);
			}
			return null;
		});
	}

	/**
	 * Moves the message, which the caller already put into the target mailbox locally, from its
	 * folder on the server to the target's folder (made on the server when missing), and keeps
	 * its UID there.
	 */
	void moveMessage(long messageId, String sourceServerId, String uid)
			throws MessagingException {
		Located where = locate(messageId);
		if (where == null || sourceServerId == null || uid == null) {
			return;
		}
		Mailbox target = where.mMailbox;
		inFolder(where.mAccount, sourceServerId, Folder.READ_WRITE, (store, source) -> {
			Message message = messageByUid(source, uid);
			if (message != null) {
				Folder folder = serverFolder(store, target);
				AppendUID[] moved = source.copyUIDMessages(new Message[] {message}, folder);
				message.setFlag(Flags.Flag.DELETED, true);
				source.expunge(new Message[] {message});
				setServerId(messageId, moved != null && moved[0] != null
						? String.valueOf(moved[0].uid) : null);
			}
			return null;
		});
	}

	/** The mailbox's folder on the server, made there (and named in the row) when missing. */
	private Folder serverFolder(Store store, Mailbox mailbox)
			throws MessagingException, jakarta.mail.MessagingException {
		Folder folder = store.getFolder(mailbox.mServerId != null ? mailbox.mServerId
				: mailbox.mDisplayName);
		if (!folder.exists()) {
			folder.create(Folder.HOLDS_MESSAGES);
		}
		if (mailbox.mServerId == null) {
			ContentValues values = new ContentValues();
			values.put("serverId", folder.getFullName());
			mailbox.update(mContext, values);
			mailbox.mServerId = folder.getFullName();
		}
		return folder;
	}

	/** A message whose new UID is unknown is dropped here, and the next sync brings it back. */
	private void setServerId(long messageId, String uid) {
		if (uid == null) {
			deleteLocalMessage(messageId);
			return;
		}
		ContentValues values = new ContentValues();
		values.put("syncServerId", uid);
		mContext.getContentResolver().update(ContentUris.withAppendedId(
				EmailContent.Message.CONTENT_URI, messageId), values, null, null);
	}

	/** Deletes the message on the server for good; its local row is already gone. */
	void expungeMessage(Account account, String folderServerId, String uid)
			throws MessagingException {
		if (!syncsWithImap(mContext, account) || folderServerId == null || uid == null) {
			return;
		}
		inFolder(account, folderServerId, Folder.READ_WRITE, (store, folder) -> {
			Message message = messageByUid(folder, uid);
			if (message != null) {
				message.setFlag(Flags.Flag.DELETED, true);
				folder.expunge(new Message[] {message});
			}
			return null;
		});
	}

	/** The message row with its body and attachment rows. */
	void deleteLocalMessage(long messageId) {
		ContentResolver resolver = mContext.getContentResolver();
		resolver.delete(EmailContent.Body.CONTENT_URI, "messageKey=" + messageId, null);
		resolver.delete(EmailContent.Attachment.CONTENT_URI, "messageKey=" + messageId, null);
		resolver.delete(ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, messageId),
				null, null);
	}

	/** Each message of the mailbox, with its body and attachment rows. */
	private void deleteLocalMessages(long mailboxId) {
		Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"_id"}, "mailboxKey=?", new String[] {String.valueOf(mailboxId)},
				null);
		try {
			while (c.moveToNext()) {
				deleteLocalMessage(c.getLong(0));
			}
		} finally {
			c.close();
		}
	}

	/**
	 * Sends each message of the account's Outbox over SMTP, then puts it into Sent: on the server
	 * (but for Gmail, whose server keeps its own copy: the local row takes its UID) and locally.
	 */
	void sendPendingMessages(long accountId) throws MessagingException {
		Account account = Account.restoreAccountWithId(mContext, accountId);
		long outboxId = Mailbox.findMailboxOfType(mContext, accountId, Mailbox.TYPE_OUTBOX);
		if (account == null || outboxId == Mailbox.NO_MAILBOX) {
			return;
		}
		List<Long> pending = new ArrayList<Long>();
		Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"_id"}, "mailboxKey=?", new String[] {String.valueOf(outboxId)},
				null);
		try {
			while (c.moveToNext()) {
				pending.add(c.getLong(0));
			}
		} finally {
			c.close();
		}
		if (pending.isEmpty()) {
			return;
		}
		long sentId = findOrCreateMailbox(accountId, Mailbox.TYPE_SENT);
		Sender sender = Sender.getInstance(mContext, account);
		sender.open();
		try {
			for (long messageId : pending) {
				MimeMessage mime = buildMimeMessage(messageId);
				sender.sendMessage(mime);
				ContentValues values = new ContentValues();
				values.put("mailboxKey", sentId);
				values.putNull("syncServerId");
				mContext.getContentResolver().update(ContentUris.withAppendedId(
						EmailContent.Message.CONTENT_URI, messageId), values, null, null);
				if (syncsWithImap(mContext, account) && !account.isGmailAccount(mContext)) {
					appendToSent(account, sentId, messageId, mime);
				} else if (syncsWithImap(mContext, account)) {
					takeUidOfServerCopy(account, sentId, messageId, mime);
				}
			}
		} catch (jakarta.mail.MessagingException | IOException e) {
			throw new MessagingException(MessagingException.IOERROR, e.getMessage());
		} finally {
			sender.close();
		}
	}

	private void appendToSent(Account account, long sentId, long messageId, MimeMessage mime)
			throws MessagingException, jakarta.mail.MessagingException {
		Store store = Store.getInstance(account, mContext);
		try {
			IMAPFolder sent = (IMAPFolder) serverFolder(store,
					Mailbox.restoreMailboxWithId(mContext, sentId));
			mime.setFlag(Flags.Flag.SEEN, true);
			AppendUID[] appended = sent.appendUIDMessages(new Message[] {mime});
			setServerId(messageId, appended != null && appended[0] != null
					? String.valueOf(appended[0].uid) : null);
		} finally {
			store.close();
		}
	}

	/**
	 * The row of a message whose copy the server (Gmail) put into Sent itself takes the copy's
	 * UID, so that the next sync of Sent knows it.
	 */
	private void takeUidOfServerCopy(Account account, long sentId, long messageId,
			MimeMessage mime) throws MessagingException, jakarta.mail.MessagingException {
		String folderServerId = Mailbox.restoreMailboxWithId(mContext, sentId).mServerId;
		String id = mime.getMessageID();
		if (folderServerId == null || id == null) {
			return;
		}
		String uid = inFolder(account, folderServerId, Folder.READ_ONLY, (store, folder) -> {
			Message[] copies = folder.search(new MessageIDTerm(id));
			return copies.length == 0 ? null : String.valueOf(folder.getUID(copies[0]));
		});
		if (uid != null) {
			setServerId(messageId, uid);
		}
	}

	/** The MIME form of a stored message: its text (with the quoted text) and attachments. */
	private MimeMessage buildMimeMessage(long messageId)
			throws jakarta.mail.MessagingException, IOException {
		final EmailContent.Message message = EmailContent.Message.restoreMessageWithId(mContext,
				messageId);
		MimeMessage mime = new MimeMessage(Session.getInstance(new Properties())) {
			@Override
			protected void updateMessageID() throws jakarta.mail.MessagingException {
				setHeader("Message-ID", message.mMessageId);
			}
		};
		mime.addFrom(InternetAddress.parse(message.mFrom));
		if (!TextUtils.isEmpty(message.mTo)) {
			mime.setRecipients(Message.RecipientType.TO, InternetAddress.parse(message.mTo));
		}
		if (!TextUtils.isEmpty(message.mCc)) {
			mime.setRecipients(Message.RecipientType.CC, InternetAddress.parse(message.mCc));
		}
		if (!TextUtils.isEmpty(message.mBcc)) {
			mime.setRecipients(Message.RecipientType.BCC, InternetAddress.parse(message.mBcc));
		}
		mime.setSubject(message.mSubject, "UTF-8");
		mime.setSentDate(new Date(message.mTimeStamp));
		String text = "";
		long sourceKey = EmailContent.NOT_SAVED;
		Cursor c = mContext.getContentResolver().query(EmailContent.Body.CONTENT_URI,
				new String[] {"textContent", "introText", "textReply", "sourceMessageKey"},
				"messageKey=?", new String[] {String.valueOf(messageId)}, null);
		try {
			if (c.moveToFirst()) {
				for (int i = 0; i < 3; i++) {
					text += c.isNull(i) ? "" : (i == 0 ? "" : "\n") + c.getString(i);
				}
				sourceKey = c.getLong(3);
			}
		} finally {
			c.close();
		}
		// A reply (flag 1) answers its source, and a reply or forward refers to the source's
		// thread, so that the recipient's app puts it into the same conversation.
		c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"messageId", "referencesId"}, "_id=?",
				new String[] {String.valueOf(sourceKey)}, null);
		try {
			if (c.moveToFirst() && !c.isNull(0)) {
				if ((message.mFlags & 1) != 0) {
					mime.setHeader("In-Reply-To", c.getString(0));
				}
				mime.setHeader("References", (c.isNull(1) ? "" : c.getString(1) + " ")
						+ c.getString(0));
			}
		} finally {
			c.close();
		}
		EmailContent.Attachment[] attachments = EmailContent.Attachment
				.restoreAttachmentsWithMessageId(mContext, messageId);
		if (attachments.length == 0) {
			mime.setText(text, "UTF-8");
			return mime;
		}
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart textPart = new MimeBodyPart();
		textPart.setText(text, "UTF-8");
		multipart.addBodyPart(textPart);
		for (EmailContent.Attachment attachment : attachments) {
			if (attachment.mContentUri != null) {
				MimeBodyPart part = new MimeBodyPart();
				part.attachFile(new File(Uri.parse(attachment.mContentUri).getPath()));
				part.setFileName(attachment.mFileName);
				multipart.addBodyPart(part);
			}
		}
		mime.setContent(multipart);
		return mime;
	}

	/**
	 * Searches the server folder of the params' mailbox and puts a page of the hits, from the
	 * params' offset on, newest first, into the account's search mailbox (emptied for a new
	 * search; its parentServerId names the folder searched), posting a SearchMessageEvent for
	 * each.
	 *
	 * @return the number of hits on the server
	 */
	int searchMailbox(long accountId, SearchParams params) throws MessagingException {
		Account account = Account.restoreAccountWithId(mContext, accountId);
		Mailbox mailbox = Mailbox.restoreMailboxWithId(mContext, params.mMailboxId);
		if (!syncsWithImap(mContext, account) || mailbox == null || mailbox.mServerId == null) {
			return 0;
		}
		long searchId = findOrCreateMailbox(accountId, Mailbox.TYPE_SEARCH);
		ContentValues searched = new ContentValues();
		searched.put("parentServerId", mailbox.mServerId);
		mContext.getContentResolver().update(ContentUris.withAppendedId(Mailbox.CONTENT_URI,
				searchId), searched, null, null);
		if (params.mOffset == 0) {
			deleteLocalMessages(searchId);
		}
		return inFolder(account, mailbox.mServerId, Folder.READ_ONLY, (store, folder) -> {
			String filter = params.mFilter;
			Message[] hits = folder.search(new OrTerm(new jakarta.mail.search.SearchTerm[] {
					new SubjectTerm(filter), new FromStringTerm(filter),
					new RecipientStringTerm(Message.RecipientType.TO, filter),
					new BodyTerm(filter)}));
			for (int i = hits.length - 1 - params.mOffset;
					i >= 0 && i >= hits.length - params.mOffset - SEARCH_PAGE; i--) {
				long id = saveMessage((MimeMessage) hits[i], String.valueOf(folder.getUID(hits[i])),
						account, searchId);
				SearchMessageEvent event = new SearchMessageEvent();
				event.messageId = id;
				event.message = EmailContent.Message.restoreMessageWithId(mContext, id);
				EventBus.getDefault().post(event);
			}
			return hits.length;
		});
	}

	/**
	 * Fetches the data of the attachment (the same-numbered attachment part of its message on the
	 * server) into a file of the app, and points its contentUri there.
	 */
	void loadAttachment(long attachmentId, long messageId) throws MessagingException {
		Located where = locate(messageId);
		if (where == null || where.mMessage.mServerId == null) {
			return;
		}
		EmailContent.Attachment[] attachments = EmailContent.Attachment
				.restoreAttachmentsWithMessageId(mContext, messageId);
		int index = 0;
		while (index < attachments.length && attachments[index].mId != attachmentId) {
			index++;
		}
		final int found = index;
		inFolder(where.mAccount, where.mFolderServerId, Folder.READ_ONLY, (store, folder) -> {
			Message message = messageByUid(folder, where.mMessage.mServerId);
			BodyParts parts = new BodyParts();
			if (message != null) {
				parts.collect(message);
			}
			if (found < parts.mAttachments.size()) {
				File file = new File(mContext.getDir("attachments", Context.MODE_PRIVATE),
						String.valueOf(attachmentId));
				try (InputStream in = parts.mAttachments.get(found).getInputStream();
						OutputStream out = new FileOutputStream(file)) {
					in.transferTo(out);
				}
				ContentValues values = new ContentValues();
				values.put("contentUri", Uri.fromFile(file).toString());
				mContext.getContentResolver().update(ContentUris.withAppendedId(
						EmailContent.Attachment.CONTENT_URI, attachmentId), values, null, null);
			}
			return null;
		});
	}

	/** Work on an open folder of the server, with the store it is of. */
	private interface FolderWork<T> {
		T run(Store store, IMAPFolder folder)
				throws MessagingException, jakarta.mail.MessagingException, IOException;
	}

	/**
	 * Opens the account's server folder in the mode, runs the work on it, closes it and the
	 * store; a fault of the server comes out as an IOERROR with its message.
	 */
	private <T> T inFolder(Account account, String folderServerId, int mode, FolderWork<T> work)
			throws MessagingException {
		Store store = Store.getInstance(account, mContext);
		try {
			IMAPFolder folder = (IMAPFolder) store.getFolder(folderServerId);
			folder.open(mode);
			T result = work.run(store, folder);
			folder.close(false);
			return result;
		} catch (jakarta.mail.MessagingException | IOException e) {
			throw new MessagingException(MessagingException.IOERROR, e.getMessage());
		} finally {
			store.close();
		}
	}

	private static Message messageByUid(IMAPFolder folder, String uid)
			throws jakarta.mail.MessagingException {
		return folder.getMessageByUID(Long.parseLong(uid));
	}
}
