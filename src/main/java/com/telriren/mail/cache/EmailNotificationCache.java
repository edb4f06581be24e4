/*
 * Holds GcmEmailData messages in one shared instance, grouped first by each message's email field
 * and then by its messageId. setMessage files a message under its account and creates that
 * account's inner map when it is missing. getGcmEmailData looks a message up by the same two keys
 * and returns null when either level is missing.
 */
package com.telriren.mail.cache;

import com.telriren.mail.gcm.GcmEmailData;

import java.util.HashMap;

/**
 * Singleton class to hold pending messages for the current session
 */
public class EmailNotificationCache {

	private EmailNotificationCache() {
	}

	private static EmailNotificationCache mInstance = null;

	public static synchronized EmailNotificationCache getInstance() {
		if (mInstance == null) {
			mInstance = new EmailNotificationCache();
		}
		return mInstance;
	}

	private String getKey(GcmEmailData gcmMessage) {
		return gcmMessage.messageId;
	}
	
	HashMap<String, HashMap<String, GcmEmailData>> allAcountsMessageMap = new HashMap<String, HashMap<String,GcmEmailData>>();

	public void clear() {
		allAcountsMessageMap.clear();
	}

	public GcmEmailData getGcmEmailData(String email, String messageId) {
		if(allAcountsMessageMap.size()>0){
			HashMap<String, GcmEmailData> messageholder = allAcountsMessageMap.get(email);
			if(messageholder!=null){
				return messageholder.get(messageId);
			}
		}
		return null;
	}

	/**
	 * Returns the live map itself, so changes a caller makes show up in the cache.
	 */
	public HashMap<String, HashMap<String, GcmEmailData>> getMessages() {
		return allAcountsMessageMap;
	}

	public void setMessage(GcmEmailData gcmMessage) {
		HashMap<String, GcmEmailData> messageholder;
		
		if (allAcountsMessageMap != null && allAcountsMessageMap.get(gcmMessage.email) != null) {
			messageholder = allAcountsMessageMap.get(gcmMessage.email);
			if(messageholder==null){
				messageholder = new HashMap<String, GcmEmailData>();
			}
		}else{
			messageholder = new HashMap<String, GcmEmailData>();
		}
		// A later message with the same messageId for the same account replaces the earlier one.
		messageholder.put(getKey(gcmMessage), gcmMessage);
		allAcountsMessageMap.put(gcmMessage.email, messageholder);
	}
}
