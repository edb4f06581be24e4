package com.telriren.common.fragment;

import android.os.AsyncTask;
import android.os.Bundle;

import com.telriren.api.context.TelrirenApi;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.util.LogoutCompleter;

import de.greenrobot.event.EventBus;

/**
 * ApiRequestFragment runs API requests in the background and posts their results as 
 * DataUpdateEvents on the EventBus.
 */
public class ApiRequestFragment extends BaseCsSherlockFragment {

	@SuppressWarnings("unused")
	private static final String TAG = ApiRequestFragment.class.getCanonicalName();

	/**
	 * Creates a new instance.
	 *
	 */
	public static ApiRequestFragment newInstance() {
		return new ApiRequestFragment();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This must be set before super.onCreate, which reads it. Otherwise this fragment would
		// attach a request fragment to itself.
		mNeedsApi = false;
		super.onCreate(savedInstanceState);
		// Only top-level instances are retained. The fragment framework does not allow retaining
		// nested fragments.
		if (getParentFragment() == null) {
			setRetainInstance(true);
		}
	}

	public <T extends BaseRequest<?>> void runRequest(final TelrirenApi aApi, T request) {
		// doInBackground expects the API at index 0 and the request at index 1.
		new RequestAsyncTask().execute(aApi, request);
	}

	/**
	 * Handles the actual request.
	 * 
	 */
	private class RequestAsyncTask extends AsyncTask<Object, Object, Result> {
		@Override
		protected Result doInBackground(Object... params) {
			final TelrirenApi api = (TelrirenApi) params[0];
			final BaseRequest<?> request = (BaseRequest<?>) params[1];

			// This blocks the background thread until the request finishes. It then reads the
			// status and error back from the same request object.
			api.runRequestSynch(null, request);

			// On auth token expiry, send a bare result with NO request object, so that
			// onPostExecute can detect this specific failure.
			if (request.getStatus() == RequestStatus.FAILED
					&& request.getErrorType() == RequestError.Type.AUTH_TOKEN_EXPIRE) {
				return new Result();
			}
			return new Result(request);
		}

		@Override
		protected void onPostExecute(Result result) {
			// Once detached from an activity, the result is dropped and no event is posted.
			if (getActivity() == null) {
				return;
			}

			// A null request means the auth token expired, so logout runs instead of posting an
			// event.
			if (result.request != null) {
				DataUpdateEvent dataUpdateEvent = new DataUpdateEvent(result.request);
				EventBus.getDefault().post(dataUpdateEvent);

			} else {
				LogoutCompleter.handleExpiredTokenEvent(getActivity());
			}
		}
	}

	/**
	 * Class used to wrap a result of a network request, for sending/receiving asynchs back over an
	 * AsyncTask.
	 * 
	 */
	private static class Result {
		BaseRequest<?> request = null;

		public Result() {

		}

		public Result(BaseRequest<?> req) {
			request = req;
		}
	}

}
