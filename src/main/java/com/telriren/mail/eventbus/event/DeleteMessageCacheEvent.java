/*
 * Event carrying a list of message server ids.
 */
package com.telriren.mail.eventbus.event;

import java.util.List;

public class DeleteMessageCacheEvent {

	public List<String> messageServerId;
}
