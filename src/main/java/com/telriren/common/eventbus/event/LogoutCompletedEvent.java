/*
 * Empty marker event; subscribers react to its type alone.
 */
package com.telriren.common.eventbus.event;

public class LogoutCompletedEvent {
	
}
