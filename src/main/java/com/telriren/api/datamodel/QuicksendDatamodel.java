/*
 * Response model carrying a subject and message text.
 */
package com.telriren.api.datamodel;

public class QuicksendDatamodel extends BaseDatamodel {
	public String subject;
	public String message;
}
