/*
 * Serializable owner entry grouping an array of templates under a vid and name.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class TemplateOwnerDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public TemplateDatamodel[] templates;
	public String vid;
	public String name;
	
	/**
	 * Shares the templates array by reference. success and errors are not carried over, so the
	 * copy has success false and errors null.
	 */
	public TemplateOwnerDatamodel copyShallow() {
		TemplateOwnerDatamodel owner = new TemplateOwnerDatamodel();
		owner.vid = this.vid;
		owner.name = this.name;
		owner.templates = this.templates;
		return owner;
	}
}
