/*
 * Parses a JSON user-profile response into one shared instance. It holds flat strings for name,
 * email, type, company, department, title and bio, plus a Profiles object built from the first
 * entry of the profiles array, including its social-profile list. getParserObj creates the
 * instance once, and Parse overwrites it on each call. A flat field that is absent defaults to an
 * empty string. Invalid JSON gives null, and so does a missing profiles array.
 */
package com.telriren.mail.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfoJsonParser
{
	public String name;
	public String email;
	public String type;
	public String company;
	public String department;
	public String title;
	public String bio;
	
	public Profiles mProfiles;
	
	private static UserInfoJsonParser mJsonParser = null;
	
	public static synchronized UserInfoJsonParser getParserObj(String netRsp)
	{
		if(null == mJsonParser)
		{
			mJsonParser = new UserInfoJsonParser();
		}
		return mJsonParser.Parse(netRsp);
	}
	
	private UserInfoJsonParser Parse(String netRsp)
	{
		try
		{
			JSONObject resp = null;
			try
			{
				// Unparseable input leaves resp null, so the check below returns null before any
				// field is touched.
				resp = new JSONObject(netRsp);
			}catch (Exception e)
			{
			}
			
			if(null == resp)
			{
				return null;
			}
			
			try
			{
				// Each flat field has its own try, so a missing key blanks only that field instead
				// of stopping the parse.
				mJsonParser.name = resp.getString("name");
			}catch (Exception e)
			{
				mJsonParser.name = "";
			}
			
			try
			{
				mJsonParser.bio = resp.getString("bio");
			}catch (Exception e)
			{
				mJsonParser.bio = "";
			}
			
			try
			{
				mJsonParser.email = resp.getString("email");
			}catch (Exception e)
			{
				mJsonParser.email = "";
			}
			
			try
			{
				mJsonParser.type = resp.getString("type");
			}catch (Exception e)
			{
				mJsonParser.type = "";
			}
			
			try
			{
				mJsonParser.company = resp.getString("company");
			}catch (Exception e)
			{
				mJsonParser.company = "";
			}
			
			try
			{
				mJsonParser.department = resp.getString("department");
			}catch (Exception e)
			{
				mJsonParser.department = "";
			}
			
			try
			{
				mJsonParser.title = resp.getString("title");
			}catch (Exception e)
			{
				mJsonParser.title = "";
			}
			
			try
			{
				// profiles is required: without it the outer catch returns null, even though the
				// flat fields above have already been overwritten.
				JSONArray profiles = resp.getJSONArray("profiles");
				mProfiles = mJsonParser.new Profiles();
				// Only the first element is read. An empty array gives null here, so every lookup
				// below throws and is caught; the Profiles strings stay null and the social list
				// stays empty.
				JSONObject profilesObj = profiles.optJSONObject(0);
				try
				{
					mProfiles.email = profilesObj.getString("email");
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				
				
				try
				{
					// full and type share one try, so when full is read but type is missing,
					// name_full is set and name_type stays null.
					JSONObject name = profilesObj.getJSONObject("name");
					mProfiles.name_full = name.getString("full");
					mProfiles.name_type = name.getString("type");
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				
				
				
				try
				{
					JSONObject bio = profilesObj.getJSONObject("bio");
					mProfiles.bio_value = bio.getString("value");
					mProfiles.bio_type = bio.getString("type");
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				
				

				// The list is created before the loop, so it is never null, even when
				// socialProfiles is absent.
				mProfiles.list_socialProfiles = new ArrayList<SocialProfile>();
				try
				{
					JSONArray socialProfiles = profilesObj.getJSONArray("socialProfiles");
					for(int i = 0;i < socialProfiles.length();i++)
					{
						SocialProfile socialProfiles_value = mJsonParser.new SocialProfile();
						// A non-object element yields null here. Each field lookup then fails and
						// is set to an empty string, so the entry is still added.
						JSONObject socialProfilesObj = socialProfiles.optJSONObject(i);
						try
						{
							socialProfiles_value.url = socialProfilesObj.getString("url");
						}catch (Exception e)
						{
							socialProfiles_value.url = "";
						}
						
						try
						{
							socialProfiles_value.type = socialProfilesObj.getString("type");
						}catch (Exception e)
						{
							socialProfiles_value.type = "";
						}
						
						
						try
						{
							socialProfiles_value.typeName = socialProfilesObj.getString("typeName");
						}catch (Exception e)
						{
							socialProfiles_value.typeName = "";
						}
						
						
						try
						{
							socialProfiles_value.username = socialProfilesObj.getString("username");
						}catch (Exception e)
						{
							socialProfiles_value.username = "";
						}
						
						
						mProfiles.list_socialProfiles.add(socialProfiles_value);
					}
				}catch (Exception e)
				{
					e.printStackTrace();
				}
				
				
				mJsonParser.mProfiles = mProfiles;
				
			}catch (Exception e)
			{
				System.out.println("Jsons parse error !");
				e.printStackTrace();
				return null;
			}
			
		} catch (Exception e)
		{
			System.out.println("Jsons parse error !");
			e.printStackTrace();
			return null;
		}
		return mJsonParser;
	}
	
	public class SocialProfile
	{
		public String username;
		public String url;
		public String type;
		public String typeName;
	}
	
	public class Profiles
	{
		public String email;
		public String name_full;
		public String name_type;
		public String bio_value;
		public String bio_type;
		public List<SocialProfile> list_socialProfiles;
	}
	
	
}
