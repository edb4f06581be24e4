/*
 * Supports an email message view by rewriting message HTML for inline images, saving attachments
 * to disk, downloading images from URLs, formatting dates and keeping per-message and
 * per-attachment state. Attachment saving depends on shared state: setShowNotification records a
 * per-attachment flag, and onSaveAttachment records the attachment under its content URI and then
 * calls performAttachmentSave. That flag decides the save folder, the media scan and the toasts.
 * hideInlineImage must run before placeInlineImages, because the latter matches the exact text the
 * former appends.
 */
package com.zenlefen.email.messageview;

import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.utility.AttachmentUtilities;
import com.android.emailcommon.utility.Utility;
import com.telriren.mail.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Formatter;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

public class MessageViewHelper {

	/**
	 * Appended right after the cid src attribute; placeInlineImages searches for src plus this
	 * exact string, so both must stay in step.
	 */
	public static String HIDE_IMAGE_CSS = " style=\"display:none\";";

	/**
	 * Per-attachment notification flag keyed by attachment id; ids never set read as false.
	 */
	private HashMap<Long, Boolean> attachmentNotifications = new HashMap<Long, Boolean>();

	private HashMap<String, MessageViewAttachmentInfo> messageInfoMap = new HashMap<String, MessageViewAttachmentInfo>();

	/**
	 * Written and read through the synchronized setter and getter below.
	 */
	public HashMap<Long, String> messageContentHolder = new HashMap<Long, String>();

	private Context mContext;

	private Account mAccount;

	public MessageViewHelper(Context context, Account account) {
		mContext = context;
		mAccount = account;
	}

	/**
	 * For an unknown id, get returns null and unboxing it throws NullPointerException, which the
	 * catch turns into false.
	 */
	public boolean canShowNotification(long attachmentId) {
		try {
			return (boolean) attachmentNotifications.get(attachmentId);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The name hashes the URL plus the current time, so repeated downloads of one URL get
	 * different names. The mime type is guessed from the URL text alone and may be null. Any I/O
	 * failure returns null; if the copy fails after the output stream opens, the partial file
	 * stays in cacheDir.
	 */
	public DownloadAttributes downloadURLImage(File cacheDir, String url) {
		DownloadAttributes attributes = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try {
			cacheDir.mkdirs();

			String name = Utility.getSmallHash(url + System.currentTimeMillis());
			File file = Utility.createUniqueFile(cacheDir, name);

			URLConnection urlConnection = new URL(url).openConnection();
			String mimeType = URLConnection.guessContentTypeFromName(url);

			is = urlConnection.getInputStream();
			fos = new FileOutputStream(file);

			IOUtils.copy(is, fos);
			attributes = new DownloadAttributes();
			attributes.file = file;
			attributes.mimeType = mimeType;

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.flush();
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return attributes;
	}

	/**
	 * Passing the same timestamp as start and end makes formatDateRange print a single abbreviated
	 * date and time, with the year shown or suppressed by showYear.
	 */
	public String formatDate(long timestamp, boolean showYear) {
		StringBuilder sb = new StringBuilder();
		Formatter formatter = new Formatter(sb);
		int flags = DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME
				| (showYear ? DateUtils.FORMAT_SHOW_YEAR : DateUtils.FORMAT_NO_YEAR);

		DateUtils.formatDateRange(mContext, formatter, timestamp, timestamp, flags);
		return sb.toString();
	}

	public synchronized String getMessageContentHolder(long messageId) {
		return messageContentHolder.get(messageId);
	}

	public MessageViewAttachmentInfo getMessageInfoMap(String contentUri) {
		return messageInfoMap.get(contentUri);
	}

	/**
	 * For content id "img1", the text ` src="cid:img1"` becomes ` id="img1" src="cid:img1"
	 * style="display:none";`. The leading space is part of the match, so an src with no space
	 * before it is left untouched.
	 */
	public String hideInlineImage(String messageText, long messageId) {

		EmailContent.Attachment[] attachmentInfos = EmailContent.Attachment.restoreAttachmentsWithMessageId(mContext, messageId);

		int count = attachmentInfos.length;
		for (int i = 0; i < count; i++) {
			EmailContent.Attachment attachment = attachmentInfos[i];
			if (attachment.mContentId != null) {
				String id = " id=\"" + attachment.mContentId + "\"";
				String src = " src=\"cid:" + attachment.mContentId + "\"";

				messageText = messageText.replace(src, id + src + MessageViewHelper.HIDE_IMAGE_CSS);
			}
		}
		return messageText;
	}

	/**
	 * Scans the file so media apps see it, then registers it with DownloadManager as a finished
	 * download; allowNotification controls the system notification.
	 */
	public void mediaScanner(String filePath, String displayName, String description, String mimeType, long length, boolean allowNotification) {

		MediaScannerConnection.scanFile(mContext, new String[] { filePath }, null, null);

		((DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE)).addCompletedDownload(displayName, description, false, mimeType, filePath,
				length, allowNotification);

	}

	/**
	 * Steps run in this order: check storage, skip if already saved, record the info under its
	 * content URI, save, then toast only when notifications are on for that attachment.
	 */
	public void onSaveAttachment(MessageViewAttachmentInfo attachments) {

		// If external storage is not available right now, give up.
		if (!Utility.isExternalStorageMounted()) {
			Utility.showToast(mContext, R.string.message_view_status_attachment_not_saved);
			return;
		}

		if (attachments.isFileSaved()) {
			return;
		}

		EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(mContext, attachments.mId);

		setMessageInfoMap(attachment.mContentUri, attachments);

		File file = performAttachmentSave(attachments, attachment.mId);
		if (canShowNotification(attachment.mId)) {
			if (file != null) {
				Utility.showToast(mContext, R.string.message_view_status_attachment_saved);
			} else {
				Utility.showToast(mContext, R.string.message_view_status_attachment_not_saved);
			}
		}
	}

	/**
	 * The attachment is loaded by info.mId; attachmentId is used only for the notification
	 * lookups. Any IOException returns null, and then no saved path is set on info.
	 */
	public synchronized File performAttachmentSave(MessageViewAttachmentInfo info, long attachmentId) {
		EmailContent.Attachment attachment = EmailContent.Attachment.restoreAttachmentWithId(mContext, info.mId);

		Uri attachmentUri = AttachmentUtilities.getAttachmentUri(mAccount.mId, attachment.mId);

		try {
			File file = null;

			File saveDir;
			// With notifications on, the file goes to the public Downloads folder and is
			// media-scanned and registered with DownloadManager. Otherwise it goes to the app's
			// cache directory with neither.
			if (canShowNotification(attachmentId)) {
				saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			} else {
				saveDir = mContext.getCacheDir();
			}

			saveDir.mkdirs();
			// getName keeps only the last path element of the attachment's file name, and the
			// canonical check below rejects any result that resolves outside saveDir.
			file = Utility.createUniqueFile(saveDir, new File(attachment.mFileName).getName());
			if (!isInsideDirectory(saveDir, file)) {
				throw new IOException("Attachment file name outside of save directory");
			}
			Uri contentUri = AttachmentUtilities.resolveAttachmentIdToContentUri(mContext.getContentResolver(), attachmentUri);

			InputStream in = mContext.getContentResolver().openInputStream(contentUri);

			OutputStream out = null;
			try {
				out = new FileOutputStream(file);

				IOUtils.copy(in, out);

				// Closing explicitly reports close errors as IOException; the closeQuietly calls
				// then only matter when copy or flush threw.
				out.flush();
				out.close();
				in.close();
			} finally {
				IOUtils.closeQuietly(out);
				IOUtils.closeQuietly(in);
			}

			String filePath = file.getAbsolutePath();

			// The scan and the DownloadManager entry happen only for the public Downloads case,
			// matching the folder chosen above.
			if (canShowNotification(attachmentId)) {
				mediaScanner(filePath, info.mName, info.mName, info.mContentType, info.mSize, true);
			}
			info.setSavedPath(filePath);
			return file;
		} catch (IOException e) {

		}
		return null;
	}

	/**
	 * The trailing separator stops a sibling with a shared prefix from passing: with dir
	 * "/data/cache", "/data/cache2/a" fails while "/data/cache/a" passes.
	 */
	private static boolean isInsideDirectory(File dir, File file) throws IOException {
		String dirPath = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * Undoes only the src part of hideInlineImage: `src="cid:img1" style="display:none";` becomes
	 * `src="<content URI>"`, while the added id attribute stays.
	 */
	public String placeInlineImages(EmailContent.Attachment info, String text) {

		text = text.replace("src=\"cid:" + info.mContentId + "\"" + MessageViewHelper.HIDE_IMAGE_CSS, "src=\"" + info.mContentUri + "\"");

		return text;
	}

	public synchronized void setMessageContentHolder(long messageId, String content) {
		messageContentHolder.put(messageId, content);
	}

	public void setMessageInfoMap(String contentUri, MessageViewAttachmentInfo info) {
		messageInfoMap.put(contentUri, info);
	}

	/**
	 * Must be called before onSaveAttachment for the same id; otherwise the file goes to the cache
	 * directory and no toast is shown.
	 */
	public void setShowNotification(long attachmentId, boolean allowNotification) {
		attachmentNotifications.put(attachmentId, allowNotification);
	}

	/**
	 * Result of downloadURLImage. It is an inner class, so each instance is tied to a
	 * MessageViewHelper.
	 */
	public class DownloadAttributes {
		public String mimeType;
		public File file;
	}
}
