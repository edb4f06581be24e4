/*
 * Event carrying one connectivity flag, set once at construction.
 */
package com.telriren.common.eventbus.event;

public class NetworkChangeEvent {

	public boolean connected;
	
	public NetworkChangeEvent(boolean connected) {
		this.connected = connected;
	}
}
