package com.telriren.common.eventbus.event;

/**
 * Fired when an expired token is encountered. When this event is fired, it means that the user 
 * needs to be logged out.
 */
public class ExpiredTokenEvent {

}
