/*
 * Keeps a list of message ID strings that can be added, checked for, removed and cleared.
 */
package com.telriren.mail.cache;

import java.util.ArrayList;

public class MessageCache {
	
	private static MessageCache messageCache = null;
	/**
	 * Static, so every MessageCache object shares this one list.
	 */
	private static ArrayList<String> cache = new ArrayList<String>();
	
	private MessageCache()
	{
	}
	
	public static MessageCache getInstance()
	{
		if(messageCache!=null)
		{
			return messageCache;
		}
		else
		{
			return new MessageCache();
		}
	}
	
	public void addToCache(String messageID)
	{
		cache.add(messageID);
	}
	
	public void clearAll()
	{
		cache.clear();
	}
	
	public boolean isExists(String messageID)
	{
		return cache.contains(messageID);
	}
	
	public void remove(String messageID)
	{
		// Removes only the first matching entry, so an ID added twice still exists after one
		// remove.
		cache.remove(messageID);
	}

}
