/*
 * Reads SIM, phone and cell-network details from the Android TelephonyManager. Each static method
 * fetches the service from the given Context and returns one value. Several getters turn integer
 * state codes into Chinese labels by indexing the lookup arrays above them. Each call stores the
 * manager in the shared static tm first, so no method depends on an earlier call having run.
 */
package com.telriren.mail.utils;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;

import java.util.List;

public class SimInfoUnity
{
	
	/**
	 * Every method reassigns this before use, so it holds the manager fetched by the latest call.
	 */
	public static TelephonyManager tm;
	
	/**
	 * 手机制式
	 */
	static String[] phoneType= { "未知","GSM","CDMA" }; 
	/**
	 * 当前通话状态
	 */
	static String[] callstate=new String[]{ "无活动","响铃","摘机" };
	
	/**
	 * 　获取SIM卡状态
	 */
	static String[] simState={"状态未知","无SIM卡",
	"锁定状态，需要用户的PIN码解锁",
	"锁定状态，需要用户的PUK码解锁",
	"锁定状态，需要网络的PIN码解锁",
	"已准备好",};
	
	/**
	 * 设置相关的项
	 */
	static String[] listItems={"设备编号","SIM卡国别","SIM卡序列号","SIM卡状态",
	"软件版本","网络运营商代号","网络运营商名称","手机制式","设备当前位置"		};
	
	/**
	 * 网络类型
	 */
	static String[] networkType={"网络类型未知","GPRS网络","EDGE网络","UMTS网络",
	"CDMA网络","EVDO网络","EVDO网络","1xRTT网络",
	"HSDPA网络","HSUPA网络","HSPA网络"};

	
	
	
	/**
	 * 获取当前通话状态
	 * @param context
	 * @return
	 */
	public static String getCallState(Context context) {
		// Indexes callstate directly with the call-state code, with no range check. The three
		// labels line up with the idle, ringing and off-hook codes 0, 1 and 2.
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return callstate[tm.getCallState()];
	}
	
	/**
	 * 获取当前设备的位置
	 * @param context
	 * @return
	 */
	public static String getCellLocation(Context context) {
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		CellLocation location = tm.getCellLocation();
		// Returns the location's own toString text, or the unknown label when no cell location is
		// reported.
		return (null!=location)?location.toString():"未知";
	}
	
	/**
	 * 获取设备编号
	 * @param context
	 * @return
	 */
	public static String getDeviceId(Context context) {
		
		tm = ( TelephonyManager )context.getSystemService(Context.TELEPHONY_SERVICE);
		// Makes the same call as getIMEI; both return whatever getDeviceId reports.
		return  tm.getDeviceId();
		
	}
	
	/**
	 * 获取软件版本 -- 后面的数据集
	 * @param context
	 * @return
	 */
	public static String getDeviceSoftwareVersion(Context context) {
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Queries the version twice, once for the null test and once for the result. A null
		// version maps to the unknown label.
		return (null!=tm.getDeviceSoftwareVersion())?tm.getDeviceSoftwareVersion():"未知";
	}
	
	/**
	 * 手机唯一的号码
	 * @param context
	 * @return
	 */
	public static String getIMEI(Context context) {
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	

	/**
	 * 获取IMSI号
	 * @param context
	 * @return
	 */
	public static String getIMSI(Context context) {
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Returns the same value as getSubscriberId.
		return tm.getSubscriberId();
	}
	
	
	
	/**
	 * 获取当前邻近基站信息 -- 后面的数据集
	 * @param context
	 * @return
	 */
	public static List<NeighboringCellInfo> getNeighboringCellInfo(Context context) {
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getNeighboringCellInfo();
	}
	
	
	
	/**
	 * 获取当前所在国家的国别号
	 * @param context
	 * @return
	 */
	public static String getNetworkCountryIso(Context context) {
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getNetworkCountryIso();
	}
	
	/**
	 * 获取网络运营商
	 * @param context
	 * @return
	 */
	public static String getNetworkOperator(Context context) {
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		// Returns the registered network's MCC and MNC as one numeric string, the same layout that
		// getSimOperator gives for the SIM.
		return tm.getNetworkOperator();
	}
	
	
	/**
	 * 获取网络运营商的名字
	 * @param context
	 * @return
	 */
	public static String getNetworkOperatorName(Context context) {
		
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getNetworkOperatorName();
	}
	
	/**
	 * 获取当前使用的网络类型
	 * @param context
	 * @return
	 */
	public static String getNetworkType(Context context) {
		
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		int type = tm.getNetworkType();
		// Codes at or beyond the 11 labels fall back to entry 0. For example, type 13 is not below
		// 11, so the unknown-type label is returned. Entries 5 and 6 carry the same text.
		return type < networkType.length ? networkType[ type ] : networkType[0];
				
	}
	
	/**
	 * 获取手机号码
	 * @param context
	 * @return
	 */
	public static String getPhoneNum(Context context) {
		
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getLine1Number();
		
	}
	
	
	/**
	 * 获取手机类型
	 * @param context
	 * @return
	 */
	public static String getPhoneType(Context context) {
		
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// No range check: the phone-type code must be 0, 1 or 2, which are the three entries of
		// phoneType.
		return phoneType[tm.getPhoneType()];
	}

	/**
	 * 获取SIM卡的ISO国家码
	 * @param context
	 * @return
	 */
	public static String getSimCountryIso(Context context) {
		tm= (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getSimCountryIso();
	}
	
	
	/**
	 * 取出MCC，移动国家码，3位数字
	 * 取出MNC，移动网络号码，2位数字
	 */
	public static String getSimOperator(Context context) {
		
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		// MCC and MNC come back joined in one string, so the first three characters are the MCC.
		return tm.getSimOperator();
		
	}
	
	/**
	 * 获取当前SIM卡的运营商名，中国移动，中国联通
	 * @param context
	 * @return
	 */
	public static String getSimOperatorName(Context context) {
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getSimOperatorName();
	}
	
	/**
	 * 获取SIM卡的序列号
	 * @param context
	 * @return
	 */
	public static String getSimSerialNumber(Context context) {
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getSimSerialNumber();
	}

	/**
	 * 获取SIM卡的当前状态
	 * @param context
	 * @return
	 */
	public static String getSimState(Context context) {
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		int state = tm.getSimState();
		// Uses the same guard as getNetworkType. simState has 6 labels, so codes 0 to 5 map
		// directly, while a code such as 6 falls back to entry 0.
		return state < simState.length ? simState[state] : simState[0];
	}
	
	/**
	 * 唯一的用户ID；例如：IMSI   UMTS\GSM网络的取出IMSI国际移动用户识别码
	 * @param context
	 * @return
	 */
	public static String getSubscriberId(Context context) {
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getSubscriberId();
	}
	
	/**
	 * 获取语音邮件号码的标识
	 * @param context
	 * @return
	 */
	public static String getVoiceMailAlphaTag(Context context) {
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getVoiceMailAlphaTag();
	}
	
	/**
	 * 取得语音邮件号码
	 * @param context
	 * @return
	 */
	public static String getVoiceMailNumber(Context context) {
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.getVoiceMailNumber();
	}
	

	/**
	 * ICC卡是否存在
	 * @param context
	 * @return
	 */
	public static boolean hasIccCard(Context context) {
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.hasIccCard();
	}
	
	/**
	 * 是否在漫游
	 * @param context
	 * @return
	 */
	public static boolean isNetworkRoaming(Context context) {
		tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE); 
		return tm.isNetworkRoaming();
	}

}
