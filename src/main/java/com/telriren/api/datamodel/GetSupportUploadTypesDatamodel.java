/*
 * Serializable entry naming one supported upload type in a single type string.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class GetSupportUploadTypesDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String type;
}
