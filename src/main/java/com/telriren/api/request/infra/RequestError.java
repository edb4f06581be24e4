package com.telriren.api.request.infra;

import java.util.HashMap;

/**
 * Used to store all errors
 *
 */
public class RequestError {

	public enum Type {
		NO_ERROR,
		UNKNOWN,
		AUTH_TOKEN_EXPIRE,
		INVALID_USER,
		INVALID_IP
	};

	/**
	 * Only these three server codes map. Any other code, null included, gives UNKNOWN.
	 */
	private static HashMap<String, Type> mTypeMap = new HashMap<String, Type>();
	
	static {
		mTypeMap.put("INVALID_USER",Type.INVALID_USER);
		mTypeMap.put("EXPIRED_TOKEN",Type.AUTH_TOKEN_EXPIRE);
		mTypeMap.put("INVALID_IP",Type.INVALID_IP);
	}
	
	/**
	 * Returns the error type of an error code. Will return unknown if not mapped.
	 */
	public static Type getTypeForCode(String code) {
		Type res = mTypeMap.get(code);
		if (res == null)
			res = Type.UNKNOWN;
		
		return res;
	}
	
	/**
	 * Mutable, because BaseRequest changes it in place through setErrorType.
	 */
	public Type type;
	
	public RequestError(Type type) {
		this.type = type;
	}
	
	
}
