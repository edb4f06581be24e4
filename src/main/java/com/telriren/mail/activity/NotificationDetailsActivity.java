/*
 * Shows the details of one notification by filling a NotificationDetailsModel and then showing a
 * viewer fragment for it. The model comes from the saved state or from the notification in the
 * intent. When its data is not yet loaded, a pitch request is sent, and its answer starts a
 * session request. Answers arrive as DataUpdateEvents on the main thread. Any failure, or data
 * still incomplete after the sessions arrive, shows the error view instead. The model is saved
 * with the instance state, so a recreated screen with loaded data skips both requests.
 */
package com.telriren.mail.activity;

import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;

import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.api.request.impl.PitchInfoRequest;
import com.telriren.api.request.impl.SessionInfoRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.log.EventLog;
import com.telriren.common.log.FlurryConstants;
import com.telriren.connect.fragment.impl.FragmentFactory;
import com.telriren.connect.fragment.impl.ViewerFragment;
import com.telriren.mail.R;
import com.telriren.mail.cache.NotificationCache;
import com.telriren.mail.model.NotificationDetailsModel;
import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

public class NotificationDetailsActivity extends BaseSherlockFragmentActivity {

	/*
	 * XXX StringConstants / ArgsConstants
	 */
	public static String ARGS_NOTIFICATION = "NOTIFICATION_DATAMODEL";

	/**
	 * Bundle key under which onSaveInstanceState stores the model and onCreate restores it.
	 */
	public static String SAVED_KEY_MODEL = "MODEL";

	/*
	 * XXX Model
	 */
	private NotificationDetailsModel mModel;

	/*
	 * XXX Views
	 */
	private View mError;
	private View mProgress;

	/*
	 * XXX Network
	 */
	private void loadSessions(PitchDatamodel pitchModel) {
		// The filter holds only this notification's session VID, so the session request for the
		// pitch is narrowed to that one session.
		String[] filter = new String[] { mModel.getSessionVID(), };
		runRequest(new SessionInfoRequest(pitchModel.pitch_id, filter));
	}

	private void loadPitch() {
		// Its answer comes back as a DataUpdateEvent handled in onEventMainThread, which then
		// starts the session request.
		runRequest(new PitchInfoRequest(mModel.getUserVID()));
	}

	/*
	 * XXX Handle UX
	 */
	private void handleError() {
		// Hides the progress view so only the error shows, and logs a not-found event.
		mError.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		EventLog.trackEvent(getString(R.string.flurry_event_telriren_notification_view_email_not_found));
	}

	private void loadUiWithDetails() {
		mError.setVisibility(View.GONE);
		mProgress.setVisibility(View.GONE);

		// The fragment is built from the model's pitch, viewer and session. replace swaps out any
		// fragment already in the container.
		ViewerFragment f = FragmentFactory.getInstance().getViewerFragment(
				mModel.getPitch(), mModel.getViewer(), mModel.getSession());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container, f).commit();
	}

	/*
	 * XXX Activity Life Cycle
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_details);

		/*
		 * XXX Setup
		 */
		mError = findViewById(R.id.error_message);
		mProgress = findViewById(R.id.progress);

		/*
		 * XXX Populate mModel
		 */
		if (savedInstanceState != null) /* XXX Restore model (if saved) */
			mModel = (NotificationDetailsModel) savedInstanceState.getSerializable(SAVED_KEY_MODEL);
		// Also taken when the saved bundle held no model, so the screen rebuilds from the intent.
		if (mModel == null) { /* XXX Make a new model */
			NotificationDatamodel notificationModel = (NotificationDatamodel) getIntent().getSerializableExtra(ARGS_NOTIFICATION);

			try {
				// When construction throws IllegalArgumentException, onCreate returns early. The
				// action bar, event registration, requests and cache clearing are then all
				// skipped.
				mModel = new NotificationDetailsModel(notificationModel);
			} catch (IllegalArgumentException e) { /* XXX Handle notification missing data */
				e.printStackTrace();
				handleError();
				return;
			}
		}

		/*
		 * XXX ActionBar
		 */
		getActionBar().setDisplayHomeAsUpEnabled(true);

		/*
		 * XXX Event Bus
		 */
		EventBus.getDefault().register(this);

		/*
		 * XXX Make requests
		 */
		if (mModel.isDataLoaded())
			loadUiWithDetails();
		else
			loadPitch();

		/*
		 * XXX Clear Cache
		 */
		NotificationCache.getInstance().clear();
	}

	/**
	 * Pairs with the EventBus registration done in onCreate.
	 */
	@Override
	protected void onDestroy() {
		/*
		 * XXX Unregister event bus
		 */
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}

	/*
	 * XXX Event Bus
	 */
	public void onEventMainThread(DataUpdateEvent event) {
		// A failed pitch or session request ends in the error view; the viewer screens' own
		// requests fail on their own.
		if (event.getStatus() != RequestStatus.SUCCESS && (event.isForRequest(PitchInfoRequest.class)
				|| event.isForRequest(SessionInfoRequest.class))) { /* XXX Network request failure */
			handleError();
			return;
		}

		// Stores the pitch before asking for sessions, because the session request needs its
		// pitch_id.
		if (event.isForRequest(PitchInfoRequest.class)) { /* XXX PitchInfo */
			PitchDatamodel pitchModel = (PitchDatamodel) event.getDatamodel();
			mModel.setPitch(pitchModel);
			loadSessions(pitchModel);
		} else if (event.isForRequest(SessionInfoRequest.class)) { /* XXX SessionInfo */
			SessionsDatamodel sessionModel = (SessionsDatamodel) event.getDatamodel();
			// Even after a successful session answer, an incomplete model is treated as an error.
			mModel.setSessions(sessionModel);

			/*
			 * XXX Handle ux
			 */
			if (!mModel.isDataLoaded()) {
				handleError();
				return;
			}
			loadUiWithDetails();

			/*
			 * XXX Event tracking
			 */
			long secs = ((System.currentTimeMillis() - mModel.getPitch().creation) / 1000);
			// Pitch creation is in milliseconds. For example, 7,200,000 ms ago gives secs 7200 and
			// hours 2, both whole numbers rounded down.
			long hours = secs / 3600;

			// Both values are logged as decimal strings.
			String secsMsg = String.valueOf(secs);
			String hoursMsg = String.valueOf(hours);

			// Arguments after the event name are key and value pairs.
			EventLog.trackEvent(
					getString(R.string.flurry_event_notification_cs_details),
					FlurryConstants.SESSION_VID, mModel.getSessionVID(),
					FlurryConstants.VIEWER_VID, mModel.getViewer().viewer_id,
					FlurryConstants.TIME_CREATED_SECS, secsMsg,
					FlurryConstants.TIME_CREATED_HOURS, hoursMsg);
		}
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Goes to the parent screen in the same task and consumes the item, so super is not
			// called.
			NavUtils.navigateUpFromSameTask(this);
			return true;
		default:
			break;
		}

		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The model may be null if construction failed. Restoring then builds it again from the
		// intent.
		outState.putSerializable(SAVED_KEY_MODEL, mModel);
	}

	@Override
	public void onStart() {
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
}
