/*
 * Event carrying a push token string, stored as passed in.
 */
package com.telriren.common.eventbus.event;

public class PushCSEvent {
	public String pushToken;
	
	public PushCSEvent(String pushToken) {
		this.pushToken = pushToken;
	}
}
