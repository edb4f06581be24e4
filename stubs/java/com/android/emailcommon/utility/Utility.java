/*
 * Stand-in for the outside email library's com.android.emailcommon.utility.Utility (no registry
 * serves it): the helpers the app calls, the stored ones through the EmailProvider.
 */
package com.android.emailcommon.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;

import java.io.File;
import java.util.UUID;

public final class Utility {

    public static void runAsync(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    /** Shows the toast from any thread. */
    public static void showToast(final Context context, final int resId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static boolean isTextViewNotEmpty(TextView view) {
        return !TextUtils.isEmpty(view.getText());
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String generateMessageId() {
        return "<" + UUID.randomUUID() + "@mail.telriren.local>";
    }

    public static String getSmallHash(String value) {
        return Integer.toHexString(value.hashCode());
    }

    /** The file in the directory, or name-2, name-3, ... (before the extension) while one exists. */
    public static File createUniqueFile(File directory, String filename) {
        File file = new File(directory, filename);
        int dot = filename.lastIndexOf('.');
        String base = dot > 0 ? filename.substring(0, dot) : filename;
        String extension = dot > 0 ? filename.substring(dot) : "";
        for (int i = 2; file.exists(); i++) {
            file = new File(directory, base + "-" + i + extension);
        }
        return file;
    }

    /** Another account whose incoming server has the same host and login, or null. */
    public static Account findExistingAccount(Context context, long allowAccountId,
            String hostName, String userLogin) {
        Cursor c = context.getContentResolver().query(HostAuth.CONTENT_URI,
                new String[] {"_id"}, "address=? AND login=?", new String[] {hostName, userLogin},
                null);
        try {
            while (c.moveToNext()) {
                Cursor accounts = context.getContentResolver().query(Account.CONTENT_URI,
                        new String[] {"_id"}, "hostAuthKeyRecv=? AND _id!=?",
                        new String[] {c.getString(0), String.valueOf(allowAccountId)}, null);
                try {
                    if (accounts.moveToFirst()) {
                        return Account.restoreAccountWithId(context, accounts.getLong(0));
                    }
                } finally {
                    accounts.close();
                }
            }
        } finally {
            c.close();
        }
        return null;
    }

    /** Marks the newest message of each mailbox of the account (or of all accounts) as seen. */
    public static void updateLastSeenMessageKey(Context context, long accountId) {
        String selection = Account.isNormalAccount(accountId) ? "accountKey=" + accountId : null;
        Cursor c = context.getContentResolver().query(Mailbox.CONTENT_URI, Mailbox.ID_PROJECTION,
                selection, null, null);
        try {
            while (c.moveToNext()) {
                Cursor newest = context.getContentResolver().query(
                        EmailContent.Message.CONTENT_URI, new String[] {"max(_id)"},
                        "mailboxKey=?", new String[] {c.getString(0)}, null);
                try {
                    if (newest.moveToFirst() && !newest.isNull(0)) {
                        ContentValues values = new ContentValues();
                        values.put("lastSeenMessageKey", newest.getLong(0));
                        context.getContentResolver().update(Mailbox.CONTENT_URI, values, "_id=?",
                                new String[] {c.getString(0)});
                    }
                } finally {
                    newest.close();
                }
            }
        } finally {
            c.close();
        }
    }
}
