/*
 * Event carrying ids of archived conversations, which the conversation list removes from its
 * adapter.
 */
package com.telriren.mail.eventbus.event;

public class ArchiveEvent {
	public long[] conversationIds;
}
