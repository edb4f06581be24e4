package com.telriren.mail.cache;

import com.telriren.mail.gcm.GcmData;

import java.util.HashMap;

/**
 * Singleton class to hold pending messages for the current session
 */
public class NotificationCache {

	private NotificationCache() {
	}

	private static NotificationCache mInstance = null;

	public static synchronized NotificationCache getInstance() {
		if (mInstance == null) {
			mInstance = new NotificationCache();
		}
		return mInstance;
	}

	private String getKey(GcmData gcmMessage) {

		return gcmMessage.pitch_id + gcmMessage.viewerId + gcmMessage.sessionId;

	}

	HashMap<String, GcmData> messageHolder = new HashMap<String, GcmData>();

	public void clear() {
		messageHolder.clear();
	}

	public HashMap<String, GcmData> getMessages() {
		return messageHolder;
	}

	// Max number of messages the cache can store is limited
	final static public int MAX_MESSAGES = 6;

	public void setMessage(GcmData gcmMessage) {
		if (messageHolder.size() < MAX_MESSAGES) {
			messageHolder.put(getKey(gcmMessage), gcmMessage);

		}
	}
}
