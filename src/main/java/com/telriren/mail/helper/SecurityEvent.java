package com.telriren.mail.helper;

/***
 * this is to indicate that account is secured
 *
 */
public class SecurityEvent {
	
	public long accountId;
}
