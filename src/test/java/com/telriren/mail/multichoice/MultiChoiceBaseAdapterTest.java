package com.telriren.mail.multichoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The selection rules that the lists' multi-select actions rest on. */
@RunWith(RobolectricTestRunner.class)
public class MultiChoiceBaseAdapterTest {

	private int mForwardedClicks;
	private boolean mModeEnded;

	@Test
	public void longPressStartsSelectionAndTapsToggleUntilTheLastIsUnchecked() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MultiChoiceBaseAdapter adapter = new MultiChoiceBaseAdapter(null) {
			public int getCount() { return 3; }
			public Object getItem(int position) { return position; }
			public long getItemId(int position) { return position; }
			protected View getViewImpl(int position, View convertView, ViewGroup parent) { return new TextView(parent.getContext()); }
			public boolean onCreateActionMode(ActionMode mode, Menu menu) { return true; }
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) { return false; }
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) { return true; }
			protected void onDestroyActionMode() { mModeEnded = true; }
		};
		ListView list = new ListView(activity);
		activity.setContentView(list);
		adapter.setAdapterView(list);
		adapter.setOnItemClickListener((parent, view, position, id) -> mForwardedClicks++);

		list.performItemClick(null, 0, 0);
		assertEquals("no selection yet: the tap goes to the listener", 1, mForwardedClicks);

		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		list.performItemClick(null, 2, 2);
		assertEquals(2, adapter.getCheckedItemCount());
		assertEquals("taps during the selection only toggle", 1, mForwardedClicks);

		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		assertEquals(0, adapter.getCheckedItemCount());
		assertTrue("unchecking the last item ends the action mode", mModeEnded);
		assertFalse(adapter.isChecked(1));
	}
}
