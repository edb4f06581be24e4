package com.telriren.mail.chipsrecipient;

import android.net.Uri;

/**
 * One recipient suggestion: a name and an address, the contact's photo when the phone has one,
 * and the company that the service knows for the address.
 */
public class RecipientEntry {

	private String mDisplayName;
	private final String mDestination;
	private final Uri mPhotoThumbnailUri;
	private String mCompanyName;
	private String mCompanyCrmId;

	public RecipientEntry(String displayName, String destination, Uri photoThumbnailUri) {
		mDisplayName = displayName;
		mDestination = destination;
		mPhotoThumbnailUri = photoThumbnailUri;
	}

	/**
	 * An entry that no contact stands behind, such as an address from the service or from the
	 * recent contacts.
	 */
	public static RecipientEntry constructGeneratedEntry(String displayName, String address) {
		return new RecipientEntry(displayName, address, null);
	}

	public String getDestination() {
		return mDestination;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String displayName) {
		mDisplayName = displayName;
	}

	public Uri getPhotoThumbnailUri() {
		return mPhotoThumbnailUri;
	}

	public String getCompanyName() {
		return mCompanyName;
	}

	public void setCompanyName(String companyName) {
		mCompanyName = companyName;
	}

	public String getCompanyCrmId() {
		return mCompanyCrmId;
	}

	public void setCompanyCrmId(String companyCrmId) {
		mCompanyCrmId = companyCrmId;
	}
}
