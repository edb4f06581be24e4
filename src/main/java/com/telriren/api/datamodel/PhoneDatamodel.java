/*
 * Serializable phone entry pairing a number string with a label string.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class PhoneDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String number;
	public String label;
}
