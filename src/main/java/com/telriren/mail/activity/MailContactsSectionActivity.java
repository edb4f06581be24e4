/*
 * Shows contacts in a list with sticky section headers so the user can pick some. onCreate builds
 * the adapter on a background thread, then on the UI thread attaches it to the list, routes item
 * clicks to it and hides the progress layout. Tapping a header scrolls to the start of its
 * section, and tapping a row marks it checked in the adapter. Adapter state goes into the saved
 * instance state once the adapter exists, and a Flurry session spans onStart to onStop.
 */
package com.telriren.mail.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.telriren.mail.R;
import com.telriren.mail.adapter.MailSectionContactsAdapter;
import com.telriren.mail.stickylistheaders.StickyListHeadersListView;
import com.flurry.android.FlurryAgent;

public class MailContactsSectionActivity extends Activity implements AdapterView.OnItemClickListener,
		StickyListHeadersListView.OnHeaderClickListener {
	private MailSectionContactsAdapter mAdapter;
	private ActionBar mActionbar;
	private StickyListHeadersListView mStickyList;
	private LinearLayout progressLayout;
	private MailContactsSectionActivity mContext;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActionbar = getActionBar();
		mActionbar.setDisplayHomeAsUpEnabled(true);
		mActionbar.setTitle(getString(R.string.select_contacts));
		setContentView(R.layout.mail_contacts);
		mContext = this;
		mStickyList = (StickyListHeadersListView) findViewById(R.id.list);
		progressLayout = (LinearLayout) findViewById(R.id.loading_progress_mailcontacts);
		mStickyList.setOnHeaderClickListener(this);
		mStickyList.setEmptyView(findViewById(R.id.empty));

		// The adapter is built off the main thread, but wiring it to the list and hiding the
		// progress view touch views, so that part is posted back with runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				mAdapter = new MailSectionContactsAdapter(mContext, null);

				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mAdapter.setAdapterView(mStickyList);
						mAdapter.setOnItemClickListener(mContext);
						progressLayout.setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		// The adapter's section start is a data position, so the list's header view count is added
		// to get a list position, and the negative top padding offset lines the row up with the
		// list's edge.
		mStickyList.smoothScrollToPositionFromTop(mAdapter.getSectionStart(itemPosition) + mStickyList.getHeaderViewsCount(),
				-mStickyList.getPaddingTop());
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		mAdapter.setItemChecked(position, true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				finish();
				break;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// mAdapter stays null until the background thread has built it, so a save that comes
		// earlier stores nothing from the adapter.
		if (mAdapter != null) {
			mAdapter.save(outState);
		}
	}

	@Override
	protected void onStart() {
		// Opening the session here and closing it in onStop pairs one Flurry session with each
		// visible period.
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
