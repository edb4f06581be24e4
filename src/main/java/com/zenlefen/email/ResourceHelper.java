package com.zenlefen.email;

import android.content.Context;
import android.content.res.TypedArray;

import com.telriren.mail.R;

/**
 * Resources that depend on the account, such as the colour that marks its mail.
 */
public class ResourceHelper {

	private static ResourceHelper sInstance;

	private final int[] mAccountColors;

	private ResourceHelper(Context context) {
		TypedArray colors = context.getResources().obtainTypedArray(R.array.account_colors);
		mAccountColors = new int[colors.length()];
		for (int i = 0; i < mAccountColors.length; i++) {
			mAccountColors[i] = colors.getColor(i, 0);
		}
		colors.recycle();
	}

	public static synchronized ResourceHelper getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ResourceHelper(context.getApplicationContext());
		}
		return sInstance;
	}

	/** One colour of the palette for each account, in turn by id. */
	public int getAccountColor(long accountId) {
		return mAccountColors[(int) (Math.abs(accountId) % mAccountColors.length)];
	}
}
