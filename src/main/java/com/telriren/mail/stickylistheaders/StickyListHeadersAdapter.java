package com.telriren.mail.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A {@link ListAdapter} that also supplies header views and header IDs for
 * its items.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return View that is the header for the item at position
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * @param position
	 * @return the header ID for the item at position
	 */
	long getHeaderId(int position);

}
