package com.telriren.api.datamodel;

/**
 * Callers read only the success and errors fields inherited from BaseDatamodel.
 */
public class PitchSettingsUpdateDatamodel extends BaseDatamodel {
	// empty as comes with success
}
