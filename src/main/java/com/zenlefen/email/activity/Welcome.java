package com.zenlefen.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.utility.IntentUtilities;
import com.telriren.mail.activity.TourActivity;
import com.telriren.mail.helper.StartMail;

/**
 * The launcher. With no account yet it shows the tour, whose last page starts the account setup;
 * otherwise it opens the main mail screen on the account (and the message) that its intent
 * names, else on the default account.
 */
public class Welcome extends Activity {

    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
    private static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";
    private static final String EXTRA_MESSAGE_ID = "MESSAGE_ID";

    /**
     * Starts the app anew, as from the launcher.
     */
    public static void actionStart(Activity fromActivity) {
        fromActivity.startActivity(IntentUtilities.createRestartAppIntent(fromActivity, Welcome.class));
    }

    /**
     * The intent that opens the inbox of the given account.
     */
    public static Intent createOpenAccountInboxIntent(Context context, long accountId) {
        Intent i = IntentUtilities.createRestartAppIntent(context, Welcome.class);
        i.putExtra(EXTRA_ACCOUNT_ID, accountId);
        return i;
    }

    /**
     * The intent that opens the given message.
     */
    public static Intent createOpenMessageIntent(Context context, long accountId, long mailboxId, long messageId) {
        Intent i = createOpenAccountInboxIntent(context, accountId);
        i.putExtra(EXTRA_MAILBOX_ID, mailboxId);
        i.putExtra(EXTRA_MESSAGE_ID, messageId);
        return i;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EmailContent.count(this, Account.CONTENT_URI) == 0) {
            startActivity(new Intent(this, TourActivity.class));
        } else {
            Intent intent = getIntent();
            long accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, Account.NO_ACCOUNT);
            if (!Account.isValidId(this, accountId)) {
                accountId = Account.getDefaultAccountId(this);
            }
            Intent[] intents = StartMail.startEmailActivity(this, intent.getLongExtra(EXTRA_MESSAGE_ID, -1L),
                    intent.getLongExtra(EXTRA_MAILBOX_ID, -1L), accountId);
            startActivities(intents);
        }
        finish();
    }
}
