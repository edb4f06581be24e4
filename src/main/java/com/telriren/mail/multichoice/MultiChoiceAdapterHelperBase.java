package com.telriren.mail.multichoice;

import android.app.Activity;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps the checked items of a {@link MultiChoiceBaseAdapter} and its action mode: the mode
 * starts when the first item is checked (a long press checks one) and ends with the last. While
 * it runs, a tap checks or unchecks an item; otherwise the tap goes to the adapter's
 * OnItemClickListener.
 */
public class MultiChoiceAdapterHelperBase implements OnItemClickListener, OnItemLongClickListener {

	private static final String BUNDLE_KEY = "mca__selection";

	/**
	 * Set when a long press comes from inside an open message (its text is being selected), so
	 * that the press does not start a selection of list items.
	 */
	public static boolean isConversationView;

	private final MultiChoiceBaseAdapter mOwner;
	private final Set<Long> mCheckedItems = new LinkedHashSet<Long>();
	private AdapterView<? super MultiChoiceBaseAdapter> mAdapterView;
	private OnItemClickListener mItemClickListener;
	private ActionMode mActionMode;
	private String mActionModeTitle;

	MultiChoiceAdapterHelperBase(MultiChoiceBaseAdapter owner, Bundle savedInstanceState) {
		mOwner = owner;
		if (savedInstanceState != null && savedInstanceState.getLongArray(BUNDLE_KEY) != null) {
			for (long id : savedInstanceState.getLongArray(BUNDLE_KEY)) {
				mCheckedItems.add(id);
			}
		}
	}

	void setAdapterView(AdapterView<? super MultiChoiceBaseAdapter> adapterView) {
		mAdapterView = adapterView;
		adapterView.setAdapter(mOwner);
		adapterView.setOnItemClickListener(this);
		adapterView.setOnItemLongClickListener(this);
		updateActionMode();
	}

	void setOnItemClickListener(OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	void save(Bundle outState) {
		long[] ids = new long[mCheckedItems.size()];
		int i = 0;
		for (long id : mCheckedItems) {
			ids[i++] = id;
		}
		outState.putLongArray(BUNDLE_KEY, ids);
	}

	void setItemChecked(long handle, boolean checked) {
		if (checked ? mCheckedItems.add(handle) : mCheckedItems.remove(handle)) {
			updateActionMode();
			mOwner.notifyDataSetChanged();
		}
	}

	Set<Long> getCheckedItems() {
		return new LinkedHashSet<Long>(mCheckedItems);
	}

	int getCheckedItemCount() {
		return mCheckedItems.size();
	}

	boolean isChecked(long handle) {
		return mCheckedItems.contains(handle);
	}

	void setActionModeTitle(String title) {
		mActionModeTitle = title;
		if (mActionMode != null) {
			mActionMode.setTitle(title);
		}
	}

	void finishActionMode() {
		if (mActionMode != null) {
			mActionMode.finish();
		}
	}

	/** Called when the action mode has ended, however it ended. */
	void onDestroyActionMode() {
		mActionMode = null;
		mCheckedItems.clear();
		mOwner.notifyDataSetChanged();
	}

	private void updateActionMode() {
		if (mCheckedItems.isEmpty()) {
			finishActionMode();
		} else if (mActionMode == null && mAdapterView != null) {
			mActionMode = ((Activity) mAdapterView.getContext()).startActionMode(mOwner);
			if (mActionMode != null && mActionModeTitle != null) {
				mActionMode.setTitle(mActionModeTitle);
			}
		}
	}

	/** Item views come after the list's header views. */
	private int adapterPosition(int position) {
		int headers = mAdapterView instanceof android.widget.ListView
				? ((android.widget.ListView) mAdapterView).getHeaderViewsCount() : 0;
		return position - headers;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int adapterPosition = adapterPosition(position);
		if (mActionMode != null && adapterPosition >= 0 && adapterPosition < mOwner.getCount()) {
			if (mOwner.isItemCheckable(adapterPosition)) {
				long handle = mOwner.getItemId(adapterPosition);
				setItemChecked(handle, !isChecked(handle));
			}
		} else if (mItemClickListener != null) {
			mItemClickListener.onItemClick(parent, view, position, id);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (isConversationView) {
			isConversationView = false;
			return false;
		}
		int adapterPosition = adapterPosition(position);
		if (adapterPosition < 0 || adapterPosition >= mOwner.getCount() || !mOwner.isItemCheckable(adapterPosition)) {
			return false;
		}
		long handle = mOwner.getItemId(adapterPosition);
		setItemChecked(handle, !isChecked(handle));
		return true;
	}
}
