/*
 * Wraps one email address. toString returns the address itself.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class ContactEmailDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String email;
	
	public String toString() {
		return email;
	}
}
