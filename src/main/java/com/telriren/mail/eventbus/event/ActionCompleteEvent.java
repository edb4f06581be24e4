/*
 * Event naming a finished pending action and the message ids it applied to; the single-id
 * constructor wraps its id in a new list, the other stores the list given.
 */
package com.telriren.mail.eventbus.event;

import com.telriren.mail.cache.PendingActionModel;

import java.util.ArrayList;
import java.util.List;

public class ActionCompleteEvent {
	public List<Long> messageIds;
	public PendingActionModel.Action action;

	public ActionCompleteEvent(long messageId, PendingActionModel.Action action) {
		messageIds = new ArrayList<Long>();
		messageIds.add(messageId);
		this.action = action;
	}
	public ActionCompleteEvent(List<Long> messageIds, PendingActionModel.Action action) {
		this.messageIds = messageIds;
		this.action = action;
	}
}
