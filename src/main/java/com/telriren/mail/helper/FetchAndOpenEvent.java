/*
 * Holds the account and mailbox ids that FindMailbox posts on the EventBus.
 */
package com.telriren.mail.helper;

public class FetchAndOpenEvent {
	public long accountId;
	public long mailboxId;
}
