package com.telriren.mail.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A list row built from a layout, that can be hidden from the list and shown again; hidden,
 * it takes no room. Its clicks go to the listener set on the row.
 */
public class CollapsableListRowView extends FrameLayout {

	public CollapsableListRowView(Context context, int layoutRes) {
		super(context);
		LayoutInflater.from(context).inflate(layoutRes, this, true);
	}

	public void showMeInList() {
		getChildAt(0).setVisibility(VISIBLE);
	}

	public void hideMeFromList() {
		getChildAt(0).setVisibility(GONE);
	}
}
