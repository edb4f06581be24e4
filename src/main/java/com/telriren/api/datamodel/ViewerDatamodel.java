/*
 * Serializable viewer profile with contact and company fields, an address, whois data, alerts and
 * sessions.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class ViewerDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public Integer num_employees;
	public String industry;
	public String timezone;
	public SessionDatamodel[] sessions;
	public String viewer_id;
	public WhoIsDatamodel whois;
	public AlertDatamodel[] alerts;
	public String website;
	public Long last_activity;
	/**
	 * Phones are held both as an array of labelled entries and as the single primaryphone string,
	 * and nothing here keeps the two in step.
	 */
	public PhoneDatamodel[] phones;
	public String title;
	public String primaryemail;
	public String birthday;
	public AddressDatamodel address;
	public String primaryphone;
}
