/*
 * Serializable feature entry holding a name string and an access string, plus two enums whose val
 * fields hold matching string values.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class FeatureDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * The only access value listed is "revoked".
	 */
	public enum AccessType {
		REVOKED("revoked");

		public final String val;

		private AccessType(String val) {
			this.val = val;
		}
	}
	
	/**
	 * Each constant's val is spelled the same as the constant's own name.
	 */
	public enum NameType {
		EMAIL_COMPOSE_EMAIL("EMAIL_COMPOSE_EMAIL"),
		PRESENTATION_DOWNLOAD("PRESENTATION_DOWNLOAD");

		public final String val;

		private NameType(String val) {
			this.val = val;
		}
	}

	public String name;
	public String access;
}
