/*
 * Shows a paged list of notifications fetched through CSController, which an action-bar dropdown
 * filters into all, opened-email and pitch-viewed views. onCreate binds the views and onResume
 * calls refresh. For a logged-in user, refresh builds the list UI and requests page 1; otherwise
 * it shows a placeholder fragment. Each fetch rebuilds three category lists, copies the selected
 * one into the adapter's backing list, then posts to mRefreshHandler to update views. Tapping the
 * footer loads the next page, and tapping a row opens a dialog to compose a follow-up or view the
 * related email or details.
 */
package com.zenlefen.email.activity;

import android.app.ActionBar;
import android.app.ActionBar.OnNavigationListener;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlefen.email.Email;
import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.NotificationsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.appcontext.CSController;
import com.telriren.common.log.EventLog;
import com.telriren.common.log.FlurryConstants;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;
import com.telriren.mail.activity.NotificationDetailsActivity;
import com.telriren.mail.activity.SimpleMailDetailActivity;
import com.telriren.mail.cache.NotificationCache;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.fragment.FakeTelrirenNotificationsFragment;
import com.telriren.mail.provider.MyDBHelper;
import com.telriren.mail.provider.SDAccount;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

public class CSNotificationListActivity extends Activity {

	public static final int RequestCode = 200;

	/**
	 * Starts this screen with startActivityForResult using RequestCode, so the caller's
	 * onActivityResult receives that code.
	 */
	public static void actionCSNotificationListActivity(Activity a) {
		a.startActivityForResult(new Intent(a, CSNotificationListActivity.class), RequestCode);
	}


	/**
	 * Last page that returned items; it starts at 1 and advances only on a non-empty response, so
	 * the footer always asks for mCurrentPage + 1.
	 */
	private int mCurrentPage = 1;
	NotificationsDatamodel mNotificationsDatamodel;
	CSNotificationAdapter mNotificationAdapter;

	/**
	 * Filter codes; mCurrentType decides which category list is copied into mNotifiList after
	 * every fetch and dropdown change.
	 */
	private final int TYPE_ALL = 10;
	private final int TYPE_EMAIL_OPENED = 11;
	private final int TYPE_EMAIL_PITCH_VIEW = 12;
	private int mCurrentType = TYPE_ALL;


	/**
	 * mNotifiList backs the adapter and is only cleared and refilled in place, never reassigned,
	 * so the adapter keeps seeing it. The All list accumulates every loaded page, while Opened and
	 * Pitch hold type-based subsets of it.
	 */
	ArrayList<NotificationDatamodel> mNotifiList = new ArrayList<NotificationDatamodel>();
	ArrayList<NotificationDatamodel> mNotifiListAll = new ArrayList<NotificationDatamodel>();
	ArrayList<NotificationDatamodel> mNotifiListOpened = new ArrayList<NotificationDatamodel>();
	ArrayList<NotificationDatamodel> mNotifiListPitch = new ArrayList<NotificationDatamodel>();


	ListView mNotifiListView;
	TextView mFootViewText;
	ProgressBar mLoadmoreProgressBar;
	ProgressDialog mProgressDialog;
	private ViewGroup mFakeNotificationContainer;

	/**
	 * Dialog item positions; follow-up is first in both item arrays built by itemClickListener,
	 * and the view action is second.
	 */
	private static int FOLLOW_UP_BUTTON_INDEX = 0;
	private static int VIEW_BUTTON_INDEX = 1;

	final int mRequestDataSuccess = 0;
	final int mRequestDataFail = 1;
	/**
	 * Created on the main thread with the activity, so handleMessage runs there and can touch
	 * views whatever thread delivers the request callback.
	 */
	Handler mRefreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// Dismissed and nulled so the loading dialog appears only for the first load from
			// initUiForLoggedinUser.
			if(mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			// The footer views exist only after initUiForLoggedinUser; this puts the footer back
			// to its "load more" text after any result.
			if(mLoadmoreProgressBar != null) {
				mFootViewText.setVisibility(View.VISIBLE);
				mLoadmoreProgressBar.setVisibility(View.INVISIBLE);
			}

			switch (msg.what) {
			case mRequestDataSuccess:
				// The list starts GONE and is revealed on the first successful response.
				if(!mNotifiListView.isShown()) {
					mNotifiListView.setVisibility(View.VISIBLE);
				}
				mNotificationAdapter.notifyDataSetChanged();
				break;

			case mRequestDataFail:
				Toast.makeText(CSNotificationListActivity.this, "error", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	OnTouchListener onTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A press dims the footer text and a release restores it. A release also loads the
			// next page unless the spinner is showing, which blocks duplicate requests while one
			// is in flight. Returning true consumes the events, so ACTION_UP is still delivered.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mFootViewText.setTextColor(CSNotificationListActivity.this.getResources().getColor(R.color.text_ternary_color));
			}else if (event.getAction() == MotionEvent.ACTION_UP) {

				mFootViewText.setTextColor(CSNotificationListActivity.this.getResources().getColor(R.color.text_primary_color));
				if (mLoadmoreProgressBar.getVisibility() != View.VISIBLE) {
					requestNotificationList(mCurrentPage + 1);
					mFootViewText.setVisibility(View.INVISIBLE);
					mLoadmoreProgressBar.setVisibility(View.VISIBLE);
				}

			}
			
			return true;
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			NotificationDatamodel model = (NotificationDatamodel) parent.getItemAtPosition(position);
			// Pitch notifications get "view details" as the second choice and all other types get
			// "view email"; showListDialog branches on the type again to act.
			if("OFFLINE_PITCH_VIEWED".equals(model.type)) {
				showListDialog(model, new String[]{getString(R.string.cs_notifi_dialog_list_follow_up), getString(R.string.cs_notifi_dialog_list_view_details)});
			} else {
				showListDialog(model, new String[]{getString(R.string.cs_notifi_dialog_list_follow_up), getString(R.string.cs_notifi_dialog_list_view_email)});
			}
		}
	};

	private void initActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
	}

	/**
	 * Builds the logged-in UI once: dropdown navigation, adapter, item clicks and load-more
	 * footer. It then hides the list, shows a progress dialog and requests page 1.
	 */
	private void initUiForLoggedinUser() {
		mCurrentPage = 1;
		ActionBar actionBar = getActionBar();
		SpinnerAdapter spinnerAdapter = ArrayAdapter.createFromResource(this, 
				R.array.cs_notification_display_type,
				android.R.layout.simple_spinner_dropdown_item);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(spinnerAdapter, new DropDownListenser());
		
		mNotificationAdapter = new CSNotificationAdapter(CSNotificationListActivity.this, mNotifiList);
		mNotifiListView.setAdapter(mNotificationAdapter);
		mNotifiListView.setOnItemClickListener(itemClickListener);
		
		View footView = LayoutInflater.from(this).inflate(R.layout.cs_notification_foot_view, null);
		mFootViewText = (TextView) footView.findViewById(R.id.cs_notification_foot_text);
		mLoadmoreProgressBar = (ProgressBar) footView.findViewById(R.id.cs_notification_foot_loadmore_progressBar);
		footView.setOnTouchListener(onTouchListener);
		
		mNotifiListView.addFooterView(footView);
		mNotifiListView.setVisibility(View.GONE);
		
		mProgressDialog = UiUtil.createSimpleProgressDialog(this, getString(R.string.loading));
		requestNotificationList(mCurrentPage);
	}

	/**
	 * refresh when: when resume
	 */
	private void refresh() {
		// Runs on every resume, so a changed login state is picked up. The null check keeps the
		// list UI from being built twice, and the fragment check keeps repeated resumes from
		// stacking placeholder fragments.
		boolean isLoggedIn = CSController.getInstance().isCsLoggedIn();
		if(isLoggedIn) {
			if(mNotificationAdapter == null) {
				initUiForLoggedinUser();
			}
			mFakeNotificationContainer.setVisibility(View.GONE);
		} else {
			if (getFragmentManager().findFragmentById(R.id.fragment_container) == null) {
				Fragment newFragment = FakeTelrirenNotificationsFragment.newInstance();
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.add(R.id.fragment_container, newFragment).commit();
			}
			mFakeNotificationContainer.setVisibility(View.VISIBLE);
		}
	}

	private void requestNotificationList(final int page) {
		CSController.getInstance().requestNotificationList(page, Email.getInstance().mCsApi, new RequestObserver<BaseRequest<?>>() {

			@Override
			public void onComplete(BaseRequest<?> request) {
				if (request.getStatus() == RequestStatus.SUCCESS) {
					mNotificationsDatamodel = (NotificationsDatamodel) request.getDatamodel();
					NotificationDatamodel[] list = mNotificationsDatamodel.notificationDatamodels;
					// An empty page leaves every list and mCurrentPage untouched but still reports
					// success, so the footer resets. For example, if page 2 comes back empty,
					// mCurrentPage stays 1 and the next tap requests page 2 again.
					if(list != null && list.length > 0) {
						mCurrentPage = page;
						mNotifiList.clear();
						// Page 1 resets the accumulated lists; later pages append. For example,
						// page 1 with 10 items and then page 2 with 10 items leave mNotifiListAll
						// holding 20.
						if(page <= 1) {
							mNotifiListAll.clear();
							mNotifiListOpened.clear();
							mNotifiListPitch.clear();
						}
						for (int i = 0; i < list.length; i++) {
							mNotifiListAll.add(list[i]);
							String type = list[i].type;
							// Two types count as opened. Types matching neither branch appear only
							// under All.
							if ("EMAIL_MESSAGE_VIEWED".equals(type) || "OFFLINE_EMAIL_VIEWED".equals(type)) {
								mNotifiListOpened.add(list[i]);
							} else if ("OFFLINE_PITCH_VIEWED".equals(type)) {
								mNotifiListPitch.add(list[i]);
							}
						}

						if(mCurrentType == TYPE_ALL) {
							mNotifiList.addAll(mNotifiListAll);
						} else if(mCurrentType == TYPE_EMAIL_OPENED){
							mNotifiList.addAll(mNotifiListOpened);
						} else if(mCurrentType == TYPE_EMAIL_PITCH_VIEW){
							mNotifiList.addAll(mNotifiListPitch);
						}
					}

					mRefreshHandler.sendEmptyMessage(mRequestDataSuccess);
				} else if(request.getStatus() == RequestStatus.FAILED
						&& request.getErrorType() == RequestError.Type.AUTH_TOKEN_EXPIRE) {
					mRefreshHandler.sendEmptyMessage(mRequestDataFail);
					CSController.getInstance().resetConfig();
					CSNotificationListActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							CSController.getInstance().showCSLoginDialog(CSNotificationListActivity.this);
						}
					});
				}else {
					mRefreshHandler.sendEmptyMessage(mRequestDataFail);
				}
			}
		});
	}

	class DropDownListenser implements OnNavigationListener {

		@Override
		public boolean onNavigationItemSelected(int itemPosition, long itemId) {
			// Positions follow the entry order of the spinner adapter built from
			// cs_notification_display_type. An unknown position leaves the list empty and
			// mCurrentType unchanged.
			mNotifiList.clear();
			
			switch (itemPosition) {
			case 0:
				mCurrentType = TYPE_ALL;
				mNotifiList.addAll(mNotifiListAll);
				break;

			case 1:
				mCurrentType = TYPE_EMAIL_OPENED;
				mNotifiList.addAll(mNotifiListOpened);
				break;
			case 2:
				mCurrentType = TYPE_EMAIL_PITCH_VIEW;
				mNotifiList.addAll(mNotifiListPitch);
				break;

			default:
				break;
			}
			
			mNotificationAdapter.notifyDataSetChanged();
			
			return true;
		}
		
	}

	private void showListDialog(final NotificationDatamodel model, String[] items) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// EMAIL_MESSAGE_VIEWED carries a recipients list, from which the first entry is
				// used; the other types carry flat recipient fields.
				String recipientName = null;
				String recipientEmail = null;
				
				if ("EMAIL_MESSAGE_VIEWED".equals(model.type)) {
					recipientName = model.jsonDatamodel.getRecipients().get(0).getName();
					recipientEmail = model.jsonDatamodel.getRecipients().get(0).getEmail();
				} else {
					recipientName = model.jsonDatamodel.getRecipient_name();
					recipientEmail = model.jsonDatamodel.getRecipient_email();
				}

				// created is parsed as epoch milliseconds, and integer division truncates. For
				// example, a notification created 7,500,000 ms ago gives 7500 secs and 2 hours. A
				// non-numeric value throws NumberFormatException.
				long timeCreatedSecsLong = (System.currentTimeMillis() - Long.parseLong(model.created)) / 1000L;
				long timeCreatedHoursLong = timeCreatedSecsLong / 3600L;
				String timeCreatedSecs = String.valueOf(timeCreatedSecsLong);
				String timeCreatedHours = String.valueOf(timeCreatedHoursLong);
				String subject = model.jsonDatamodel.getSubject();

				// Follow-up logs an analytics event, then opens the composer for the current
				// account, prefilled with the recipient and subject.
				if(which == FOLLOW_UP_BUTTON_INDEX) {
					// Button 1
					EventLog.trackEvent(CSNotificationListActivity.this.getString(R.string.flurry_event_notification_cs_followup), FlurryConstants.SESSION_VID, model.jsonDatamodel.getSessionVID(),
							FlurryConstants.VIEWER_VID, model.jsonDatamodel.getViewerID(), FlurryConstants.TIME_CREATED_SECS,
							timeCreatedSecs, FlurryConstants.TIME_CREATED_HOURS, timeCreatedHours);
					MessageCompose.actionCompose(CSNotificationListActivity.this, SDAccount.mCurrentAccountId, recipientName, recipientEmail, subject);
				} else if(which == VIEW_BUTTON_INDEX){
					if("EMAIL_MESSAGE_VIEWED".equals(model.type) || "OFFLINE_EMAIL_VIEWED".equals(model.type)) {
						// Looks up the local message by subject and recipient email, opens the
						// first match, and shows a toast when nothing matches.
						List<MailListItem> list = MyDBHelper.queryDatabase_message_by_subject(CSNotificationListActivity.this, subject, recipientEmail);
						EventLog.trackEvent(CSNotificationListActivity.this.getString(R.string.flurry_event_notification_cs_view_email), FlurryConstants.SESSION_VID, model.jsonDatamodel.getSessionVID(),
								FlurryConstants.VIEWER_VID, model.jsonDatamodel.getViewerID(), FlurryConstants.TIME_CREATED_SECS,
								timeCreatedSecs, FlurryConstants.TIME_CREATED_HOURS, timeCreatedHours);
						if(list != null && list.size() > 0) {
							MailListItem item = list.get(0);
							SimpleMailDetailActivity.createMailDetailActivityFromNotification(CSNotificationListActivity.this, item.getAccountKey(), item.getMailboxKey(), item.getRecordId());
						} else {
							Toast.makeText(CSNotificationListActivity.this, CSNotificationListActivity.this.getString(R.string.cs_cannot_find_message), Toast.LENGTH_LONG).show();
						}
					} else if("OFFLINE_PITCH_VIEWED".equals(model.type)) {
						//start new activity here
						Intent intent = new Intent(CSNotificationListActivity.this, NotificationDetailsActivity.class);
						intent.putExtra(NotificationDetailsActivity.ARGS_NOTIFICATION, model);
						startActivity(intent);
					}
				}

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cs_notification_list);

		mFakeNotificationContainer = (ViewGroup) findViewById(R.id.fragment_container);
		mNotifiListView = (ListView) findViewById(R.id.cs_notification_listview);
		
		initActionBar();

		// Empties the shared NotificationCache each time this activity is created.
		NotificationCache.getInstance().clear();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the screen. true is returned for every item, including ones not handled
		// here.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		refresh();
	}

	@Override
	protected void onStart() {
		// The Flurry session opens in onStart and closes in onStop, so it spans exactly the
		// visible lifetime.
		FlurryAgent.onStartSession(CSNotificationListActivity.this);
		
		super.onStart();
	}
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(CSNotificationListActivity.this);
		super.onStop();
	}


}
