/*
 * Holds one account's settings and counters as a mutable bean. Each private field has a getter
 * that returns it and a setter that stores the given value unchanged. No method reads or changes
 * any other field, so fields never depend on each other and can be set in any order. Nothing is
 * validated, so negative counts or keys pass through as given.
 */
package com.telriren.mail.provider;

/**
 * There is no constructor, so a new instance has every int at 0 and every String at null until its
 * setter runs. A caller can't tell an unset count from a real 0.
 */
public class Account {
	private int id;
	private String display_name;
	private String email_address;
	private String sync_key;
	private int sync_lookback;
	/**
	 * This is a String here, while MailBox keeps its sync interval as an int, so moving a value
	 * between the two needs a conversion the caller writes.
	 */
	private String sync_interval;
	/**
	 * Both host auth keys are int, unlike SDAccount's long mHostAuthKeyRecv and mHostAuthKeySend,
	 * so they hold values only up to 2147483647.
	 */
	private int host_auth_key_recv;
	private int host_auth_key_send;
	/**
	 * flags and security_flags are whole ints stored and returned as they are; no bit is tested or
	 * set in this class.
	 */
	private int flags;
	/**
	 * This is kept as an int rather than a boolean. The getter returns whatever number was stored,
	 * so a caller decides how to read nonzero values.
	 */
	private int is_default;
	private String compatibility_uuid;
	private String sender_name;
	private String ringtone_uri;
	private String protocol_version;
	private int new_message_count;
	private int security_flags;
	private String security_sync_key;
	private String signature;
	private int policy_key;
	private int notified_message_id;
	private int notified_message_count;
	
	
	public int getId() {
		return id;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public String getEmail_address() {
		return email_address;
	}
	public String getSync_key() {
		return sync_key;
	}
	public int getSync_lookback() {
		return sync_lookback;
	}
	public String getSync_interval() {
		return sync_interval;
	}
	public int getHost_auth_key_recv() {
		return host_auth_key_recv;
	}
	public int getHost_auth_key_send() {
		return host_auth_key_send;
	}
	public int getFlags() {
		return flags;
	}
	public int getIs_default() {
		return is_default;
	}
	public String getCompatibility_uuid() {
		return compatibility_uuid;
	}
	public String getSender_name() {
		return sender_name;
	}
	public String getRingtone_uri() {
		return ringtone_uri;
	}
	public String getProtocol_version() {
		return protocol_version;
	}
	public int getNew_message_count() {
		return new_message_count;
	}
	public int getSecurity_flags() {
		return security_flags;
	}
	public String getSecurity_sync_key() {
		return security_sync_key;
	}
	public String getSignature() {
		return signature;
	}
	public int getPolicy_key() {
		return policy_key;
	}
	public int getNotified_message_id() {
		return notified_message_id;
	}
	public int getNotified_message_count() {
		return notified_message_count;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public void setEmail_address(String email_address) {
		this.email_address = email_address;
	}
	public void setSync_key(String sync_key) {
		this.sync_key = sync_key;
	}
	public void setSync_lookback(int sync_lookback) {
		this.sync_lookback = sync_lookback;
	}
	public void setSync_interval(String sync_interval) {
		this.sync_interval = sync_interval;
	}
	public void setHost_auth_key_recv(int host_auth_key_recv) {
		this.host_auth_key_recv = host_auth_key_recv;
	}
	public void setHost_auth_key_send(int host_auth_key_send) {
		this.host_auth_key_send = host_auth_key_send;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public void setIs_default(int is_default) {
		this.is_default = is_default;
	}
	public void setCompatibility_uuid(String compatibility_uuid) {
		this.compatibility_uuid = compatibility_uuid;
	}
	public void setSender_name(String sender_name) {
		this.sender_name = sender_name;
	}
	public void setRingtone_uri(String ringtone_uri) {
		this.ringtone_uri = ringtone_uri;
	}
	public void setProtocol_version(String protocol_version) {
		this.protocol_version = protocol_version;
	}
	public void setNew_message_count(int new_message_count) {
		this.new_message_count = new_message_count;
	}
	public void setSecurity_flags(int security_flags) {
		this.security_flags = security_flags;
	}
	public void setSecurity_sync_key(String security_sync_key) {
		this.security_sync_key = security_sync_key;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public void setPolicy_key(int policy_key) {
		this.policy_key = policy_key;
	}
	public void setNotified_message_id(int notified_message_id) {
		this.notified_message_id = notified_message_id;
	}
	public void setNotified_message_count(int notified_message_count) {
		this.notified_message_count = notified_message_count;
	}	
	

}
