package com.telriren.mail.imageutils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Avatars on disk, one PNG file per key in the app's cache folder.
 */
public class FileCache {

	private File mCacheDir;

	public FileCache(Context context) {
		mCacheDir = new File(context.getCacheDir(), "avatars");
		mCacheDir.mkdirs();
	}

	/**
	 * The file for the key; it does not exist (length 0) until put has stored it.
	 */
	public File getFile(String key) {
		return new File(mCacheDir, String.valueOf(key.hashCode()));
	}

	public void put(String key, Bitmap bitmap) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(getFile(key));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void clear() {
		File[] files = mCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
