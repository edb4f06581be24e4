/*
 * HTTP methods that requests report through getVerb.
 */
package com.telriren.api.request.infra;

public enum RequestVerb {
	GET,
	POST,
	DELETE
}
