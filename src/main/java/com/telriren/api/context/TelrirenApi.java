/*
 * Runs requests either on a fixed thread pool or on the caller's thread, after giving each one the
 * shared context, a Dao chosen by the context's DaoFactory, an optional observer, and live-control
 * handling. For requests whose datamodel is a SlideStatusDatamodel, the inner handler keeps the
 * presenter vid and version from successful replies and adds them as params to later requests. It
 * queues a LiveControlLaunchRequest when no presenter vid is stored, or when a reply says the
 * session was closed.
 */
package com.telriren.api.context;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.impl.LiveControlLaunchRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.api.util.Util;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TelrirenApi {

	private final TelrirenContext mContext;
	private final ExecutorService mExecutor;
	private final LiveControlHandler mLiveControlHandler = new LiveControlHandler();

	public TelrirenApi(TelrirenContext context) {
		mContext = context;
		// newFixedThreadPool throws IllegalArgumentException if getMaxRequestThreads returns zero
		// or less.
		mExecutor = Executors.newFixedThreadPool(mContext.getMaxRequestThreads());
	}

	private void setupRequest(RequestObserver requestObserver, BaseRequest<?> baseRequest) {
		baseRequest.setContext(mContext);
		baseRequest.setDao(mContext.getDaoFactory().getDaoForRequest(baseRequest));
		if(requestObserver != null) {
			baseRequest.addObserver(requestObserver);
		}

		// This runs before the request executes, so the observer and the params it adds are in
		// place when run starts.
		mLiveControlHandler.checkAndHandleLiveControl(baseRequest);
	}

	public TelrirenContext getContext() {
		return mContext;
	}

	public void runRequest(RequestObserver requestObserver, BaseRequest<?> baseRequest) {
		setupRequest(requestObserver, baseRequest);
		mExecutor.execute(baseRequest);
	}

	/**
	 * The setup is the same as runRequest, but run executes on the calling thread, so the caller
	 * blocks until it returns.
	 */
	public void runRequestSynch(RequestObserver requestObserver, BaseRequest<?> baseRequest) {
		setupRequest(requestObserver, baseRequest);
		baseRequest.run();
	}

	private class LiveControlHandler {
		/**
		 * All three fields are guarded by mLock, and empty strings mean no live-control session is
		 * known.
		 */
		private String mPresenterVid = "";
		private String mVersion = "";
		/**
		 * Stays true from queuing a launch until that launch completes, so setups don't queue
		 * another launch while one is in flight.
		 */
		private boolean mLaunchPending = false;
		private Object mLock = new Object();

		private final RequestObserver<BaseRequest<?>> sLiveControlObserver = new RequestObserver<BaseRequest<?>>() {
			@Override
			public void onComplete(BaseRequest<?> baseRequest) {
				if (baseRequest.getStatus() == RequestStatus.SUCCESS) {
					SlideStatusDatamodel slideStatusDM = (SlideStatusDatamodel) baseRequest
							.getDatamodel();

					synchronized (mLock) {
						if (baseRequest instanceof LiveControlLaunchRequest)
							mLaunchPending = false;
						if (!slideStatusDM.closed) {
							mPresenterVid = slideStatusDM.presenter_vid;
							mVersion = String.valueOf(slideStatusDM.version);
						} else {
							mPresenterVid = "";
							mVersion = "";

							// Need to start a new LCS, because last was closed
							mLaunchPending = true;
							// runRequest only hands the launch to the pool, so holding mLock here
							// doesn't wait for it to complete.
							runRequest(null, new LiveControlLaunchRequest());
						}
					}
				} else if (baseRequest instanceof LiveControlLaunchRequest) {
					synchronized (mLock) {
						mLaunchPending = false;
					}
				}
			}

		};

		private boolean isLiveControlRequest(BaseRequest<?> baseRequest) {
			return baseRequest.getDatamodel() instanceof SlideStatusDatamodel;
		}

		public void checkAndHandleLiveControl(BaseRequest<?> baseRequest) {

			if (isLiveControlRequest(baseRequest)) {
				// observing the request
				baseRequest.addObserver((RequestObserver) sLiveControlObserver);

				if (!(baseRequest instanceof LiveControlLaunchRequest)) {
					String presenterVid;
					String version;
					synchronized (mLock) {
						// make sure LCS is started
						if (Util.isEmpty(mPresenterVid) && !mLaunchPending) {
							mLaunchPending = true;
							runRequest(null, new LiveControlLaunchRequest());
						}
						presenterVid = mPresenterVid;
						version = mVersion;
					}

					// append it's needed params
					HashMap<String, Object> params = baseRequest.getParams();
					// If the launch was only just queued, nothing is stored yet and this request
					// goes out without these params.
					if (!Util.isEmpty(presenterVid))
						params.put("presenterVID", presenterVid);
					if (!Util.isEmpty(version))
						params.put("version", version);
				}
			}
		}
	}
}
