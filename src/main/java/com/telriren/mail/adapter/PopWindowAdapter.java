package com.telriren.mail.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of the "more" popup of a message: one line of text each.
 */
public class PopWindowAdapter extends ArrayAdapter<String> {

	public PopWindowAdapter(Context context, ArrayList<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
