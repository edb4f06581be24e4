/*
 * Empty marker event; its type alone is the message.
 */
package com.telriren.mail.eventbus.event;

public class CloseDrawerEvent {
}
