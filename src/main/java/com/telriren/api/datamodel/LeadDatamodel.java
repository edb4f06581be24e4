/*
 * Serializable lead record holding owner, contact, company and location fields. The lead's name is
 * kept both whole and split into first and last parts.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class LeadDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String owner_name;
	public String main_phone;
	public String owner_vid;
	public Integer num_employees;
	public String direct_phone;
	public String interested_in;
	public Boolean editable;
	public String industry;
	public String title;
	public String city;
	public String web_site;
	public String lead_vid;
	public String lead_name;
	public String lead_firstname;
	public String lead_lastname;
	public String state;
	public String country;
	public String company;
	/**
	 * assigned_on and created are boxed Long values, so they stay null when absent rather than
	 * reading zero.
	 */
	public Long assigned_on;
	public String lead_email;
	public String source;
	public String zip;
	public Long created;
}
