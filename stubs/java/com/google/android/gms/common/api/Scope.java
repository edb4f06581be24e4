/*
 * Stand-in for Google Play services' OAuth Scope (play-services-base).
 */
package com.google.android.gms.common.api;

public final class Scope {

	public Scope(String scopeUri) {
	}
}
