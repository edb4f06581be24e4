/*
 * Sends a close call to livecontrol/close with company details, attendees, notes, optional
 * coordinates and an internal flag. Only company and internal are added on every call. The rest
 * are added when present.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class CloseRequest extends BaseRequest<SlideStatusDatamodel> {

	private final String mCompany;
	private final String mCompanyId;
	private final String[] mAttendees;
	private final String mNotes;
	private final Double mLatitude;
	private final Double mLongitude;
	private final boolean mInternal;

	public CloseRequest(String company, String companyId, String[] attendees, String notes) {
		// Leaves the coordinates null and internal false, so getParams omits lat and long and
		// sends internal as "0".
		this(company, companyId, attendees, notes, null, null, false);
	}

	public CloseRequest(String company, String companyId, String[] attendees, String notes, Double latitude, Double longitude, boolean internal) {
		super(new SlideStatusDatamodel());
		mCompany = company;
		mCompanyId = companyId;
		mAttendees = attendees;
		mNotes = notes;
		mLatitude = latitude;
		mLongitude = longitude;
		mInternal = internal;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "livecontrol/close";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// Required fields
		mParams.put("company", mCompany);

		// Optional fields
		if(mCompanyId != null && mCompanyId.length() > 0)
			mParams.put("company_id", mCompanyId);
		// Null and empty values are both left out; for example, a zero-length attendees array adds
		// no attendees key.
		if(mAttendees != null && mAttendees.length > 0)
			mParams.put("attendees", mAttendees);
		if(mNotes != null && mNotes.length() > 0)
			mParams.put("notes", mNotes);
		// Coordinates are sent as Double.toString text, so 51.5 becomes "51.5".
		if(mLatitude != null)
			mParams.put("lat", mLatitude.toString());
		if(mLongitude != null)
			mParams.put("long", mLongitude.toString());
		// Added on every call, as "1" for true and "0" for false.
		mParams.put("internal", mInternal ? "1" : "0");
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
