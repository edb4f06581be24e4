package com.telriren.api.header;

/**
 * A boxed object for http request headers.
 */
public class MyHeader {
	/**
	 * Both fields start as null and nothing here checks them.
	 */
	public String name;
	public String value;
}
