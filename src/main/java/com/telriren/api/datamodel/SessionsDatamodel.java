/*
 * Serializable wrapper holding an array of sessions with the inherited status fields.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class SessionsDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public SessionDatamodel[] sessions;
}
