/*
 * Serializable template entry pairing a name with its vid.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class TemplateDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String vid;
}
