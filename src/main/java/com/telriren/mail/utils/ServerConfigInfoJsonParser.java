/*
 * Turns a JSON mail-server configuration response into one shared instance whose public fields
 * hold the provider name and the mail service, Exchange, IMAP and SMTP settings. getParserObj
 * creates that instance once and has Parse refill it on each call, so every caller gets the same
 * object and a later call overwrites what an earlier one read. Parse reads the mail service first,
 * then uses its protocol through isEasType to choose between the Exchange block and the IMAP and
 * SMTP blocks.
 */
package com.telriren.mail.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfigInfoJsonParser
{
	/**
	 * Stays empty until a parse reads the required "isp" key.
	 */
	public String isp = "";
	
	/**
	 * 服务器相关info的Obj系列
	 */
	public Services_mail mServices_mail;
	/**
	 * A parse fills only one side: either the Exchange group, or the IMAP and SMTP groups. The
	 * other side keeps the empty objects that Parse created for it.
	 */
	public Servers_exchange mServers_exchange;
	public Servers_imap mServers_imap;
	public Servers_smtp mServers_smtp;
	
	
	/**
	 * 是否是eas的服务？
	 * @return
	 */
	public boolean isEasType()
	{
		// Needs a prior Parse, because mServices_mail is null until then. A protocol left null by
		// a failed mail block compares false here, which sends Parse to the IMAP/SMTP branch.
		if("exchange".equals(mServices_mail.protocol))
		{
			return true;
		}else
		{
			return false;
		}
	}
	
	private static ServerConfigInfoJsonParser mJsonParser = null;
	
	public static synchronized ServerConfigInfoJsonParser getParserObj(String netRsp)
	{
		// The instance is created once and then reused. synchronized stops two threads from
		// creating or refilling it at the same time.
		if(null == mJsonParser)
		{
			mJsonParser = new ServerConfigInfoJsonParser();
		}
		return mJsonParser.Parse(netRsp);
	}
	
	
	private ServerConfigInfoJsonParser Parse(String netRsp)
	{
		try
		{
			// Creates fresh holders on every call, so values from an earlier response do not
			// remain in fields that this response leaves unset.
			mServices_mail = new Services_mail();
			mServers_exchange = new Servers_exchange();
			mServers_imap = new Servers_imap();
			mServers_smtp = new Servers_smtp();
			JSONObject resp = new JSONObject(netRsp);
			
			// services, servers and isp are required: if any one is missing, a JSONException is
			// thrown and the method returns null.
			JSONObject services = resp.getJSONObject("services");
			JSONObject servers = resp.getJSONObject("servers");
			mJsonParser.isp = resp.getString("isp");
			
			
			
			// Errors in the mail block are swallowed, so label, protocol and enabled may stay at
			// their defaults, and parsing continues.
			try
			{
				JSONObject mail = services.getJSONObject("mail");
				
				// optString with a null default lets label be absent without failing the block.
				mJsonParser.mServices_mail.label = mail.optString("label", null);
				mJsonParser.mServices_mail.protocol = mail.getString("protocol");
				mJsonParser.mServices_mail.enabled = mail.getBoolean("enabled");
			}catch (Exception e)
			{

			}
			
			// Example: protocol "exchange" reads servers.exchange. "imap" or any other value reads
			// servers.imap and servers.smtp, and every key in those blocks is required.
			if(this.isEasType())
			{
				JSONObject exchange  = servers.getJSONObject("exchange");
				mJsonParser.mServers_exchange.hostname = exchange.getString("hostname");
				mJsonParser.mServers_exchange.domain = exchange.getString("domain");
				mJsonParser.mServers_exchange.secure = exchange.getString("secure");
				mJsonParser.mServers_exchange.username = exchange.getString("username");
				mJsonParser.mServers_exchange.prependDomain = exchange.getBoolean("prependDomain");
				mJsonParser.mServers_exchange.authOption = exchange.getInt("authOption");
			}else
			{
				JSONObject imap = servers.getJSONObject("imap");
				mJsonParser.mServers_imap.hostname = imap.getString("hostname");
				mJsonParser.mServers_imap.port = imap.getInt("port");
				mJsonParser.mServers_imap.secure = imap.getString("secure");
				mJsonParser.mServers_imap.authOption = imap.getInt("authOption");
				mJsonParser.mServers_imap.username = imap.getString("username");
				
				JSONObject smtp = servers.getJSONObject("smtp");
				mJsonParser.mServers_smtp.hostname = smtp.getString("hostname");
				mJsonParser.mServers_smtp.port = smtp.getInt("port");
				mJsonParser.mServers_smtp.secure = smtp.getString("secure");
				mJsonParser.mServers_smtp.authOption = smtp.getInt("authOption");
				mJsonParser.mServers_smtp.autoSaveToSent = smtp.getBoolean("autoSaveToSent");				
				mJsonParser.mServers_smtp.username = smtp.getString("username");				
			}
			
			
			
		} catch (JSONException e)
		{
			// Fields assigned before the failing key keep their new values on the shared instance,
			// even though null is returned.
			System.out.println("Jsons parse error !");
			e.printStackTrace();
			return null;
		}
		return mJsonParser;
	}
	
	/****************************************************************************************************************/
	public class Services_mail
	{
		public String label;
		public String protocol;
		public boolean enabled;
	}
	
	public class Servers_exchange
	{
		public String hostname;
		public String domain;
		public String secure;
		public String username;		
		public boolean prependDomain;
		public int authOption;
	}
	
	public class Servers_imap
	{
		public String hostname;
		public String secure;
		public String username;
		public int port;
		public int authOption;
	}
	
	public class Servers_smtp
	{
		public String hostname;
		public String secure;
		public String username;		
		public boolean autoSaveToSent;
		public int port;
		public int authOption;
	}
	
	/****************************************************************************************************************/
}
