/*
 * Shows contacts in a list with sticky section headers inside MailActivity. onCreate starts a
 * worker thread that updates contacts through SeedMailContentProvider and, on a nonzero result,
 * builds an adapter and posts message 1. onCreateView posts message 0, which builds another
 * adapter on a worker thread and also posts 1. Handling 1 attaches the current adapter and hides
 * the progress layout, so whichever build finishes last is shown. A search box placed in the
 * action bar replaces the adapter's contacts on each text change, and scrolling hides that box
 * again.
 */
package com.telriren.mail.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.zenlefen.email.MessageListContext;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.activity.MailContactsSectionActivity;
import com.telriren.mail.activity.PeopleDetailActivity2;
import com.telriren.mail.adapter.MailContactsAdapter;
import com.telriren.mail.provider.SDContacts;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.stickylistheaders.StickyListHeadersListView;

import java.util.List;

/**
 * The fragment is itself the listener for the list, the search box and the clear button, so one
 * instance's state serves all of them.
 */
@SuppressLint("HandlerLeak")
public class MailContactsFragment2 extends Fragment implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        StickyListHeadersListView.OnHeaderClickListener,MailActivity.OnDrawerStateChangeListener,
        View.OnClickListener,
		TextWatcher {

	/**
	 * Cast from getActivity() in onCreate, so the fragment must be hosted by MailActivity or that
	 * cast throws ClassCastException.
	 */
	private MailActivity mContext;
	/**
	 * Set only through setmViewContext and passed unchanged to the detail screen; it stays null if
	 * never set.
	 */
	private MessageListContext mViewContext;
	private LinearLayout progressLayout;
	private StickyListHeadersListView mStickyList;
	private MailContactsAdapter mAdapter;

    // search view
	private EditText mSearchView;
    private ImageButton mBtnClear;
    private ViewGroup searchLayout;

	public List<SDContacts> mSDContacts = null;
	
	private static Fragment instance;
	public static Fragment newInstance() {
        // The static field is overwritten on every call, so it refers to the most recently created
        // fragment.
        instance = new MailContactsFragment2();
		return instance;
	}
	
	public void setmViewContext(MessageListContext mViewContext) {
		this.mViewContext = mViewContext;
	}
	
	/**
	 * Static, so setting it makes the next onResume of any instance reload once; onResume clears
	 * it after that refresh.
	 */
	static boolean isRefresh = false;
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * view work in case 1 runs there while worker threads only post message numbers.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				new Thread(new Runnable() {
				@Override
				public void run() {
					mAdapter = new MailContactsAdapter(mContext);
					handler.sendEmptyMessage(1);
				}
					}).start();
				break;
			}
			
			case 1: {
				
				// Message 1 can arrive from the refresh started in onCreate before onCreateView
				// has set the list; nothing is attached then, and the later message 0 path
				// attaches its own adapter.
				if (mStickyList != null && mAdapter != null) {
					mStickyList.setAdapter(mAdapter);
					progressLayout.setVisibility(View.GONE);
				}
				
				break;
			}
			
			case 2: {
				mAdapter.notifyDataSetChanged();
				break;
			}
			default:
				break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must be set before bandData4View, because the refresh thread reads it to query the
		// provider and build the adapter.
		mContext = (MailActivity) getActivity();
		setHasOptionsMenu(true);
		
		bandData4View();
	}

	public void bandData4View(){
		
		// Starts the contact update as soon as the fragment is created, in parallel with the view
		// being built.
		refreshContactList(false);
		

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View mView = inflater.inflate(R.layout.mail_contacts, container, false);
		initViews(mView);
		return mView;
	}

	public void initViews(View container){
		
		mStickyList = (StickyListHeadersListView) container.findViewById(R.id.list);
		mStickyList.setOnScrollListener(this);
		progressLayout = (LinearLayout) container.findViewById(R.id.loading_progress_mailcontacts);
		mStickyList.setOnItemClickListener(this);
		mStickyList.setOnHeaderClickListener(this);
		mStickyList.setEmptyView(container.findViewById(R.id.empty));

		// Inflated with no parent because it is attached to the action bar only when search is
		// chosen; the field keeps it for reuse each time.
		searchLayout = (ViewGroup)mContext.getLayoutInflater().inflate(
				R.layout.actionbar_search_view, null);
		mSearchView = (EditText)searchLayout.findViewById(R.id.action_search_result);
        mSearchView.setHint(R.string.search_contacts_hint);
        mBtnClear = (ImageButton) searchLayout.findViewById(R.id.btn_search_clear);
		// Posted only after the list and progressLayout are assigned, so case 1 can attach the
		// adapter and hide the spinner.
		handler.sendEmptyMessage(0);

        mSearchView.addTextChangedListener(this);
		mBtnClear.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_search_clear:
                if (mSearchView.getText().toString() != null) {
                    // Clearing the text fires afterTextChanged, which hides this button and runs
                    // the search with an empty query.
                    mSearchView.setText("");
                }
                break;
            default:
                break;
        }
    }
	
	@Override
	public void onResume() {
		
		if (isRefresh) {
			refreshContactList(false);
			isRefresh = false;
		}

		super.onResume();
	}	

	public void refreshContactList(boolean isF){
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				
				// A zero result skips the rebuild and leaves the current adapter shown; any other
				// value builds an adapter with 0L and posts 1 to attach it.
				int res = SeedMailContentProvider.getInstant().update_SDContacts_simple(mContext);
				if (res != 0) {
					mAdapter = new MailContactsAdapter(mContext, 0L);
					handler.sendEmptyMessage(1);
				}
			}
		}).start();		
	}
	
	private MenuItem searchItem;

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		mContext.getActionBar().setSubtitle(null);
		mContext.getActionBar().setTitle(R.string.slidingmenu_function_Contacts);
		
		// Looked up before list_select_menu is inflated, so this finds action_search only if the
		// menu already holds it; onScrollStateChanged checks it for null.
		searchItem = menu.findItem(R.id.action_search);
		// Recommend opens the picker, whose own recommend posts the checked contacts.
		inflater.inflate(R.menu.list_select_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.action_search: {
			// Hides the menu icon, shows the search layout as the action bar custom view and
			// forces the keyboard open on the search box; scrolling or opening the drawer removes
			// the custom view again.
			searchItem.setVisible(false);
			mContext.getActionBar().setDisplayShowCustomEnabled(true);
			mContext.getActionBar().setCustomView(searchLayout);
			mSearchView.setFocusableInTouchMode(true);
			mSearchView.setFocusable(true);
			mSearchView.requestFocus();
			
			InputMethodManager imm = (InputMethodManager)
					mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(mSearchView,InputMethodManager.SHOW_FORCED);
			break;
		}

		case R.id.recommend:
			startActivity(new Intent(mContext, MailContactsSectionActivity.class));
			break;

		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
		
		// Header views count as list positions, so they are added to the section start: a section
		// starting at 12 with one header view scrolls to 13, offset by the top padding so the row
		// meets the list edge.
		mStickyList.smoothScrollToPositionFromTop(mAdapter.getSectionStart(itemPosition) + mStickyList.getHeaderViewsCount(), -mStickyList.getPaddingTop());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		SDContacts contact = (SDContacts) parent.getItemAtPosition(position);
		
		// Expects each listed contact to have at least one email; only the first is passed to the
		// detail screen.
		PeopleDetailActivity2.startPeopleDetailActivity2(mContext, mViewContext, contact.getFileAs(), contact.getEmails().get(0).email, contact.getId());
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change of scroll state hides the keyboard and the search bar, but the query text and
		// the filtered list stay as they are.
		InputMethodManager imm = (InputMethodManager)
                mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(),0);
		
		mContext.getActionBar().setDisplayShowCustomEnabled(false);
		if (searchItem != null) {
			searchItem.setVisible(true);
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
        // trim() makes a whitespace-only query count as empty, which hides the clear button.
        String mQuery = mSearchView.getText().toString().trim();

        if (mQuery != null && !mQuery.isEmpty()){
            mBtnClear.setVisibility(View.VISIBLE);
        }else {
            mBtnClear.setVisibility(View.INVISIBLE);
        }

        // Runs on the UI thread on every text change; the results replace the adapter's contacts,
        // and setSelection(0) jumps back to the first match.
        List<SDContacts> mContacts = SeedMailContentProvider.getInstant().searchContacts(mContext, mQuery);

        mAdapter.setmSDContacts(mContacts);
        mAdapter.notifyDataSetChanged();
        mStickyList.setSelection(0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
	
	@Override
	public void onDrawerLayoutOpened() {
		// Opening the drawer removes the search bar, and closing it restores nothing, so search
		// must be reopened from the menu.
		mContext.getActionBar().setDisplayShowCustomEnabled(false);
	}
	
	@Override
	public void onDrawerLayoutClosed() {}
}
