/*
 * One error entry. toString joins code, domain and message with hyphens.
 */
package com.telriren.api.datamodel;

import com.telriren.api.request.infra.RequestError;

public class ErrorDatamodel {
	public String code;
	public String domain;
	public String message;
	
	public boolean isTokenExpired() {
		// Calling equals on the constant means a null mapped type simply gives false.
		return RequestError.Type.AUTH_TOKEN_EXPIRE.equals(RequestError.getTypeForCode(code));
	}
	
	@Override
	public String toString() {
		return code + "-" + domain + "-" + message;
	}
}
