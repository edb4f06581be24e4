/*
 * Builds the parameters for a GET to the email/transform endpoint under API_PATH, which sends an
 * email with recipients, subject, body, company details, preview links, deck ids and optional
 * template settings. The constructor stores the arguments and turns the download choice into a
 * string once, through getDownloagType. getParams then fills the inherited mParams map. It leaves
 * out empty optional values, writes template keys only when a template id is set, and sends every
 * boolean as "1" or "0". The map it returns also feeds the inherited getKey hash.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.TransformDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class TransformRequest extends BaseRequest<TransformDatamodel> {
	
	private String[] email_to;
	private String[] email_cc;
	private String[] email_bcc;
	private String email_subject;
	private String email_body;
	private String company_name;
	private String company_id;
	private boolean tracking_enabled;
	private String[] preview_link;
	private String[] deckVID;
	private String templateVID;
	private String templateLayout;
	private String download;
	private String templateThumbnail;
	private boolean templateAnimateImage;
	private boolean templateViewAlerts;
	private boolean templatePushAlerts;
	/**
	 * These initial values are always overwritten by the constructor.
	 */
	private String mLeadformVID = "";
	private int mExpireDays = 0;
	private boolean mGetFeedback = false;
	private boolean mNoForwards = false;
	
	public TransformRequest(
		String[] emailTo, String[] emailCc, String[] emailBcc,
		String emailSubject, String emailBody, String companyName, String companyId,
		boolean trackingEnabled, String[] previewLink, PreviewLinkRequest.DownloadType downloadType,
		String[] deckVid, String templateVid,
		String templateLayout, String templateThumbnail, boolean templateAnimateImage,
		boolean templateViewAlerts, boolean templatePushAlerts, String leadformVid,
		int expireDays, boolean getFeedback, boolean noForwards
	) {
		super(new TransformDatamodel());
		
		this.email_to = emailTo;
		this.email_cc = emailCc;
		this.email_bcc = emailBcc;
		this.email_subject = emailSubject;
		this.email_body = emailBody;
		this.company_name = companyName;
		this.company_id = companyId;
		this.tracking_enabled = trackingEnabled;
		this.preview_link = previewLink;
		this.deckVID = deckVid;
		// The download choice is converted once here, so getParams only copies the stored string.
		this.download = getDownloagType(downloadType);
		this.templateVID = templateVid;
		this.templateLayout = templateLayout;
		this.templateThumbnail = templateThumbnail;
		this.templateAnimateImage = templateAnimateImage;
		this.templateViewAlerts = templateViewAlerts;
		this.templatePushAlerts = templatePushAlerts;
		this.mLeadformVID = leadformVid;
		this.mExpireDays = expireDays;
		this.mGetFeedback = getFeedback;
		this.mNoForwards = noForwards;
	}

	/**
	 * Maps the enum to the server's download value: null or any unlisted constant gives "none",
	 * top, bottom and end keep their names, and bottom_end becomes "all".
	 */
	public String getDownloagType(
		PreviewLinkRequest.DownloadType downloadType
	) {
		
		if (downloadType == null)
			return "none";
		String downloadStr = "none";
		switch (downloadType) {
		case top: downloadStr = "top"; break;
		case bottom: downloadStr = "bottom"; break;
		case end: downloadStr = "end"; break;
		case bottom_end: downloadStr = "all"; break;
		default: downloadStr = "none"; break;
		}
		return downloadStr;
	}
	
	@Override
	public String getEndpoint() {
		return API_PATH + "email/transform";
	}

	@Override
	public HashMap<String, Object> getParams() {
		
		// Recipients, subject, body, preview links and download are written even when null; only
		// the other optional values are checked before being added.
		mParams.put("email_to", email_to);
		if (email_cc != null && email_cc.length > 0)
			mParams.put("email_cc", email_cc);
		if (email_bcc != null && email_bcc.length > 0)
			mParams.put("email_bcc", email_bcc);
		mParams.put("email_subject", email_subject);
		mParams.put("email_body", email_body);
		if (company_name != null && !"".equals(company_name))
			mParams.put("company_name", company_name);
		if (company_id != null && !"".equals(company_id))
			mParams.put("company_id", company_id);
		mParams.put("tracking_enabled", !tracking_enabled ? "0" : "1");
		mParams.put("preview_link", preview_link);
		mParams.put("download", download);
		
		if (deckVID != null && deckVID.length > 0)
			mParams.put("deckVID", deckVID);
		 
		// templates. Send no template params if no template is selected
		if (templateVID != null && !"".equals(templateVID)) {
			mParams.put("templateVID", templateVID);
			mParams.put("img_style", templateThumbnail);
			mParams.put("animateImage", !templateAnimateImage ? "0" : "1");
			mParams.put("layout", templateLayout);
			mParams.put("view_alerts", !templateViewAlerts ? "0" : "1");
			mParams.put("push_alerts", !templatePushAlerts ? "0" : "1");
			// The lead form id is only sent along with a template.
			if (mLeadformVID != null && !"".equals(mLeadformVID))
				mParams.put("leadformVID", mLeadformVID);
			// A zero or negative expiry turns expiry off and leaves out expire_days; for example,
			// 7 sends show_expire "1" and expire_days "7".
			if (mExpireDays <= 0)
				mParams.put("show_expire", "0");
			else {
				mParams.put("show_expire", "1");
				mParams.put("expire_days", String.valueOf(mExpireDays));
			}
			mParams.put("get_feedback", !mGetFeedback ? "0" : "1");
			mParams.put("no_forwards", !mNoForwards ? "0" : "1");
		}
		// Returns the inherited map itself rather than a copy; calling again rewrites the same
		// keys with the same values.
		return mParams;
	}
	
	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
