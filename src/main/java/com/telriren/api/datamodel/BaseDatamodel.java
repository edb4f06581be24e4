/*
 * Base for response models, carrying a success flag and an errors array.
 */
package com.telriren.api.datamodel;

public class BaseDatamodel {
	public boolean success;
	public ErrorDatamodel[] errors;
	
	public boolean isTokenExpired() {
		// A null errors array means no expiry. Any one expired entry is enough to return true.
		if (errors != null) {
			for (ErrorDatamodel errorDatamodel : errors) {
				if (errorDatamodel.isTokenExpired()) {
					return true;
				}
			}
		}
		return false;
	}
}
