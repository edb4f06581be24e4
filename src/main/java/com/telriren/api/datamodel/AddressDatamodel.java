/*
 * Holds a postal address as public string fields. toString builds a display form: the street on
 * its own line, then city, state and postal code joined by ", ", then the country after a space.
 */
package com.telriren.api.datamodel;

import com.telriren.api.util.Util;

import java.io.Serializable;

public class AddressDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String street;
	public String city;
	public String state;
	public String country;
	public String postal_code;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		
		if (!Util.isEmpty(street)) {
			builder.append(street).append('\n');
		}
		
		// The ", " after city is added only if a state or postal code follows, so nothing trails.
		// For example, city "Springfield", state "IL", postal "62701" and country "USA" give
		// "Springfield, IL, 62701 USA". City "Austin" with only country "US" gives "Austin US".
		if (!Util.isEmpty(city)) {
			builder.append(city);
			if (!Util.isEmpty(state) || !Util.isEmpty(postal_code)) {
				builder.append(", ");
			}
		}
		if (!Util.isEmpty(state)) { 
			builder.append(state);
			if (!Util.isEmpty(postal_code)) {
				builder.append(", ");
			}
		}
		if (!Util.isEmpty(postal_code)) {
			builder.append(postal_code);
		}
		if (!Util.isEmpty(country)) {
			if (!Util.isEmpty(city) || !Util.isEmpty(state) || !Util.isEmpty(postal_code)) {
				builder.append(" ");
			}
			builder.append(country);
		}
		
		return builder.toString();
	}
}
