/*
 * One lead form option, pairing a name with a vid.
 */
package com.telriren.api.datamodel;

public class LeadformOptionDatamodel extends BaseDatamodel {
	public String name;
	public String vid;
}
