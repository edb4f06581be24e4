package com.zenlefen.email.activity.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.zenlefen.email.activity.UiUtilities;
import com.telriren.mail.R;

import de.greenrobot.event.EventBus;

/**
 * The last step of setting up an account, and the profile screen of the drawer: the name that
 * the account's mail is sent under. Done saves it and posts an {@link AccountSetupFinishedEvent};
 * after a new account's setup (mode 0) the main mail screen opens on it.
 */
public class AccountSetupProfile extends AccountSetupActivity {

    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
    private static final String EXTRA_EMAIL = "EMAIL";
    private static final String EXTRA_MODE = "MODE";

    private EditText mNameView;
    private Account mAccount;

    /**
     * Posted when the profile of an account has been saved.
     */
    public static class AccountSetupFinishedEvent {
        public long account_id;
    }

    /**
     * Mode 0 comes from the setup of a new account, mode 2 from the drawer.
     */
    public static void actionAccountSetupProfile(Context context, long accountId, String email, int mode) {
        Intent i = new Intent(context, AccountSetupProfile.class);
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra(EXTRA_ACCOUNT_ID, accountId);
        i.putExtra(EXTRA_EMAIL, email);
        i.putExtra(EXTRA_MODE, mode);
        context.startActivity(i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAccount = Account.restoreAccountWithId(this, getIntent().getLongExtra(EXTRA_ACCOUNT_ID, Account.NO_ACCOUNT));
        if (mAccount == null) {
            finish();
            return;
        }
        setContentView(R.layout.account_setup_profile);
        getActionBar().setTitle(getIntent().getStringExtra(EXTRA_EMAIL));
        mNameView = UiUtilities.getView(this, R.id.account_name);
        mNameView.setText(mAccount.getSenderName());
        UiUtilities.getView(this, R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    private void onDone() {
        mAccount.setSenderName(mNameView.getText().toString().trim());
        AccountSettingsUtils.commitSettings(this, mAccount);
        AccountSetupFinishedEvent event = new AccountSetupFinishedEvent();
        event.account_id = mAccount.mId;
        EventBus.getDefault().post(event);
        if (getIntent().getIntExtra(EXTRA_MODE, 0) == 0) {
            AccountSetupBasics.actionAccountCreateFinished(this, mAccount.mId);
        }
        finish();
    }
}
