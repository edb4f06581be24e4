/*
 * Serializable response holding a single link string with the inherited status fields.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class PreviewLinkDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String link;
}
