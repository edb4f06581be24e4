package com.telriren.api.datamodel;

import java.io.Serializable;

/**
 * Poll result for upload when polling for conversion done.
 */
public class UploadDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final String ERROR_TRUE = "true";

	public String uploadVID;
	public String deck_body;
	public String status;
	public String deckVID;
	public String deck_name;

	public String percent_float;

	/**
	 * This is held as text, so a flag must be matched as a string, e.g. against ERROR_TRUE.
	 */
	public String error;
}
