/*
 * Holds one mailbox's identity, sync settings and counters as a mutable bean. Each getter returns
 * its field and each setter stores the given value with no check or side effect, so fields are
 * independent and can be set in any order. No constructor assigns them, so unset fields read as 0
 * or null, Java's defaults.
 */
package com.telriren.mail.provider;

public class MailBox {
	/**
	 * Only the id is a long; the parent and account keys below are int, so they cannot hold an id
	 * larger than 2147483647.
	 */
	private long id;
    private String display_name;
    /**
     * server_id and parent_server_id are Strings while parent_key is an int. The class keeps no
     * link between the matching values, so updating one leaves the other as it was.
     */
    private String server_id;
    private String parent_server_id;
    private int parent_key;
    private int account_key;
    private int type;
    private int delimiter;
    private String sync_key;
    private int sync_lookback;
    /**
     * This is an int here but a String in Account, so moving a value between them needs a
     * conversion the caller writes.
     */
    private int sync_interval;
    private int sync_time;
    /**
     * unread_count, message_count and total_count are stored separately. Nothing here keeps
     * unread_count at or below message_count or recomputes any of them from the others.
     */
    private int unread_count;
    /**
     * flag_visible is an int, not a boolean, and setFlag_visible stores any number, so callers
     * decide how nonzero values read.
     */
    private int flag_visible;
    private int flags;
    private int visible_limit;
    /**
     * sync_status is a String while ui_sync_status is an int; neither is derived from the other.
     */
    private String sync_status;
    private int message_count;
    private int last_touched_time;
    private int ui_sync_status;
    private int ui_last_sync_result;
    /**
     * The last seen and last notified message keys are plain ints set by the caller; no method
     * advances them.
     */
    private int last_seen_message_key;
    private int last_notified_message_key;
    private int last_notified_message_count;
    private int total_count;

	
	
	public long getId() {
		return id;
	}
	public String getDisplay_name() {
		return display_name;
	}
	public String getServer_id() {
		return server_id;
	}
	public String getParent_server_id() {
		return parent_server_id;
	}
	public int getParent_key() {
		return parent_key;
	}
	public int getAccount_key() {
		return account_key;
	}
	public int getType() {
		return type;
	}
	public int getDelimiter() {
		return delimiter;
	}
	public String getSync_key() {
		return sync_key;
	}
	public int getSync_lookback() {
		return sync_lookback;
	}
	public int getSync_interval() {
		return sync_interval;
	}
	public int getSync_time() {
		return sync_time;
	}
	public int getUnread_count() {
		return unread_count;
	}
	public int getFlag_visible() {
		return flag_visible;
	}
	public int getFlags() {
		return flags;
	}
	public int getVisible_limit() {
		return visible_limit;
	}
	public String getSync_status() {
		return sync_status;
	}
	public int getMessage_count() {
		return message_count;
	}
	public int getLast_touched_time() {
		return last_touched_time;
	}
	public int getUi_sync_status() {
		return ui_sync_status;
	}
	public int getUi_last_sync_result() {
		return ui_last_sync_result;
	}
	public int getLast_seen_message_key() {
		return last_seen_message_key;
	}
	public int getLast_notified_message_key() {
		return last_notified_message_key;
	}
	public int getLast_notified_message_count() {
		return last_notified_message_count;
	}
	public int getTotal_count() {
		return total_count;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setDisplay_name(String display_name) {
		this.display_name = display_name;
	}
	public void setServer_id(String server_id) {
		this.server_id = server_id;
	}
	public void setParent_server_id(String parent_server_id) {
		this.parent_server_id = parent_server_id;
	}
	public void setParent_key(int parent_key) {
		this.parent_key = parent_key;
	}
	public void setAccount_key(int account_key) {
		this.account_key = account_key;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setDelimiter(int delimiter) {
		this.delimiter = delimiter;
	}
	public void setSync_key(String sync_key) {
		this.sync_key = sync_key;
	}
	public void setSync_lookback(int sync_lookback) {
		this.sync_lookback = sync_lookback;
	}
	public void setSync_interval(int sync_interval) {
		this.sync_interval = sync_interval;
	}
	public void setSync_time(int sync_time) {
		this.sync_time = sync_time;
	}
	public void setUnread_count(int unread_count) {
		this.unread_count = unread_count;
	}
	public void setFlag_visible(int flag_visible) {
		this.flag_visible = flag_visible;
	}
	public void setFlags(int flags) {
		this.flags = flags;
	}
	public void setVisible_limit(int visible_limit) {
		this.visible_limit = visible_limit;
	}
	public void setSync_status(String sync_status) {
		this.sync_status = sync_status;
	}
	public void setMessage_count(int message_count) {
		this.message_count = message_count;
	}
	public void setLast_touched_time(int last_touched_time) {
		this.last_touched_time = last_touched_time;
	}
	public void setUi_sync_status(int ui_sync_status) {
		this.ui_sync_status = ui_sync_status;
	}
	public void setUi_last_sync_result(int ui_last_sync_result) {
		this.ui_last_sync_result = ui_last_sync_result;
	}
	public void setLast_seen_message_key(int last_seen_message_key) {
		this.last_seen_message_key = last_seen_message_key;
	}
	public void setLast_notified_message_key(int last_notified_message_key) {
		this.last_notified_message_key = last_notified_message_key;
	}
	public void setLast_notified_message_count(int last_notified_message_count) {
		this.last_notified_message_count = last_notified_message_count;
	}
	public void setTotal_count(int total_count) {
		this.total_count = total_count;
	}

}
