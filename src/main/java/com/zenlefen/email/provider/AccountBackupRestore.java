package com.zenlefen.email.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Keeps a copy of the account settings (the Account and HostAuth rows) in a database file of its
 * own, written again after each change of the settings.
 */
public class AccountBackupRestore {

    public static final String BACKUP_DATABASE_NAME = "EmailProviderBackup.db";

    private static final String[] TABLES = new String[] {"Account", "HostAuth"};

    public static synchronized void backup(Context context) {
        SQLiteDatabase db = new DBHelper.DatabaseHelper(context, EmailProvider.DATABASE_NAME)
                .getWritableDatabase();
        try {
            db.execSQL("attach database ? as backup",
                    new Object[] {context.getDatabasePath(BACKUP_DATABASE_NAME).getPath()});
            try {
                for (String table : TABLES) {
                    db.execSQL("drop table if exists backup." + table);
                    db.execSQL("create table backup." + table + " as select * from main." + table);
                }
            } finally {
                db.execSQL("detach database backup");
            }
        } finally {
            db.close();
        }
    }
}
