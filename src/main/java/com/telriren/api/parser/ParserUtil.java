package com.telriren.api.parser;

/**
 * Helpers shared by the parsers.
 */
public class ParserUtil {

	/**
	 * Parses a decimal value; null or bad text gives 0.
	 */
	public static int parseIntSafe(String str) {
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
