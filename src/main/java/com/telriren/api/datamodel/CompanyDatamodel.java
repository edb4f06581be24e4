/*
 * Serializable company record with lead and info fields. toString returns only the name field.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class CompanyDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String lead_name;
	public String lead_email;
	public String info;
	
	@Override
	public String toString() {
		return name;
	}
}
