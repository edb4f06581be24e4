/*
 * Holds one conversation row: subject, snippet, packed sender list, latest time, read, favourite
 * and attachment flags, message count and account. The Cursor constructor reads columns by fixed
 * position and formats the latest time for display. addFrom merges a new sender into the packed
 * fromList, and getFromListToDisplay unpacks it into a friendly string. getContentValues and the
 * deprecated update build the same column map, and update inserts or updates depending on the id.
 */
package com.telriren.mail.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.android.emailcommon.mail.Address;
import com.telriren.mail.utils.Utils;

import java.util.Date;

public class Conversation {

	/**
	 * -1 marks a conversation that has not been stored yet; update() inserts for any negative id.
	 */
	private long id = -1L;
	private String subject;
	private String snippet;
	private String fromList;
	private String formatTime;
	private  long latestTime;
	/**
	 * Starts true, so a conversation built with the no-arg constructor counts as read until set
	 * otherwise.
	 */
	private boolean flagRead=true;
	private boolean flagFavorite;
	private boolean flagAttachment;
	private int msgCount;
	private long accountId;

	public Conversation(){}
	
	/**
	 * Column order must match the query: 0 id, 1 subject, 2 snippet, 3 latestTime in ms, 4
	 * fromList, 5 flagRead, 6 flagFavorite, 7 msgCount, 8 accountId, 9 flagAttachment. A flag is
	 * true only when its stored int is exactly 1.
	 */
	public Conversation(Context context,Cursor cursor){

		setId(cursor.getLong(0));
		setSubject(cursor.getString(1));
		setSnippet(cursor.getString(2));
		setLatestTime(cursor.getLong(3));
		setFromList(cursor.getString(4));
		setFlagRead(cursor.getInt(5) == 1?true:false);
		setFlagFavorite(cursor.getInt(6) == 1?true:false);
		setMsgCount(cursor.getInt(7));
		setAccountId(cursor.getLong(8));
		setFlagAttachment(cursor.getInt(9) == 1?true:false);
		// formatTime is computed once from latestTime; calling setLatestTime later does not
		// refresh it.
		setFormatTime(Utils.getDateDetail(context, new Date(getLatestTime())));
	}


    /**
     * Changes only the in-memory count; it reaches the database through getContentValues or
     * update.
     */
    public void incrementMsgCount(){

        msgCount++;

    }

    public void decrementMsgCount(){

        msgCount--;

    }

	@Deprecated
	public  void  update(SQLiteDatabase database){

		ContentValues cv = new ContentValues();
		cv.put("subject",getSubject());
		cv.put("fromList",getFromList());
		cv.put("snippet", getSnippet());
		cv.put("latestTime",getLatestTime());
		cv.put("flagRead", isFlagRead() ? 1 : 0);
		cv.put("flagFavorite", isFlagFavorite() ? 1 : 0);
		cv.put("msgCount", getMsgCount());
		cv.put("accountId", getAccountId());
		cv.put("flagAttachment", isFlagAttachment() ? 1 : 0);

		if (getId() < 0){

			id = database.insertOrThrow("Conversation",null,cv);

		}else {

			database.update("Conversation",cv,"_id = ? ",new String[]{getId()+""});

		}
	}

	/**
	 * Only the first parsed address is checked against the list, unless the list is empty, when
	 * every parsed address is stored. Example: list [a, b], from "c, a" gives [a, b, c]; from "b"
	 * leaves it unchanged.
	 */
	public void addFrom(String from){

		Address[] efrom = Address.parse(from);

		if (efrom!=null && efrom.length > 0){

			Address[] newAddresses;
			Address[] existing = Address.unpack(fromList);

			if (existing == null || existing.length == 0){

				fromList = Address.pack(efrom);
				return;

			}

			boolean is_new = true;

			for (Address a : existing){

				// Matching uses Address.equals.
				if (efrom[0].equals(a)){

					is_new = false;
					break;
				}
			}

			if (is_new){

				newAddresses = new Address[existing.length + 1];
				System.arraycopy(existing, 0, newAddresses, 0, existing.length);
				newAddresses[existing.length] = efrom[0];

				fromList = Address.pack(newAddresses);
			}
		}

	}

	/**
	 * A null or empty fromList returns "" without unpacking.
	 */
	public String getFromListToDisplay() {
		if (TextUtils.isEmpty(fromList)) {
			return "";
		} else {

			Address[] parsed = Address.unpack(fromList);
			return Address.toFriendly(parsed);

		}
	}

	public long getId() {
		return id;
	}


	public void setId(long id) {
		this.id = id;
	}


	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public String getFromList() {
		return fromList;
	}

	public void setFromList(String from) {
		this.fromList = from;
	}


	public String getFormatTime() {
		return formatTime;
	}

	public void setFormatTime(String formatTime) {
		this.formatTime = formatTime;
	}

	public long getLatestTime() {
		return latestTime;
	}

	public void setLatestTime(long time) {
		this.latestTime = time;
	}

	public boolean isFlagRead() {

		return flagRead;
	}


	public void setFlagRead(boolean flagRead) {
		this.flagRead = flagRead;
	}

	public boolean isFlagFavorite() {
		return flagFavorite;
	}


	public void setFlagFavorite(boolean flagFavorite) {
		this.flagFavorite = flagFavorite;
	}


	public int getMsgCount() {
		return msgCount;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public long getAccountId() {

		return accountId;
	}

	public void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public boolean isFlagAttachment() {
		return flagAttachment;
	}


	public void setFlagAttachment(boolean flagAttachment) {
		this.flagAttachment = flagAttachment;
	}

	/**
	 * Same keys as update, without _id. Flags are stored as 1 or 0 to match the constructor's == 1
	 * test.
	 */
	public ContentValues getContentValues(){
		ContentValues cv = new ContentValues();
		cv.put("subject",getSubject());
		cv.put("fromList",getFromList());
		cv.put("snippet", getSnippet());
		cv.put("latestTime",getLatestTime());
		cv.put("flagRead", isFlagRead() ? 1 : 0);
		cv.put("flagFavorite", isFlagFavorite() ? 1 : 0);
		cv.put("msgCount", getMsgCount());
		cv.put("accountId", getAccountId());
		cv.put("flagAttachment", isFlagAttachment() ? 1 : 0);

		return cv;
	}

}
