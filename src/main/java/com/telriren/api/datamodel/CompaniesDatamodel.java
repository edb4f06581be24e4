/*
 * Serializable response wrapper holding an array of companies along with the inherited status
 * fields.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class CompaniesDatamodel  extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public CompanyDatamodel[] companies;
}
