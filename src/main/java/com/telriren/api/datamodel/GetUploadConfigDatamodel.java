/*
 * Serializable upload configuration: a single upload_hosts string plus an array of supported
 * upload type entries.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class GetUploadConfigDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String upload_hosts;
	public GetSupportUploadTypesDatamodel[] supported_upload_types;
}
