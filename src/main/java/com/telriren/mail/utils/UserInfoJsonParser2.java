/*
 * Parses a JSON user response into one shared instance with six flat string fields. getParserObj
 * creates that instance once, and Parse overwrites it on each call. Input that is not valid JSON
 * returns null, and each missing field becomes an empty string.
 */
package com.telriren.mail.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoJsonParser2
{
	public String name;
	public String email;
	public String type;
	public String company;
	public String department;
	public String title;
	
	private static UserInfoJsonParser2 mJsonParser = null;
	
	public static synchronized UserInfoJsonParser2 getParserObj(String netRsp)
	{
		if(null == mJsonParser)
		{
			mJsonParser = new UserInfoJsonParser2();
		}
		return mJsonParser.Parse(netRsp);
	}
	
	private UserInfoJsonParser2 Parse(String netRsp)
	{
		try
		{
			JSONObject resp = null;
			try
			{
				resp = new JSONObject(netRsp);
			}catch (Exception e)
			{
				return null;
			}
			
			if(null == resp)
			{
				return null;
			}
			
			try
			{
				// Only JSONException is caught for each field, so a missing key blanks just that
				// field. Any other exception reaches the outer catch and returns null.
				mJsonParser.name = resp.getString("name");
			}catch (JSONException e)
			{
				mJsonParser.name = "";
			}
			
			try
			{
				mJsonParser.email = resp.getString("email");
			}catch (JSONException e)
			{
				mJsonParser.email = "";
			}
			
			try
			{
				mJsonParser.type = resp.getString("type");
			}catch (JSONException e)
			{
				mJsonParser.type = "";
			}
			
			try
			{
				mJsonParser.company = resp.getString("company");
			}catch (JSONException e)
			{
				mJsonParser.company = "";
			}
			
			try
			{
				mJsonParser.department = resp.getString("department");
			}catch (JSONException e)
			{
				mJsonParser.department = "";
			}
			
			try
			{
				mJsonParser.title = resp.getString("title");
			}catch (JSONException e)
			{
				mJsonParser.title = "";
			}
			
			
		} catch (Exception e)
		{
			System.out.println("Jsons parse error !");
			e.printStackTrace();
			return null;
		}
		return mJsonParser;
	}
}
