/*
 * Serializable wrapper holding an array of feature entries with the inherited status fields.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class FeaturesDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public FeatureDatamodel[] features;
}
