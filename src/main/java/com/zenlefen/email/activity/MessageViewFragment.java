package com.zenlefen.email.activity;

import android.app.Fragment;
import android.content.ContentUris;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.zenlefen.email.Controller;
import com.zenlefen.email.messageview.MessageViewAttachmentInfo;
import com.zenlefen.email.messageview.MessageViewHelper;
import com.zenlefen.email.view.RigidWebView;
import com.telriren.mail.R;
import com.telriren.mail.activity.MoveToActivity;
import com.telriren.mail.helper.MailContentHelper;
import com.telriren.mail.provider.MessageBody;
import com.telriren.mail.provider.MyDBHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One message: its addresses, date and subject, its body with the inline images, and its other
 * attachments, each of which can be saved to Downloads. It can be starred, deleted or moved; its
 * container hears when it was deleted or moved away.
 */
public class MessageViewFragment extends MessageViewFragmentBase implements View.OnClickListener {

	/** The screen that shows message views. */
	public interface MessageViewFragmentContainer {
		/** Whether the fragment at this position is the one on screen. */
		boolean isFragmentShown(Fragment fragment, int position);

		void onMessageDeleted();

		void onMessageMoved();
	}

	private static final String ARG_MESSAGE_ID = "messageId";
	private static final String ARG_FLAG_FAVORITE = "flagFavorite";
	private static final String ARG_POSITION = "position";

	private long mMessageId;
	private int mPosition;
	private boolean mIsFavorite;
	private EmailContent.Message mMessage;
	private MessageViewHelper mMessageViewHelper;
	/** Attachments being loaded for the inline images, and those to save once loaded. */
	private final Set<Long> mLoading = new HashSet<Long>();
	private final Set<Long> mPendingSaves = new HashSet<Long>();
	private final HashMap<Long, MessageViewAttachmentInfo> mAttachmentInfos = new HashMap<Long, MessageViewAttachmentInfo>();

	private TextView mSubjectView, mFromView, mToView, mDateView;
	private ImageView mStarView;
	private RigidWebView mContentView;
	private LinearLayout mAttachmentsView;

	/** The message and its attachments changed: it may be gone, moved or have new data. */
	private final ContentObserver mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
		@Override
		public void onChange(boolean selfChange) {
			onContentChanged();
		}
	};

	public static MessageViewFragment newInstance(long messageId, int flagFavorite, int position) {
		MessageViewFragment fragment = new MessageViewFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_MESSAGE_ID, messageId);
		args.putInt(ARG_FLAG_FAVORITE, flagFavorite);
		args.putInt(ARG_POSITION, position);
		fragment.setArguments(args);
		return fragment;
	}

	private MessageViewFragmentContainer getContainer() {
		return (MessageViewFragmentContainer) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMessageId = getArguments().getLong(ARG_MESSAGE_ID);
		mIsFavorite = getArguments().getInt(ARG_FLAG_FAVORITE) == 1;
		mPosition = getArguments().getInt(ARG_POSITION);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.message_view_fragment, container, false);
		mSubjectView = (TextView) view.findViewById(R.id.message_view_subject);
		mFromView = (TextView) view.findViewById(R.id.message_view_from);
		mToView = (TextView) view.findViewById(R.id.message_view_to);
		mDateView = (TextView) view.findViewById(R.id.message_view_date);
		mStarView = (ImageView) view.findViewById(R.id.message_view_star);
		mContentView = (RigidWebView) view.findViewById(R.id.message_view_content);
		mAttachmentsView = (LinearLayout) view.findViewById(R.id.message_view_attachments);
		mStarView.setOnClickListener(this);
		MailContentHelper.setWebView(mContentView);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mMessage = EmailContent.Message.restoreMessageWithId(getActivity(), mMessageId);
		if (mMessage == null) {
			getContainer().onMessageDeleted();
			return;
		}
		mMessageViewHelper = new MessageViewHelper(getActivity(),
				Account.restoreAccountWithId(getActivity(), mMessage.mAccountKey));
		mSubjectView.setText(mMessage.mSubject);
		mFromView.setText(showAddresses(mMessage.mFrom));
		mToView.setText(showAddresses(mMessage.mTo));
		mDateView.setText(mMessageViewHelper.formatDate(mMessage.mTimeStamp, true));
		updateStar();
		showBodyAndAttachments();
		if (!mMessage.mFlagRead && getContainer().isFragmentShown(this, mPosition)) {
			Controller.getInstance(getActivity()).setMessageRead(mMessageId, true);
		}
		getActivity().getContentResolver().registerContentObserver(
				ContentUris.withAppendedId(EmailContent.Message.CONTENT_URI, mMessageId), false,
				mObserver);
		getActivity().getContentResolver().registerContentObserver(
				EmailContent.Attachment.CONTENT_URI, true, mObserver);
	}

	@Override
	public void onDestroy() {
		if (getActivity() != null) {
			getActivity().getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}

	private void updateStar() {
		mStarView.setImageResource(mIsFavorite ? R.drawable.ic_menu_star_holo_light
				: R.drawable.ic_menu_star_off_holo_light);
	}

	/**
	 * Shows the body with each loaded inline image in place (the others load and show when they
	 * are there), and lists the other attachments.
	 */
	private void showBodyAndAttachments() {
		EmailContent.Attachment[] attachments = EmailContent.Attachment
				.restoreAttachmentsWithMessageId(getActivity(), mMessageId);
		HashMap<Long, MessageBody> bodies = new HashMap<Long, MessageBody>();
		MessageBody body = MyDBHelper.queryMessageBody(getActivity(), mMessageId);
		if (body != null) {
			bodies.put(mMessageId, body);
		}
		String html = MailContentHelper.getMailContent(mMessageId, bodies);
		if (html != null) {
			html = mMessageViewHelper.hideInlineImage(html, mMessageId);
		}
		mAttachmentsView.removeAllViews();
		for (EmailContent.Attachment attachment : attachments) {
			boolean loaded = !TextUtils.isEmpty(attachment.mContentUri);
			if (loaded) {
				mLoading.remove(attachment.mId);
			}
			if (!TextUtils.isEmpty(attachment.mContentId)) {
				if (loaded && html != null) {
					html = mMessageViewHelper.placeInlineImages(attachment, html);
				} else if (!loaded) {
					loadAttachment(attachment);
				}
				continue;
			}
			MessageViewAttachmentInfo info = mAttachmentInfos.get(attachment.mId);
			if (info == null || info.mSize == 0) {
				info = new MessageViewAttachmentInfo(attachment);
				mAttachmentInfos.put(attachment.mId, info);
			}
			if (loaded && mPendingSaves.remove(attachment.mId)) {
				mMessageViewHelper.onSaveAttachment(info);
			}
			View row = LayoutInflater.from(getActivity()).inflate(R.layout.message_view_attachment,
					mAttachmentsView, false);
			((TextView) row.findViewById(R.id.attachment_name)).setText(attachment.mFileName);
			View save = row.findViewById(R.id.attachment_save);
			save.setTag(attachment);
			save.setOnClickListener(this);
			mAttachmentsView.addView(row);
		}
		if (html != null) {
			mContentView.loadDataWithBaseURL("email://", html, "text/html", "UTF-8", null);
		}
	}

	private void loadAttachment(EmailContent.Attachment attachment) {
		if (mLoading.add(attachment.mId)) {
			Controller.getInstance(getActivity()).loadAttachment(attachment.mId, mMessageId,
					mMessage.mAccountKey);
		}
	}

	private void onContentChanged() {
		if (getActivity() == null) {
			return;
		}
		EmailContent.Message message = EmailContent.Message.restoreMessageWithId(getActivity(),
				mMessageId);
		if (message == null) {
			getActivity().getContentResolver().unregisterContentObserver(mObserver);
			getContainer().onMessageDeleted();
		} else if (message.mMailboxKey != mMessage.mMailboxKey) {
			getActivity().getContentResolver().unregisterContentObserver(mObserver);
			getContainer().onMessageMoved();
		} else if (message.mFlagLoaded != mMessage.mFlagLoaded || !mLoading.isEmpty()
				|| !mPendingSaves.isEmpty()) {
			// only a change that shows: a star or read flag leaves the body as it is
			mMessage = message;
			showBodyAndAttachments();
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.message_view_star) {
			mIsFavorite = !mIsFavorite;
			Controller.getInstance(getActivity()).setMessageFavorite(mMessageId, mIsFavorite);
			updateStar();
		} else if (view.getId() == R.id.attachment_save) {
			EmailContent.Attachment attachment = (EmailContent.Attachment) view.getTag();
			mMessageViewHelper.setShowNotification(attachment.mId, true);
			if (TextUtils.isEmpty(attachment.mContentUri)) {
				mPendingSaves.add(attachment.mId);
				loadAttachment(attachment);
			} else {
				mMessageViewHelper.onSaveAttachment(mAttachmentInfos.get(attachment.mId));
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.message_view, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.delete:
			getActivity().getContentResolver().unregisterContentObserver(mObserver);
			Controller.getInstance(getActivity()).deleteMessage(mMessageId);
			getContainer().onMessageDeleted();
			return true;
		case R.id.move:
			MoveToActivity.startMoveToActivity(getActivity(), mMessage.mAccountKey,
					new long[] { mMessageId }, null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
