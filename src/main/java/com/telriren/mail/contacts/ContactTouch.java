/*
 * Plain holder for one stored contact: a name, an email, an account key and three timestamps,
 * filled from a database row and sorted newest-first by sent, then received, then looked time.
 */
package com.telriren.mail.contacts;

public class ContactTouch {
	private String name;
	private String email;
	private long accountKey;
	/**
	 * A value of 0 counts as no timestamp, and the search sort places such contacts after ones
	 * that have one.
	 */
	private long lastReceived;
	private long lastSent;
	private long lastLooked;

	public long getAccountKey() {
		return accountKey;
	}

	public String getEmail() {
		return email;
	}

	public long getLastLooked() {
		return lastLooked;
	}

	public long getLastReceived() {
		return lastReceived;
	}

	public long getLastSent() {
		return lastSent;
	}

	public String getName() {
		return name;
	}

	public void setAccountKey(long accountKey) {
		this.accountKey = accountKey;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setLastLooked(long lastLooked) {
		this.lastLooked = lastLooked;
	}

	public void setLastReceived(long lastReceived) {
		this.lastReceived = lastReceived;
	}

	public void setLastSent(long lastSent) {
		this.lastSent = lastSent;
	}

	public void setName(String name) {
		this.name = name;
	}
}
