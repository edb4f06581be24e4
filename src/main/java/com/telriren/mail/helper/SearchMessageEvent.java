package com.telriren.mail.helper;

import com.android.emailcommon.provider.EmailContent;

/**
 * notify search activity to start mail activity
 *
 */
public class SearchMessageEvent {
	
	public long messageId;
	public EmailContent.Message message;
}
