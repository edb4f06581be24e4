/*
 * Stand-in for AndroidSwipeLayout's SwipeAdapterInterface (renamed into com.thirdparty; no
 * registry package has this name), with the redraw call this app's adapters implement.
 */
package com.thirdparty.swipelayout.interfaces;

public interface SwipeAdapterInterface {

	int getSwipeLayoutResourceId(int position);

	void notifyDatasetChanged();
}
