package com.telriren.mail.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.imageutils.ImageLoader;

import java.util.Date;

/**
 * Helpers shared by the mail screens: dates, server ports, avatars, progress dialogs and list sizes.
 */
public class Utils {

	/**
	 * Side of the generated letter avatars, in pixels.
	 */
	private static final int AVATAR_SIZE = 128;

	/**
	 * Background colours of the letter avatars; an address always gets the same one.
	 */
	private static final int[] AVATAR_COLORS = { 0xff1e88e5, 0xff43a047, 0xffe53935, 0xff8e24aa,
			0xfffb8c00, 0xff00897b, 0xff6d4c41, 0xff3949ab };

	/**
	 * Port for a protocol ("imap", "smtp" or "eas") with implicit TLS (ssl true) or without any
	 * security (ssl false). An unknown protocol gives -1.
	 */
	public static int getPortfromSSL(String protocol, boolean ssl) {
		if ("imap".equals(protocol)) {
			return ssl ? 993 : 143;
		} else if ("smtp".equals(protocol)) {
			return ssl ? 465 : 25;
		} else if ("eas".equals(protocol)) {
			return ssl ? 443 : 80;
		}
		return -1;
	}

	/**
	 * Port for a protocol with STARTTLS (tls true) or without any security (tls false). IMAP
	 * upgrades on its plain port; SMTP uses the submission port; EAS has no STARTTLS and
	 * answers as getPortfromSSL.
	 */
	public static int getPortfromTLS(String protocol, boolean tls) {
		if ("imap".equals(protocol)) {
			return 143;
		} else if ("smtp".equals(protocol)) {
			return tls ? 587 : 25;
		}
		return getPortfromSSL(protocol, tls);
	}

	/**
	 * True for the implicit-TLS ports of getPortfromSSL.
	 */
	public static boolean getSSLfromPort(int port) {
		return port == 993 || port == 465 || port == 443;
	}

	/**
	 * True for the STARTTLS ports of getPortfromTLS. The IMAP port 143 counts as TLS, so an
	 * account read back from its port is never shown with less security than it may have.
	 */
	public static boolean getTLSfromPort(int port) {
		return port == 143 || port == 587;
	}

	public static boolean is24HourFormat(Context context) {
		return DateFormat.is24HourFormat(context);
	}

	/**
	 * Short time for a list row: the time of day for today, else the date (with the year only
	 * when it is not this year).
	 */
	public static String formatTimestamp(Context context, long timestamp) {
		if (DateUtils.isToday(timestamp)) {
			return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME);
		}
		return DateUtils.formatDateTime(context, timestamp,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
	}

	/**
	 * Longer time for a message: the time of day for today, else the date and the time.
	 */
	public static String getDateDetail(Context context, Date date) {
		long timestamp = date.getTime();
		if (DateUtils.isToday(timestamp)) {
			return DateUtils.formatDateTime(context, timestamp, DateUtils.FORMAT_SHOW_TIME);
		}
		return DateUtils.formatDateTime(context, timestamp,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_TIME);
	}

	/**
	 * The account kind reported with analytics events: "gmail", "exchange" or "imap".
	 */
	public static String getFlurryServiceType(Account account, Context context) {
		if (account.isGmailAccount(context)) {
			return "gmail";
		} else if (account.isEasAccount(context)) {
			return "exchange";
		}
		return "imap";
	}

	/**
	 * The bitmap cut to a circle from its centre, inside a white ring borderWidth pixels wide.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, float borderWidth) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		float radius = size / 2f;
		canvas.drawCircle(radius, radius, radius - borderWidth, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new RectF(0, 0, size, size), paint);
		paint.setXfermode(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(radius, radius, radius - borderWidth / 2, paint);
		return output;
	}

	/**
	 * A round avatar showing the first letter of the name (or of the address when there is no
	 * name) on a colour chosen by the address. Never null.
	 */
	public static Bitmap getCircleBitmap(Context context, String name, String email) {
		String text = TextUtils.isEmpty(name) || name.trim().isEmpty() ? email : name;
		String letter = TextUtils.isEmpty(text) || text.trim().isEmpty() ? "?" : text.trim().substring(0, 1).toUpperCase();
		String key = TextUtils.isEmpty(email) ? letter : email.toLowerCase();
		Bitmap output = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(AVATAR_COLORS[(key.hashCode() & 0x7fffffff) % AVATAR_COLORS.length]);
		canvas.drawCircle(AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(AVATAR_SIZE / 2f);
		paint.setTextAlign(Paint.Align.CENTER);
		float baseline = AVATAR_SIZE / 2f - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(letter, AVATAR_SIZE / 2f, baseline, paint);
		return output;
	}

	/**
	 * The sender's cached avatar, else the letter avatar.
	 */
	public static Bitmap getSenderPhotoByName(String from, String email, Context context) {
		Bitmap avatar = ImageLoader.getInstance(context).getAvatarSeed(from, email);
		return avatar != null ? avatar : getCircleBitmap(context, from, email);
	}

	/**
	 * One line of the inbox-style notification: the sender, then the subject and the snippet.
	 */
	public static String getSingleMessageInboxLine(Context context, String subject, String snippet, String from) {
		StringBuilder line = new StringBuilder(TextUtils.isEmpty(from) ? "" : from);
		if (!TextUtils.isEmpty(subject)) {
			line.append("  ").append(subject);
		}
		if (!TextUtils.isEmpty(snippet)) {
			line.append("  ").append(snippet);
		}
		return line.toString().trim();
	}

	/**
	 * Replaces the given dialog (dismissed if it shows) by a new cancelable one with the message,
	 * shown at once.
	 */
	public static ProgressDialog createSimpleProgressDialog4cancel(ProgressDialog dialog, Context context,
			String message, DialogInterface.OnCancelListener cancelListener) {
		dismissProgressDialog(dialog);
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(cancelListener);
		progressDialog.show();
		return progressDialog;
	}

	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Sizes a list inside a scrolling parent so that it shows all its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Reports an app event (such as "resignActive") to the mail app's own server. The code names
	 * no address for that server, so the event is only logged.
	 */
	public static void requestSDServerAndRefreshSessionToken(Context context, String event) {
		MyLog.d("Utils", "app event " + event);
	}
}
