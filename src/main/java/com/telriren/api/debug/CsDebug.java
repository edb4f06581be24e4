package com.telriren.api.debug;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Util class for debug-related values, static flags etc.
 * These flags should not be used in production.
 */
public class CsDebug {

	/**
	 * Debug and Dev mode enabled
	 */
	public static boolean DEV_MODE = false;

	/**
	 * True if we want to print out request & response debug info
	 */
	public static boolean DEBUG_REQUESTS = DEV_MODE;

	/**
	 * Enable event tracking
	 */
	public static boolean TRACK_EVENTS = !DEV_MODE;

	/**
	 * Enforce strict mode
	 */
	public static boolean STRICT_MODE = DEV_MODE;

	/**
	 * Set to true if you want to test whether the API library
	 * can handle cases where a newly loaded session ID is already expired. When set to true,
	 * this flag will force a change slide request with an invalid session ID.
	 */
	public static boolean TEST_AUTH_EXP_ON_CHANGE_SLIDE = false;

	/**
	 * The most restrictive log level we want to print (i.e.
	 * LogLevel.ERROR will only print logs of type ERROR).
	 */
	public static LogLevel MAX_LOG_LEVEL = LogLevel.VERBOSE;

	/**
	 * Tag to use when logging API-specific messages
	 */
	public static String LOG_TAG_API = "CS_API";

	/**
	 * Defines the level of logging we want to print
	 */
	public enum LogLevel {
		/**
		 * Lower values are more restrictive: ERROR is 1 and VERBOSE is 5, so a higher val means a
		 * more verbose level.
		 */
		VERBOSE(5),
		INFO(4),
		DEBUG(3),
		WARN(2),
		ERROR(1);

		public int val;

		LogLevel(int val) {
			this.val = val;
		}
	}

	/**
	 * Reads the stream to its end and joins the lines with "\n", leaving no trailing newline. The
	 * stream is closed in every case, and an IOException returns whatever was read before it.
	 */
	public static String convertStreamToString(InputStream is) {
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder sb = new StringBuilder();
	    String line = null;
	    try {
	    	boolean isFirst = true;
	        while ((line = reader.readLine()) != null) {
	        	// The separator goes before every line except the first, so "a\nb\n" becomes
	        	// "a\nb".
	        	sb.append(isFirst ? "" : "\n");
	        	isFirst = false;
	            sb.append(line);
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            is.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return sb.toString();
	}
}
