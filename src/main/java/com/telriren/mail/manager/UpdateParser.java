package com.telriren.mail.manager;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Collects the update description into a map keyed by the Key_ constants. Each readXML call
 * replaces result_map at START_DOCUMENT.
 */
public class UpdateParser {
	public static final String Key_Version = "version";
	public static final String Key_Name = "name";
	public static final String Key_Url = "url";
	public static final String Key_Log = "logs";
	public static final String Key_Version_Name = "version_name";
	public final static String Language_flag = "-----";
	HashMap<String, String> result_map = null;
	/** The update host's URL, ending in "/": the url text is relative to it. */
	private final String mUpdateUrl;

	public UpdateParser(String updateUrl) {
		mUpdateUrl = updateUrl;
	}

    /**
     * Parses the update description. The logs text holds the Chinese part before
     * {@link #Language_flag} and the English part after it; the Chinese part is used
     * when the locale country is CN, the English part otherwise.
     */
    public HashMap<String, String> readXML(InputStream is, String inputEncoding) {
        try {
            // 返回XmlPullParserFactory实例
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // 获取XmlPullParser的实例
            XmlPullParser xmlPullParser = factory.newPullParser();
            // 设置输入流 和 编码以及逻辑名称
            xmlPullParser.setInput(is, inputEncoding);
            // 产生第一个事件
            int eventType = xmlPullParser.getEventType();
            String currentTag = null;
            // 只要不是文档结束事件
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // 获得标签名称
                currentTag = xmlPullParser.getName();
                switch (eventType) {
                    // 文档开始事件，可以进行数据初始化处理
                    case XmlPullParser.START_DOCUMENT: {
                        // The map exists only from START_DOCUMENT on. An XML or IO error at any
                        // point returns null.
                        result_map = new HashMap<String, String>();
                        break;
                    }
                    // 开始元素事件
                    case XmlPullParser.START_TAG: {
                        // 判断标签名字
                        if (currentTag == null) {
                            break;
                        }
                        if (Key_Version.equals(currentTag)) {
                            result_map.put(Key_Version, xmlPullParser.nextText());
                        } else if (Key_Name.equals(currentTag)) {
                            String temp = xmlPullParser.nextText();
                            // The name text is split at the first hyphen, so "App-2.1" gives name
                            // "App" and version_name "2.1"; text without a hyphen is all name.
                            boolean hyphen = temp.indexOf("-") >= 0;
                            String name = hyphen ? temp.substring(0, temp.indexOf("-")) : temp;
                            String version_name = hyphen ? temp.substring(temp.indexOf("-")+1, temp.length()) : "";
                            result_map.put(Key_Name, name);
                            result_map.put(Key_Version_Name, version_name);
                        } else if (Key_Url.equals(currentTag)) {
                            // The url text is a path relative to the update host.
                            result_map.put(Key_Url, mUpdateUrl + xmlPullParser.nextText());
                        } else if (Key_Log.equals(currentTag)) {
                            String tmpRes = xmlPullParser.nextText();
                            // Logs "A-----B" give "A" for a CN locale and "B" otherwise; logs
                            // without the flag are the same text for both.
                            boolean flag = tmpRes.indexOf(Language_flag) >= 0;
                            String US = flag ? tmpRes.substring(tmpRes.indexOf(Language_flag)+Language_flag.length(), tmpRes.length()) : tmpRes;
                            String CN = flag ? tmpRes.substring(0, tmpRes.indexOf(Language_flag)) : tmpRes;
                            if ("CN".equalsIgnoreCase(Locale.getDefault().getCountry())) {
                                // Chinese
                                result_map.put(Key_Log, CN);
                            } else {
                                // DEFAULT: USA
                                result_map.put(Key_Log, US);
                            }
                        }
                        break;
                    }
                    // 结束元素事件
                    case XmlPullParser.END_TAG: {
                        break;
                    }
                }
                // 进入下一个元素
                eventType = xmlPullParser.next();
            }
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			result_map = null;
		} catch (IOException e) {
			e.printStackTrace();
			result_map = null;
        }
		return result_map;
    }
}
