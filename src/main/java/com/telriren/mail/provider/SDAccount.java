/*
 * Holds account setup values in public fields, plus two static ids shared across all instances.
 */
package com.telriren.mail.provider;

import android.net.Uri;

import java.util.UUID;

public class SDAccount {
	/**
	 * Static, so one value is shared by every SDAccount; both start at -1 until a caller assigns
	 * them.
	 */
	public static long mCurrentAccountId = -1L;
	public static long mCurrentMailboxId = -1L;
	public static final int NOT_SAVED = -1;
		
	public long mId = NOT_SAVED;

    public Uri mBaseUri;
    public String mDisplayName;
    public String mEmailAddress;
    public String mSyncKey;
    public int mSyncInterval = -1;
    public int mSyncLookback = -1;
    public long mHostAuthKeyRecv;
    public long mHostAuthKeySend;
    public int mFlags = 1;
    public boolean mIsDefault;
    /**
     * Each new instance draws a fresh random UUID string at construction.
     */
    public String mCompatibilityUuid = UUID.randomUUID().toString();
    public String mSenderName;
    public String mRingtoneUri;
    public String mProtocolVersion;
    public int mNewMessageCount;
    public String mSecuritySyncKey;
    public String mSignature;
    public long mPolicyKey;

    public void setDefaultAccount(boolean isDefault) {
        mIsDefault = isDefault;
    }
	
	public void save() {
    }
	
	public void update() {
	}
}
