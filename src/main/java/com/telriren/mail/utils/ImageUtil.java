package com.telriren.mail.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes the base64 contact pictures stored in the SdContacts table.
 */
public class ImageUtil {

	/**
	 * Null when the text is not a base64 image.
	 */
	public static Bitmap base64ToBitmap(String base64) {
		try {
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
