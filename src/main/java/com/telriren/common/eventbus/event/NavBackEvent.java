package com.telriren.common.eventbus.event;

/**
 * Fired when the user navigates back.
 *
 */
public class NavBackEvent {
}
