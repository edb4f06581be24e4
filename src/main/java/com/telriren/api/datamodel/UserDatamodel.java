/*
 * Serializable user record with a vid and email, pitch options, and arrays of pitches, template
 * owners and leads attached to the user.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class UserDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String vid;
	public String email;
	public PitchOptionsDatamodel pitch_options;
	public PitchDatamodel[] pitches;
	public TemplateOwnerDatamodel[] template_owners;
	public LeadDatamodel[] leads;
}
