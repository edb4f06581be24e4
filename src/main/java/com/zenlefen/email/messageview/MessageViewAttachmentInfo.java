package com.zenlefen.email.messageview;

import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;

import java.io.File;
import java.net.URLConnection;

/**
 * An attachment as the message view lists it: its name, type and size, and where it was saved.
 */
public class MessageViewAttachmentInfo {

	public final long mId;
	public final String mName;
	public final String mContentType;
	/** The size of the loaded data; 0 while it is not loaded. */
	public final long mSize;
	private String mSavedPath;

	public MessageViewAttachmentInfo(EmailContent.Attachment attachment) {
		mId = attachment.mId;
		mName = attachment.mFileName;
		String type = URLConnection.guessContentTypeFromName(mName);
		mContentType = type == null ? "application/octet-stream" : type;
		mSize = TextUtils.isEmpty(attachment.mContentUri) ? 0
				: new File(Uri.parse(attachment.mContentUri).getPath()).length();
	}

	public boolean isFileSaved() {
		return mSavedPath != null;
	}

	public void setSavedPath(String path) {
		mSavedPath = path;
	}
}
