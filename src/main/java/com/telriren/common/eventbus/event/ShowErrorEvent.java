/*
 * Event carrying a message string, stored as passed in.
 */
package com.telriren.common.eventbus.event;

public class ShowErrorEvent {
	
	public String msg;
	
	public ShowErrorEvent(String msg) {
		this.msg = msg;
	}
}
