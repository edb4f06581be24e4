/*
 * Event reporting a sync of one account and mailbox together with that mailbox's total message
 * count.
 */
package com.telriren.mail.eventbus.event;

public class EmailSyncEvent {
	public long account_id, mailbox_id;
	public int total_msg_count_in_mailbox;

	public EmailSyncEvent(long account_id, long mailbox_id, int total_msg_count_in_mailbox) {
		this.account_id = account_id;
		this.mailbox_id = mailbox_id;
		this.total_msg_count_in_mailbox = total_msg_count_in_mailbox;
	}
}
