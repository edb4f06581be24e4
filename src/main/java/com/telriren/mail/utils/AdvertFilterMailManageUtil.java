package com.telriren.mail.utils;

import android.content.Context;

import com.zenlefen.email.RefreshManager;
import com.telriren.mail.provider.MailBox;
import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton whose static context is replaced on every getInstance call. Instance methods use the
 * context from the most recent call.
 */
public class AdvertFilterMailManageUtil {

	private static AdvertFilterMailManageUtil mAdvertFilterMailManageUtil;

	private static Context mContext;

	public static synchronized AdvertFilterMailManageUtil getInstance(Context mContext0) {
		if (mAdvertFilterMailManageUtil == null)
			mAdvertFilterMailManageUtil = new AdvertFilterMailManageUtil();
		mContext = mContext0;
		return mAdvertFilterMailManageUtil;
	}

	/**
	 * Each entry becomes an object with "address", "type" and "from". An empty list gives "[]";
	 * any exception, including a null list, gives null.
	 */
	public static String getJsonOfAdvertFilterMails(ArrayList<AdvertFilterMail> list) {

		JSONArray advertFilterMails_JSONArray;
		try {
			advertFilterMails_JSONArray = new JSONArray();

			for (int i = 0; i < list.size(); i++) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("address",
						list.get(i).getFilter_address());

				jsonObject.put("type", list.get(i).getAddress_type());

				jsonObject.put("from", list.get(i).getAddress_where());

				advertFilterMails_JSONArray.put(jsonObject);

			}
			return advertFilterMails_JSONArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Sends the params as a UTF-8 form-encoded POST. Only status 200 returns the body stream;
	 * every other status returns null.
	 */
	public static InputStream postToSD(Context mContext, String url,
			List<BasicNameValuePair> params) throws Exception {
		HttpPost request = new HttpPost(url);
		request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
		HttpResponse response = new DefaultHttpClient().execute(request);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return response.getEntity().getContent();
		}
		return null;
	}

	/**
	 * Runs on a new thread, and all exceptions are swallowed. When collection succeeds, the stored
	 * addresses are logged to Flurry as event "oib", mapping address to type; a repeated address
	 * keeps its last type.
	 */
	public static void startAdvertFilterCollection(final Context mContext1) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean result = AdvertFilterMailManageUtil.getInstance(
							mContext1)
							.getAdvertFilterFromOIBMailsIntoSeedDB();
					if (result) {

						// 查询广告对应的地址(ad_address)
						ArrayList<AdvertFilterMail> list = AdvertFilterMailsIntoDB_Util
								.query_AdvertFilterMails(mContext1);
						if (list != null && list.size() > 0) {
							HashMap<String, String> advert_map = new HashMap<String, String>();
							for (AdvertFilterMail mAdvertFilterMail : list) {
								advert_map.put(
										mAdvertFilterMail
												.getFilter_address(),
										mAdvertFilterMail.getAddress_type());
							}
							FlurryAgent.logEvent("oib", advert_map);
						}

					}
				} catch (Exception e) {
				}
			}
		}).start();

	}

	/**
	 * Sends content as the "list" form field. Returns true only when the JSON reply has status
	 * "ok" (any case); an empty reply or any exception gives false.
	 */
	private static boolean updateToSD(Context mContext, String url,
			String content) {

		String result_str = "";

		try {

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("list", content));

			result_str = GetInternetData.convertStreamToString(postToSD(
					mContext, url, params));
			if (result_str.equals("")) {
				return false;
			}

			String statusString = (new JSONObject(result_str)).getString("status");
			if ("ok".equalsIgnoreCase(statusString)) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private static final String oib_url = "http://demo.filter-service.example:8079/class";

	/**
	 * Returns true only when advertising mails are found on the first pass and inserted. If none
	 * are found, it returns false and starts a background retry instead.
	 */
	public boolean getAdvertFilterFromOIBMailsIntoSeedDB() {

		boolean result = false;

		try {
			// 获取所有合适的邮箱文件夹
			final ArrayList<MailBox> oib_list = getMailBoxlistByOIBStart(mContext);

			if (oib_list != null && oib_list.size() > 0) {
				// 获取每一个邮箱文件夹中的采集、过滤广告邮件
				ArrayList<AdvertFilterMail> list = getMessagelistByOIBType(mContext,
						oib_list);

				if (list != null && list.size() > 0) {

					// 把广告邮件保存到数据库中。
					result = insert_AdvertFilterMails_ToSeed(list);
				}
				else {
	                // The retry waits 10 s, refreshes every matching mailbox, and waits another 60
	                // s so the refresh can store messages. It then queries and inserts again; the
	                // outcome of the retry is not reported.
	                new Thread(new Runnable() {
	                    @Override
	                    public void run() {

	                        try {
	                            Thread.sleep(10000);
	                        } catch (InterruptedException e) {
	                        }

	                        for (MailBox mailBox : oib_list) {
	                            RefreshManager.getInstance(mContext)
	                                    .refreshMessageList(mailBox.getAccount_key(),
	                                            mailBox.getId(), false);

	                        }

	                        try {
	                            Thread.sleep(60000);
	                        } catch (InterruptedException e) {
	                        }

	                        if (oib_list != null && oib_list.size() > 0) {

	                            ArrayList<AdvertFilterMail> list = AdvertFilterMailManageUtil.this
	                                    .getMessagelistByOIBType(mContext, oib_list);

	                            if (list != null && list.size() > 0) {

	                                AdvertFilterMailManageUtil.this
	                                        .insert_AdvertFilterMails_ToSeed(list);
	                            }
	                        }
	                    }
	                }).start();

	            }

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public ArrayList<MailBox> getMailBoxlistByOIBStart(Context context) {

		return AdvertFilterMailsIntoDB_Util.query_mailboxListByOIBStart(
				context, "EmailProvider.db",
				103);

	}

	public ArrayList<AdvertFilterMail> getMessagelistByOIBType(Context context,
			ArrayList<MailBox> list) {

		return AdvertFilterMailsIntoDB_Util.query_MessagelistByOIBType(context,
				"EmailProvider.db", 103, list);

	}

	public boolean insert_AdvertFilterMails_ToSeed(
			List<AdvertFilterMail> mAdvertFilterMails) {

		// A helper result of -1 means failure; any other value counts as success.
		return (AdvertFilterMailsIntoDB_Util.insert_AdvertFilterMails(mContext,
				mAdvertFilterMails) == -1) ? false : true;
	}

}
