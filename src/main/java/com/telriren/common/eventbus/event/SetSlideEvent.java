package com.telriren.common.eventbus.event;

/**
 * Event for setting the current slide, by position and server index.
 *
 */
public class SetSlideEvent {
	
	/**
	 * Both fields default to zero, but the only constructor overwrites them.
	 */
	public int position = 0;
	public int server_index = 0;
	
	public SetSlideEvent(int position, int server_index) {
		this.position = position;
		this.server_index = server_index;
	}

}
