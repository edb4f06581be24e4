/*
 * Stand-in for Google Play services' Status (play-services-base): the outcome of a call.
 */
package com.google.android.gms.common.api;

public final class Status {

	public static final int SUCCESS = 0;
	public static final int SIGN_IN_CANCELLED = 12501;

	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public Status getStatus() {
		return this;
	}

	public boolean isSuccess() {
		return mStatusCode == SUCCESS;
	}

	@Override
	public String toString() {
		return "Status{statusCode=" + mStatusCode + "}";
	}
}
