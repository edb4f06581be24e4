/*
 * Shows one message in a MessageViewFragment and closes when that message is deleted or moved. The
 * static helpers build the launch intent carrying account, mailbox and message ids, and as a side
 * effect set TYPE_BACK_WAY and SDAccount.mCurrentAccountId. onCreate requires the mailbox and
 * message extras. startActivity is overridden so mailto links open the in-app composer.
 */
package com.telriren.mail.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.zenlefen.email.activity.MessageCompose;
import com.zenlefen.email.activity.MessageViewFragment;
import com.zenlefen.email.activity.MessageViewFragmentBase;
import com.telriren.mail.R;
import com.telriren.mail.cache.EmailNotificationCache;
import com.telriren.mail.provider.SDAccount;
import com.flurry.android.FlurryAgent;

public class SimpleMailDetailActivity extends Activity implements
		MessageViewFragment.MessageViewFragmentContainer {
	
	private static final int TYPE_NOTIFICATION = 1;
	private static final int TYPE_UNNOTIFICATION = 0;
	/**
	 * Static, so the value set by the intent builder lasts for the process, beyond any one
	 * activity instance.
	 */
	private static int TYPE_BACK_WAY = TYPE_UNNOTIFICATION;

	public static void createMailDetailActivityFromNotification(Context context, long accountId,
			long mailboxId, long messageId) {
		context.startActivity(getMailDetailActivityFromNotification(context,
				accountId, mailboxId, messageId));
	}
	
	public static Intent getMailDetailActivityFromNotification(Context context, long accountId,
			long mailboxId, long messageId) {
		// Every intent built here marks the back way as notification. It also sets the current
		// account and carries the account id used by the mailto composer below.
		TYPE_BACK_WAY = TYPE_NOTIFICATION;
		SDAccount.mCurrentAccountId = accountId;
		Intent intent = new Intent(context, SimpleMailDetailActivity.class);
		intent.putExtra("accountId", accountId);
		intent.putExtra("mailboxId", mailboxId);
		intent.putExtra("messageId", messageId);
		return intent;
	}

	@Override
	public boolean isFragmentShown(Fragment fragment, int containerId) {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The notification cache is cleared on every open, before the view is built.
		EmailNotificationCache.getInstance().clear();
		setContentView(R.layout.simple_mail_detail);

		long mailboxId = getIntent().getLongExtra("mailboxId", -1L);
		long messageId = getIntent().getLongExtra("messageId", -1L);

		// -1 is the default returned for a missing extra, so a missing mailbox or message id
		// throws; the account id is not checked here.
		if (mailboxId == -1L || messageId == -1L) {
			throw new IllegalStateException("No or bad mailboxId or messageId");
		}
		getActionBar().setTitle("");
		getActionBar().setDisplayHomeAsUpEnabled(true);

		MessageViewFragment messageViewFragment = MessageViewFragment
				.newInstance(messageId, 1, 1);
		getFragmentManager().beginTransaction()
				.add(R.id.container, messageViewFragment, "messageViewFragment").commit();

	}

	@Override
	public void onMessageDeleted() {
		finish();
	}

	@Override
	public void onMessageMoved() {
		finish();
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
	public void startActivity(Intent intent) {
		// mailto links open the in-app composer instead of an external app
		if (intent.toString().indexOf("mailto") != -1) {
			String mail = intent.getDataString();
			// The address is what follows the colon, up to any query, decoded.
			mail = Uri.decode(mail.substring(mail.indexOf(":") + 1).split("\\?", 2)[0]);
			String name = "";
			// The display name comes from the shared emailNameMap when the address is known,
			// otherwise it stays empty.
			if (MessageViewFragmentBase.emailNameMap.containsKey(mail)) {
				name = MessageViewFragmentBase.emailNameMap.get(mail);
			}
			// Uses the account id from the launching intent, falling back to the current account
			// when the extra is absent.
			MessageCompose.actionCompose(this,
					getIntent().getLongExtra("accountId", SDAccount.mCurrentAccountId), name,
					mail);
		} else {
			super.startActivity(intent);
		}

	}

}
