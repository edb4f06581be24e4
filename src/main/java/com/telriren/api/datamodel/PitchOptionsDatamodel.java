/*
 * Response model carrying an array of lead form option entries.
 */
package com.telriren.api.datamodel;

public class PitchOptionsDatamodel extends BaseDatamodel {
	public LeadformOptionDatamodel[] leadform_options;
}
