package com.zenlefen.email.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.utility.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountStorageTest {

    @Test
    public void accountWithHostAuthsIsSavedRestoredAndBackedUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Account account = new Account();
        account.setEmailAddress("ann@mail.example");
        HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(context),
                "imap+ssl+://imap.mail.example:993");
        account.mHostAuthRecv.setLogin("ann", "secret");
        HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(context),
                "smtp+tls+://smtp.mail.example:");
        account.save(context);

        Account restored = Account.restoreAccountWithId(context, account.mId);
        assertEquals("ann@mail.example", restored.getEmailAddress());
        HostAuth recv = restored.getOrCreateHostAuthRecv(context);
        assertEquals("imap", recv.mProtocol);
        assertEquals("imap.mail.example", recv.mAddress);
        assertEquals(993, recv.mPort);
        assertEquals(HostAuth.FLAG_SSL, recv.mFlags);
        assertEquals("secret", recv.mPassword);
        assertEquals(account.mId, recv.mAccountKey);
        HostAuth send = restored.getOrCreateHostAuthSend(context);
        assertEquals("smtp", send.mProtocol);
        assertEquals(587, send.mPort);
        assertEquals(HostAuth.FLAG_TLS, send.mFlags);
        assertEquals(account.mId, Account.getDefaultAccountId(context));

        // the duplicate check of the setup screens: same incoming host and login
        assertEquals(account.mId,
                Utility.findExistingAccount(context, -1, "imap.mail.example", "ann").mId);
        assertNull(Utility.findExistingAccount(context, account.mId, "imap.mail.example", "ann"));

        AccountBackupRestore.backup(context);
        SQLiteDatabase backup = SQLiteDatabase.openDatabase(context.getDatabasePath(
                AccountBackupRestore.BACKUP_DATABASE_NAME).getPath(), null, 0);
        Cursor c = backup.rawQuery("select (select count(*) from Account),"
                + " (select count(*) from HostAuth)", null);
        c.moveToFirst();
        assertEquals(1, c.getInt(0));
        assertEquals(2, c.getInt(1));
        c.close();
        backup.close();
    }
}
