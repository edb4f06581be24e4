/*
 * Serializable lookup result with city, region, country and area codes, organization and reverse
 * domain.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class WhoIsDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String city;
	public String reverse_domain;
	public String area_code;
	/**
	 * Longitude and latitude are boxed Doubles, so they stay null when absent instead of reading
	 * zero.
	 */
	public Double longitude;
	public String region_code;
	public Double latitude;
	public String country_code;
	public String organization;
}
