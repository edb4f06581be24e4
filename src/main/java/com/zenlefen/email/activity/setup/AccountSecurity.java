package com.zenlefen.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.R;

/**
 * Asks the user to accept the security policies that the server of an account requires, and
 * lifts the account's security hold once they are accepted (result RESULT_OK); refusing leaves
 * the account held (RESULT_CANCELED).
 */
public class AccountSecurity extends Activity {

    private static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
    private static final String EXTRA_SHOW_DIALOG = "SHOW_DIALOG";

    /**
     * With showDialog false the policies are accepted without asking.
     */
    public static Intent actionUpdateSecurityIntent(Context context, long accountId, boolean showDialog) {
        Intent intent = new Intent(context, AccountSecurity.class);
        intent.putExtra(EXTRA_ACCOUNT_ID, accountId);
        intent.putExtra(EXTRA_SHOW_DIALOG, showDialog);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Account account = Account.restoreAccountWithId(this, getIntent().getLongExtra(EXTRA_ACCOUNT_ID, -1));
        if (account == null) {
            finish();
        } else if (!getIntent().getBooleanExtra(EXTRA_SHOW_DIALOG, false)) {
            accept(account);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.account_security_title)
                    .setMessage(getString(R.string.account_security_dialog_content_fmt, account.getDisplayName()))
                    .setCancelable(false)
                    .setPositiveButton(R.string.okay_action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            accept(account);
                        }
                    })
                    .setNegativeButton(R.string.cancel_action, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
        }
    }

    private void accept(Account account) {
        ContentValues values = new ContentValues();
        values.put("flags", account.mFlags & ~Account.FLAGS_SECURITY_HOLD);
        account.update(this, values);
        setResult(RESULT_OK);
        finish();
    }
}
