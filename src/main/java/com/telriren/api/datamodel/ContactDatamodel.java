/*
 * Serializable contact record with an array of email entries and company fields. toString returns
 * only the name field.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class ContactDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public ContactEmailDatamodel[] emails;
	public String company_crm_id;
	public String company;
	public String info;

	public String toString() {
		return name;
	}

}
