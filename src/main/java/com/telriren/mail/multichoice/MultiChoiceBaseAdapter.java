package com.telriren.mail.multichoice;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;

import java.util.Set;

/**
 * An adapter whose items can be checked, with a contextual action mode while any is: see
 * {@link MultiChoiceAdapterHelperBase}. Items are checked by their item id. Subclasses draw
 * rows in getViewImpl and handle the mode's menu.
 */
public abstract class MultiChoiceBaseAdapter extends BaseAdapter implements ActionMode.Callback {

	private final MultiChoiceAdapterHelperBase mHelper;

	public MultiChoiceBaseAdapter(Bundle savedInstanceState) {
		mHelper = new MultiChoiceAdapterHelperBase(this, savedInstanceState);
	}

	/** Sets this adapter on the view and takes over its item taps and long presses. */
	public void setAdapterView(AdapterView<? super MultiChoiceBaseAdapter> adapterView) {
		mHelper.setAdapterView(adapterView);
	}

	/** The listener for taps made while no action mode runs. */
	public void setOnItemClickListener(OnItemClickListener listener) {
		mHelper.setOnItemClickListener(listener);
	}

	public void save(Bundle outState) {
		mHelper.save(outState);
	}

	public void setItemChecked(long handle, boolean checked) {
		mHelper.setItemChecked(handle, checked);
	}

	public Set<Long> getCheckedItems() {
		return mHelper.getCheckedItems();
	}

	public int getCheckedItemCount() {
		return mHelper.getCheckedItemCount();
	}

	public boolean isChecked(long handle) {
		return mHelper.isChecked(handle);
	}

	public void setActionModeTitle(String title) {
		mHelper.setActionModeTitle(title);
	}

	public void finishActionMode() {
		mHelper.finishActionMode();
	}

	public boolean isItemCheckable(int position) {
		return true;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = getViewImpl(position, convertView, parent);
		view.setActivated(isChecked(getItemId(position)));
		return view;
	}

	protected abstract View getViewImpl(int position, View convertView, ViewGroup parent);

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		mHelper.onDestroyActionMode();
		onDestroyActionMode();
	}

	/** Called after the action mode has ended and the checks are cleared. */
	protected void onDestroyActionMode() {
	}
}
