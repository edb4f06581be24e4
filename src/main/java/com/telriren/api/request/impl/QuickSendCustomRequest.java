/*
 * Builds a send of one or more decks to an email address with a caller-written subject and
 * message, checking the required inputs up front. The short constructor validates and stores the
 * required and contact fields. The long one chains to it and then sets the optional layout, image
 * style and lead flag, which otherwise stay null. getParams always sends preview, decks, email,
 * subject and message, adds contact fields only when non-empty and options only when non-null, and
 * getVerb picks GET for a preview and POST for a real send.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.QuicksendDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class QuickSendCustomRequest extends BaseRequest<QuicksendDatamodel> {
	private final boolean mPreview;
	private final String[] mDeckVids;
	private final String mEmail;
	private final String mCompany;
	private final String mName;
	private final String mJob;
	private final String mPhone;
	private final String mSubject;
	private final String mMessage;
	private QuickSendRequest.LayoutType mLayoutType;
	private QuickSendRequest.ImageStyle mImageStyle;
	private Boolean mCreateLead;

	public QuickSendCustomRequest(boolean preview,
			String[] deckVids, String email, String company,
			String name, String job, String phone, String subject, String message) {
		super(new QuicksendDatamodel());
		// A null or empty deck array or email is rejected with IllegalArgumentException before any
		// field is set.
		if (deckVids == null || email == null || email.length() == 0 || deckVids.length == 0)
			throw new IllegalArgumentException("deckVids and email must not be empty! (tvid="+deckVids+",email="+email+")");
		// Subject and message are held to the same rule: a null or zero-length string throws.
		if (subject == null || message == null || subject.length() == 0 || message.length() == 0)
			throw new IllegalArgumentException("subject and message must not be empty! (subject="+subject+",message="+message+")");
		mPreview = preview;
		mDeckVids = deckVids;
		mEmail = email;
		mCompany = company;
		mName = name;
		mJob = job;
		mPhone = phone;
		mSubject = subject;
		mMessage = message;
	}

	public QuickSendCustomRequest(boolean preview,
								  String[] deckVids, String email, String company,
								  String name, String job, String phone, String subject, String message,
								  QuickSendRequest.LayoutType layoutType, QuickSendRequest.ImageStyle imageStyle, Boolean createLead) {
		// Chaining first means the required-field checks run before the optional fields are
		// assigned.
		this(preview, deckVids, email, company, name, job, phone, subject, message);
		this.mLayoutType = layoutType;
		this.mImageStyle = imageStyle;
		this.mCreateLead = createLead;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/customsend";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("preview", !mPreview?"0":"1");
		// The deck array itself is put as the value, not a joined string.
		mParams.put("deckVID", mDeckVids);
		mParams.put("email", mEmail);
		mParams.put("subject", mSubject);
		mParams.put("message", mMessage);
		if (mName != null && mName.length() > 0)
			mParams.put("name", mName);
		if (mCompany != null && mCompany.length() > 0)
			mParams.put("company", mCompany);
		if (mJob != null && mJob.length() > 0)
			mParams.put("job", mJob);
		if (mPhone != null && mPhone.length() > 0)
			mParams.put("phone", mPhone);
		if (mLayoutType != null)
			mParams.put("layout", mLayoutType.val);
		if (mImageStyle != null)
			mParams.put("image_style", mImageStyle.val);
		// Null leaves create_lead out entirely, so the Boolean has three states: absent, "0" or
		// "1".
		if (mCreateLead != null)
			mParams.put("create_lead", !mCreateLead?"0":"1");
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		// A preview value of true gives GET and false gives POST, and the same flag is also sent
		// as the preview parameter.
		return !mPreview ? RequestVerb.POST : RequestVerb.GET;
	}
	
	public boolean isPreview() {
		return mPreview;
	}
}
