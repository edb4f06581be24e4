/*
 * Builds form rows inside a ViewGroup and wires them to Runnables. Each add method inflates a row
 * layout and puts a one-pixel divider in front of it when the group already has children. It then
 * fills the label from a string resource and appends the row; labeled rows can also show up to two
 * image buttons. Each nested Runnable class launches an Activity intent: a web address, the
 * dialer, a text message or a map search. They can be passed as row or button actions.
 */
package com.telriren.connect.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telriren.api.debug.CsDebug;
import com.telriren.common.log.CsLog;
import com.telriren.common.util.UiUtil;
import com.telriren.connect.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormViewUtil {
	/**
	 * i is a string resource id for the label; the whole row is clickable and runs action, so
	 * action must not be null.
	 */
	public static View addNewActionCell(ViewGroup layout, int i, final Runnable action) {
		Context context = layout.getContext();
		LayoutInflater lID = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String title = context.getString(i);

		// Dividers go only between rows; the child count includes earlier dividers, so any
		// non-empty group gets one.
		if (layout.getChildCount() > 0) {
			layout.addView(getDivider(context, layout));
		}

		View newRow = lID.inflate(R.layout.view_action_cell, layout, false);
		((TextView) newRow.findViewById(R.id.label)).setText(title);
		newRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				action.run();
			}
		});

		layout.addView(newRow);

		return newRow;
	}

	/**
	 * j is the drawable id for the first button's image; no second button is shown.
	 */
	public static View addNewLabeledCell(ViewGroup layout, int i, String s, int j, final Runnable action) {
		return addNewLabeledCell(layout, i, s, j, action, 0, null);
	}

	public static View addNewLabeledCell(ViewGroup layout, int i, String s, int cmd, final Runnable action, int cmd2, final Runnable action2) {
		Context context = layout.getContext();
		LayoutInflater lID = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		String title = context.getString(i);

		if (layout.getChildCount() > 0) {
			layout.addView(getDivider(context, layout));
		}

		View newRow = lID.inflate(R.layout.view_labeled_cell, layout, false);
		((TextView) newRow.findViewById(R.id.label)).setText(title);
		((TextView) newRow.findViewById(R.id.body)).setText(s);

		// Each button is enabled and shown only when its action is given; otherwise it keeps the
		// state set in the layout.
		if (action != null) {
			ImageButton button = (ImageButton) newRow.findViewById(R.id.action_btn);

			button.setEnabled(true);
			button.setVisibility(View.VISIBLE);
			button.setImageResource(cmd);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					action.run();
				}
			});
		}

		if (action2 != null) {
			ImageButton button = (ImageButton) newRow.findViewById(R.id.action_btn2);

			button.setEnabled(true);
			button.setVisibility(View.VISIBLE);
			button.setImageResource(cmd2);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					action2.run();
				}
			});
		}

		layout.addView(newRow);

		return newRow;
	}

	public static TextView addNewLabeledCell(ViewGroup layout, int i, String s) {
		// Passing -1 and no action leaves both buttons as laid out, and the body TextView is
		// returned so callers can change its text later.
		View newRow = FormViewUtil.addNewLabeledCell(layout, i, s, -1, null);

		return (TextView) newRow.findViewById(R.id.body);
	}

	private static View getDivider(Context context, ViewGroup layout) {
		LayoutInflater lID = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View newRow = lID.inflate(R.layout.view_divider_singlepx, layout, false);

		if(newRow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams)newRow.getLayoutParams();
	        // Only the left margin changes, to 10dp converted to pixels, which indents the
	        // divider; the other margins are kept.
	        marginParams.setMargins((int) UiUtil.convertDpToPixel(10f, newRow.getContext()),
	        			marginParams.topMargin, marginParams.rightMargin, marginParams.bottomMargin);
		}

		return newRow;
	}

    public static class UrlLinker implements Runnable {
        private final Context mContext;
        private String mUrl;

        public UrlLinker(Context context, String url) {
            mContext = context;
            mUrl = url;
            
            if(!mUrl.contains("://")) {
            	mUrl = "http://" + mUrl;
            }
        }

        @Override
        public void run() {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
            mContext.startActivity(intent);
        }
    }

    public static class Caller implements Runnable {
        private final Context mContext;
        private final String mNumber;

        public Caller(Context context, String number) {
            mContext = context;
            mNumber = number;
        }

        @Override
        public void run() {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            final Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mNumber));
            mContext.startActivity(intent);
        }
    }

    public static class TextMessager implements Runnable {
        private final Context mContext;
        private final String mNumber;

        public TextMessager(Context context, String number) {
            mContext = context;
            mNumber = number;
        }

        @Override
        public void run() {
            // fromParts builds an sms URI and encodes the number as its scheme-specific part.
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", mNumber, null));
            mContext.startActivity(intent);
        }
    }

    public static class Locator implements Runnable {
        private final Context mContext;
        private final String mAddress;

        public Locator(Context context, String address) {
            mContext = context;
            mAddress = address;
        }

        @Override
        public void run() {
        	String url;
			try {
				// URLEncoder turns spaces into '+' and escapes reserved characters, so "a b&c"
				// becomes "a+b%26c" in the query.
				url = "geo:0,0?q=" + URLEncoder.encode(mAddress, "utf-8");
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	            mContext.startActivity(intent);
			} 
			catch (UnsupportedEncodingException e) {
				// encode with a charset name declares this checked exception; when it occurs, a
				// warning is logged and no map is opened.
				CsLog.log(CsDebug.LogLevel.WARN, this.getClass().getSimpleName(), "Unsupported encoding: " + e.getMessage());
			}
        }
    }
}
