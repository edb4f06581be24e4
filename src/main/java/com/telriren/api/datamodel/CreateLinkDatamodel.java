/*
 * Response model carrying a pitch identifier and the link returned for it.
 */
package com.telriren.api.datamodel;

public class CreateLinkDatamodel extends BaseDatamodel {
	public String pitch_id;
	public String link;
}
