package com.telriren.common.eventbus.event;

/**
 * Fired when the user confirms that they actually want to log out. 
 *
 */
public class LogoutConfirmedEvent {

}
