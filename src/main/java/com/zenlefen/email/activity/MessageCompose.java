package com.zenlefen.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.emailcommon.mail.Address;

/**
 * The composer: a new mail, a reply (to the sender or to all), a forward, or a draft edited again.
 * It is also opened for mailto: links.
 */
public class MessageCompose extends Activity {

	private static final String ACTION_REPLY = "com.zenlefen.email.intent.action.REPLY";
	private static final String ACTION_REPLY_ALL = "com.zenlefen.email.intent.action.REPLY_ALL";
	private static final String ACTION_FORWARD = "com.zenlefen.email.intent.action.FORWARD";
	private static final String ACTION_EDIT_DRAFT = "com.zenlefen.email.intent.action.EDIT_DRAFT";

	private static final String EXTRA_ACCOUNT_ID = "account_id";
	private static final String EXTRA_MESSAGE_ID = "message_id";

	public static void actionCompose(Context context, long accountId) {
		actionCompose(context, accountId, null, null, null);
	}

	public static void actionCompose(Context context, long accountId, String name, String address) {
		actionCompose(context, accountId, name, address, null);
	}

	/** A new mail from the account, to the named address (when given), with the subject (when given). */
	public static void actionCompose(Context context, long accountId, String name, String address,
			String subject) {
		Intent intent = new Intent(context, MessageCompose.class);
		intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
		if (address != null) {
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
					new Address(address, name).pack() });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		context.startActivity(intent);
	}

	public static void actionReply(Context context, long messageId, boolean replyAll) {
		startWithMessage(context, replyAll ? ACTION_REPLY_ALL : ACTION_REPLY, messageId);
	}

	public static void actionForward(Context context, long messageId) {
		startWithMessage(context, ACTION_FORWARD, messageId);
	}

	public static void actionEditDraft(Context context, long messageId) {
		startWithMessage(context, ACTION_EDIT_DRAFT, messageId);
	}

	private static void startWithMessage(Context context, String action, long messageId) {
		Intent intent = new Intent(context, MessageCompose.class);
		intent.setAction(action);
		intent.putExtra(EXTRA_MESSAGE_ID, messageId);
		context.startActivity(intent);
	}
}
