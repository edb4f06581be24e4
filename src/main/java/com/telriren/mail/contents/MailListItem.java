package com.telriren.mail.contents;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;

import java.util.List;

/**
 * One message as the list, detail and search screens show it: its columns, the formatted time,
 * the sender's domain, the inline attachments loaded for it and whether its content is expanded.
 */
public class MailListItem {
	private long recordId;
	private String messageId;
	private String serverId;
	private String displayName;
	private long timestamp;
	private String time;
	private String subject;
	private int flagRead;
	private int flagFavorite;
	private int flagAttachment;
	private long mailboxKey;
	private long accountKey;
	private String fromList;
	private String toList;
	private String ccList;
	private String bccList;
	private String snippet;
	private int flags;
	private int mailboxType;
	private String domain;
	private List<EmailContent.Attachment> loadedInlineAttachments;
	private boolean openMailContent;

	public MailListItem(Context context) {
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public int getFlagRead() {
		return flagRead;
	}

	public void setFlagRead(int flagRead) {
		this.flagRead = flagRead;
	}

	public int getFlagFavorite() {
		return flagFavorite;
	}

	public void setFlagFavorite(int flagFavorite) {
		this.flagFavorite = flagFavorite;
	}

	public int getFlagAttachment() {
		return flagAttachment;
	}

	public void setFlagAttachment(int flagAttachment) {
		this.flagAttachment = flagAttachment;
	}

	public long getMailboxKey() {
		return mailboxKey;
	}

	public void setMailboxKey(long mailboxKey) {
		this.mailboxKey = mailboxKey;
	}

	public long getAccountKey() {
		return accountKey;
	}

	public void setAccountKey(long accountKey) {
		this.accountKey = accountKey;
	}

	public String getFromList() {
		return fromList;
	}

	public void setFromList(String fromList) {
		this.fromList = fromList;
	}

	public String getToList() {
		return toList;
	}

	public void setToList(String toList) {
		this.toList = toList;
	}

	public void setCcList(String ccList) {
		this.ccList = ccList;
	}

	public void setBccList(String bccList) {
		this.bccList = bccList;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getMailboxType() {
		return mailboxType;
	}

	public void setMailboxType(int mailboxType) {
		this.mailboxType = mailboxType;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public List<EmailContent.Attachment> getLoadedInlineAttachments() {
		return loadedInlineAttachments;
	}

	public void setLoadedInlineAttachments(List<EmailContent.Attachment> loadedInlineAttachments) {
		this.loadedInlineAttachments = loadedInlineAttachments;
	}

	public boolean isOpenMailContent() {
		return openMailContent;
	}

	public void setOpenMailContent(boolean openMailContent) {
		this.openMailContent = openMailContent;
	}
}
