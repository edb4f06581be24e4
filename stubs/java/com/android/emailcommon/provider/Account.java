/*
 * Stand-in for the outside email library's com.android.emailcommon.provider.Account (no registry
 * serves it): an account row of the app's own EmailProvider, read and written through the
 * ContentResolver.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.UUID;

public final class Account extends EmailContent {
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/account");

    public static final long NO_ACCOUNT = -1;
    /** The id that stands for all accounts together. */
    public static final long ACCOUNT_ID_COMBINED_VIEW = 0x1000000000000000L;
    public static final int CHECK_INTERVAL_PUSH = -2;
    public static final int DELETE_POLICY_ON_DELETE = 2;
    public static final int FLAGS_INCOMPLETE = 0x10;
    public static final int FLAGS_SECURITY_HOLD = 0x20;
    /** The delete policy is kept in these bits of mFlags. */
    private static final int FLAGS_DELETE_POLICY_MASK = 0xC;
    private static final int FLAGS_DELETE_POLICY_SHIFT = 2;

    public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "displayName", "emailAddress", "syncLookback", "syncInterval",
            "hostAuthKeyRecv", "hostAuthKeySend", "flags", "isDefault", "compatibilityUuid",
            "senderName", "ringtoneUri", "protocolVersion", "signature"
    };

    public String mDisplayName;
    public String mEmailAddress;
    public int mSyncLookback;
    public int mSyncInterval;
    public long mHostAuthKeyRecv;
    public long mHostAuthKeySend;
    public int mFlags;
    public boolean mIsDefault;
    public String mCompatibilityUuid;
    public String mSenderName;
    public String mRingtoneUri;
    public String mProtocolVersion;
    public String mSignature;

    public HostAuth mHostAuthRecv;
    public HostAuth mHostAuthSend;
    public Policy mPolicy;

    public Account() {
        mBaseUri = CONTENT_URI;
        mCompatibilityUuid = UUID.randomUUID().toString();
    }

    public static Account restoreAccountWithId(Context context, long id) {
        return restoreFirst(context, new Account(), CONTENT_PROJECTION, "_id=?",
                new String[] {String.valueOf(id)});
    }

    public static boolean isNormalAccount(long accountId) {
        return accountId >= 0 && accountId != ACCOUNT_ID_COMBINED_VIEW;
    }

    public static boolean isValidId(Context context, long accountId) {
        return queryFirstLong(context, CONTENT_URI, "_id", "_id=?",
                new String[] {String.valueOf(accountId)}, null, NO_ACCOUNT) != NO_ACCOUNT;
    }

    public static long getAccountIdFromUuid(Context context, String uuid) {
        return queryFirstLong(context, CONTENT_URI, "_id", "compatibilityUuid=?",
                new String[] {uuid}, null, NO_ACCOUNT);
    }

    /** The default account, else the first one, else NO_ACCOUNT. */
    public static long getDefaultAccountId(Context context) {
        return queryFirstLong(context, CONTENT_URI, "_id", null, null, "isDefault desc, _id asc",
                NO_ACCOUNT);
    }

    public static long getInboxId(Context context, long accountId) {
        return Mailbox.findMailboxOfType(context, accountId, Mailbox.TYPE_INBOX);
    }

    /** The receive HostAuth: the one attached, else the stored one, else a new one. */
    public HostAuth getOrCreateHostAuthRecv(Context context) {
        if (mHostAuthRecv == null) {
            mHostAuthRecv = restoreOrCreateHostAuth(context, mHostAuthKeyRecv);
        }
        return mHostAuthRecv;
    }

    public HostAuth getOrCreateHostAuthSend(Context context) {
        if (mHostAuthSend == null) {
            mHostAuthSend = restoreOrCreateHostAuth(context, mHostAuthKeySend);
        }
        return mHostAuthSend;
    }

    private static HostAuth restoreOrCreateHostAuth(Context context, long id) {
        HostAuth hostAuth = id > 0 ? HostAuth.restoreHostAuthWithId(context, id) : null;
        return hostAuth != null ? hostAuth : new HostAuth();
    }

    public boolean isEasAccount(Context context) {
        return HostAuth.SCHEME_EAS.equals(getOrCreateHostAuthRecv(context).mProtocol);
    }

    /** The ISP that the setup screens stored for this address decides. */
    public boolean isGmailAccount(Context context) {
        String isp = getIsp(context);
        return "gmail".equalsIgnoreCase(isp) || "GoogleApps".equalsIgnoreCase(isp);
    }

    public boolean isHotmail(Context context) {
        return "hotmail".equalsIgnoreCase(getIsp(context));
    }

    private String getIsp(Context context) {
        return context.getSharedPreferences("SeedMailConfig", Context.MODE_PRIVATE)
                .getString("isp_" + mEmailAddress, "");
    }

    /** Saves the host auths first, then the account that points at them. */
    @Override
    public Uri save(Context context) {
        if (mHostAuthRecv != null && !mHostAuthRecv.isSaved()) {
            mHostAuthRecv.save(context);
        }
        if (mHostAuthSend != null && !mHostAuthSend.isSaved()) {
            mHostAuthSend.save(context);
        }
        mHostAuthKeyRecv = mHostAuthRecv == null ? 0 : mHostAuthRecv.mId;
        mHostAuthKeySend = mHostAuthSend == null ? 0 : mHostAuthSend.mId;
        Uri uri = super.save(context);
        for (HostAuth hostAuth : new HostAuth[] {mHostAuthRecv, mHostAuthSend}) {
            if (hostAuth != null) {
                hostAuth.mAccountKey = mId;
                hostAuth.update(context, hostAuth.toContentValues());
            }
        }
        return uri;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public String getEmailAddress() {
        return mEmailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        mEmailAddress = emailAddress;
    }

    public String getSenderName() {
        return mSenderName;
    }

    public void setSenderName(String senderName) {
        mSenderName = senderName;
    }

    public int getFlags() {
        return mFlags;
    }

    public void setFlags(int flags) {
        mFlags = flags;
    }

    public void setSyncInterval(int minutes) {
        mSyncInterval = minutes;
    }

    public void setSyncLookback(int value) {
        mSyncLookback = value;
    }

    public void setDeletePolicy(int policy) {
        mFlags = (mFlags & ~FLAGS_DELETE_POLICY_MASK)
                | ((policy << FLAGS_DELETE_POLICY_SHIFT) & FLAGS_DELETE_POLICY_MASK);
    }

    public void setDefaultAccount(boolean isDefault) {
        mIsDefault = isDefault;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("emailAddress", mEmailAddress);
        values.put("syncLookback", mSyncLookback);
        values.put("syncInterval", mSyncInterval);
        values.put("hostAuthKeyRecv", mHostAuthKeyRecv);
        values.put("hostAuthKeySend", mHostAuthKeySend);
        values.put("flags", mFlags);
        values.put("isDefault", mIsDefault);
        values.put("compatibilityUuid", mCompatibilityUuid);
        values.put("senderName", mSenderName);
        values.put("ringtoneUri", mRingtoneUri);
        values.put("protocolVersion", mProtocolVersion);
        values.put("signature", mSignature);
        return values;
    }

    @Override
    public void restore(Cursor c) {
        mId = c.getLong(0);
        mDisplayName = c.getString(1);
        mEmailAddress = c.getString(2);
        mSyncLookback = c.getInt(3);
        mSyncInterval = c.getInt(4);
        mHostAuthKeyRecv = c.getLong(5);
        mHostAuthKeySend = c.getLong(6);
        mFlags = c.getInt(7);
        mIsDefault = c.getInt(8) != 0;
        mCompatibilityUuid = c.getString(9);
        mSenderName = c.getString(10);
        mRingtoneUri = c.getString(11);
        mProtocolVersion = c.getString(12);
        mSignature = c.getString(13);
    }
}
