/*
 * Builds a send of one stored template to an email address, with optional contact details and
 * display options. The short constructor rejects a null template id or email and stores the rest.
 * The long one chains to it and adds the layout, image style and lead flag, each left null unless
 * given. getParams sends preview, template and email every time, adds contact fields only when
 * non-empty and options only when non-null using each enum's val string, and getVerb returns GET
 * for previews and POST for sends.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.QuicksendDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class QuickSendRequest extends BaseRequest<QuicksendDatamodel> {
	private final boolean mPreview;
	private final String mTemplateVid;
	private final String mEmail;
	private final String mCompany;
	private final String mName;
	private final String mJob;
	private final String mPhone;
	private LayoutType mLayoutType;
	private ImageStyle mImageStyle;
	private Boolean mCreateLead;

	public QuickSendRequest(boolean preview,
			String templateVid, String email, String company, String name,
			String job, String phone) {
		super(new QuicksendDatamodel());
		// Only null is rejected here, so empty strings for the template id or email pass this
		// check.
		if (templateVid == null || email == null)
			throw new IllegalArgumentException("templateVid and email must not be null! (tvid="+templateVid+",email="+email+")");
		mPreview = preview;
		mTemplateVid = templateVid;
		mEmail = email;
		mCompany = company;
		mName = name;
		mJob = job;
		mPhone = phone;
	}

	public QuickSendRequest(boolean preview,
							String templateVid, String email, String company, String name,
							String job, String phone, LayoutType layoutType, ImageStyle imageStyle, Boolean createLead) {
		 // The null checks run before the optional fields are assigned.
		 this(preview, templateVid, email, company, name, job, phone);
		this.mLayoutType = layoutType;
		this.mImageStyle = imageStyle;
		this.mCreateLead = createLead;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/quicksend";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("preview", !mPreview?"0":"1");
		mParams.put("templateVID", mTemplateVid);
		mParams.put("email", mEmail);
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
		// In this request the image style is sent under the key img_style.
		if (mImageStyle != null)
			mParams.put("img_style", mImageStyle.val);
		// Null omits create_lead, while true and false send "1" and "0".
		if (mCreateLead != null)
			mParams.put("create_lead", !mCreateLead?"0":"1");
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return !mPreview ? RequestVerb.POST : RequestVerb.GET;
	}
	
	public boolean isPreview() {
		return mPreview;
	}

 	/**
 	 * Each constant carries the string sent as the layout parameter. The parameter uses val, not
 	 * the constant name, so SM_RIGHT_IMG goes out as "small_right_image".
 	 */
 	public static enum LayoutType {
		ORIG("original"), // Original Layout
		SM_RIGHT_IMG("small_right_image"), // Small Layout with Right Image
		SM_BOTTOM_IMG("small_bottom_image"), // Small Layout with Bottom Image
		SLIDE_BAR("slide_bar"),
		NO_IMAGE("no_image"), // No Image Layout
		NO_LINKS("no_links"); // No Links Layout

		 public String val;

		 LayoutType(String val) {
			 this.val = val;
		 }

	 }

	/**
	 * Each constant's val is what goes into the image style parameter; for example, SINGLE is sent
	 * as "single".
	 */
	public static enum ImageStyle {

		ANIMATE("animate"), // Animate Slides
		SINGLE("single"); // Single Slide

		public String val;

		ImageStyle(String val) {
			this.val = val;
		}
	}
}
