/*
 * Builds the intents for opening mail without starting them. The account's mail screen always
 * comes first. For any message id other than -1, that message's detail screen follows it, so
 * startActivities would show the detail on top with the account screen behind it.
 */
package com.telriren.mail.helper;

import android.app.Activity;
import android.content.Intent;

import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.activity.SimpleMailDetailActivity;

import java.util.ArrayList;

/**
 * helper to start mail
 * 
 *
 */
public class StartMail {
	public static Intent[] startEmailActivity(Activity activity , long messageId, long mailBoxId, long accountId) {
		ArrayList<Intent> intentList = new ArrayList<Intent>();
		if (messageId != -1L) {
			intentList.add(MailActivity.createOpenAccountIntent(activity, accountId));
			intentList.add(SimpleMailDetailActivity.getMailDetailActivityFromNotification(activity, accountId, mailBoxId, messageId));
		} else {
			intentList.add(MailActivity.createOpenAccountIntent(activity, accountId));
		}

		return intentList.toArray(new Intent[intentList.size()]);
	}
}
