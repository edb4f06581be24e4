package com.zenlefen.email.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.android.emailcommon.provider.EmailContent;

import java.util.List;

/**
 * A message body whose inline images ("cid:" sources) show the loaded attachments of the same
 * content id. While one is still loading, the view needs an update once it is there.
 */
public class InlineImageRigidWebView extends RigidWebView {

	private boolean mNeedsUpdate;

	public InlineImageRigidWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The html with each loaded inline image in place of its "cid:" reference. */
	public String updateContentWithInlineImages(String html, List<EmailContent.Attachment> attachments) {
		mNeedsUpdate = false;
		if (attachments == null) {
			return html;
		}
		for (EmailContent.Attachment attachment : attachments) {
			if (TextUtils.isEmpty(attachment.mContentId)) {
				continue;
			}
			if (TextUtils.isEmpty(attachment.mContentUri)) {
				mNeedsUpdate = true;
			} else {
				html = html.replace("cid:" + attachment.mContentId, attachment.mContentUri);
			}
		}
		return html;
	}

	public boolean needsUpdate() {
		return mNeedsUpdate;
	}

	/** Forgets the images of the message shown before another one. */
	public void clearImageData() {
		mNeedsUpdate = false;
		clearCache(false);
	}
}
