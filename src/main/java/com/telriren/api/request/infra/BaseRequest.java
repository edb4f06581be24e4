package com.telriren.api.request.infra;

import com.telriren.api.context.TelrirenContext;
import com.telriren.api.dao.Dao;
import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.ErrorDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.debug.DebugTimer;
import com.telriren.api.debug.DebugTimer.DebugTimerType;
import com.telriren.api.request.infra.RequestError.Type;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lifecycle: run() executes through the dao, settles the status, notifies observers once and then
 * drops them.
 */
public abstract class BaseRequest<T extends BaseDatamodel> implements Runnable {

	protected static String API_PATH = "api/client/";
	protected static String VISITOR_API_PATH = "rest/api/v1/visitor/";

	protected T mModel;
	
	/*
	 * Params:
	 * - The actual internal state of this request (a map of string:datatype)
	 */	
	protected HashMap<String, Object> mParams;

	/*
	 * Control fields:
	 * - Status: the current status of this request (created, running, complete, success, cancelled, failed)
	 * - context: a reference to the TelrirenContext
	 */
	protected RequestStatus mStatus = RequestStatus.CREATED;
	/**
	 * Stays NO_ERROR unless a failure sets UNKNOWN or a mapped type.
	 */
	protected RequestError mError = new RequestError(Type.NO_ERROR);
	protected TelrirenContext mContext;
	private final ArrayList<RequestObserver<? extends BaseRequest<T>>> mObservers = new ArrayList<RequestObserver<? extends BaseRequest<T>>>();

	protected boolean mUpdateRequestWasSent;
	/*
	 * The dao is responsible for executing this request.
	 */
	protected Dao mDao;
	protected DebugTimer mTimers;

	public BaseRequest(T model)  {
		mModel = model;
		mTimers = new DebugTimer();
		mParams = new HashMap<String, Object>();
		mUpdateRequestWasSent = false;
	}
	
	/**
	 * Attempts to determine if the datamodel state should turn into success or not.
	 */
	private void setRequestStatusOnDaoComplete() {

		// Cancellation overrides any result the dao produced.
		if (mStatus == RequestStatus.CANCELLED)
			return;
		
		
		// A type already set by the dao is kept. Only a missing or unknown type is replaced from
		// the model's error codes.
		if (
				!mModel.success 
				&& (
					getErrorType() == Type.UNKNOWN 
					|| getErrorType() == Type.NO_ERROR
				)
		) {
			mStatus = RequestStatus.FAILED;
			setErrorType(Type.UNKNOWN);
			
			// use the first error code that maps to a known type
			if (mModel.errors != null) {
				// The first code with a known type wins. If none maps, the type stays UNKNOWN.
				for (ErrorDatamodel error : mModel.errors) {
					setErrorType(RequestError.getTypeForCode(error.code));
					if (mError.type != Type.UNKNOWN)
						break;
				}
			}			
		}
		
		// Success only upgrades RUNNING, COMPLETE or SUCCESS, so a FAILED status set by the dao
		// stays failed.
		if (mModel.success && 
			(mStatus == RequestStatus.SUCCESS ||
				mStatus == RequestStatus.COMPLETE ||
				mStatus == RequestStatus.RUNNING))
			mStatus = RequestStatus.SUCCESS;
	}
	
	/**
	 * Adds the specified observer
	 */
	public void addObserver(RequestObserver<? extends BaseRequest<T>> observer) {
		synchronized (mObservers) {
			mObservers.add(observer);
		}
	}
	
	/**
	 * Fetches the request's datamodel
	 */
	public T getDatamodel() {
		return mModel;
	}
	
	/**
	 * Get the relative path of the endpoint
	 */
	public abstract String getEndpoint();
	
	public Type getErrorType() {
		return mError.type;
	}
	
	/**
	 * translates to this abstract endpoint to:
	 * [server_url] + [endpoint]
	 */
	public String getFullUrl() {
		return mContext.getBaseUrl() + getEndpoint();
	}
	
	/**
	 * Returns this request's key. The key is an MD5 hash of the request class name and
	 * its parameters.
	 */
	public String getKey() {
		return getKeyFromMap(getParams());
	}
	
	/**
	 * Key is the MD5 hex of the class name plus key=value pairs. Array values add Object.toString,
	 * which reflects identity, so equal array contents give different keys.
	 */
	protected String getKeyFromMap(Map<String, Object> params) {
		StringBuilder sBuffer = new StringBuilder(getClass().getName());
		for (Map.Entry<String, Object> pair : params.entrySet())
			sBuffer.append(pair.getKey() + "=" + pair.getValue());

		String str = sBuffer.toString();
		try {
			MessageDigest m = MessageDigest.getInstance("MD5");
			m.reset();
			m.update(str.getBytes());
			byte[] bytes = m.digest();
			BigInteger bi = new BigInteger(1, bytes);
			str = bi.toString(16);
			// BigInteger drops leading zeros. A digest whose first hex digit is 0 gives 31 digits,
			// and padding restores 32.
			while (str.length() < 32) { str = "0" + str; }
		} catch (Exception e) {
			e.printStackTrace();
			// Without MD5, the key is the first 32 characters of the raw string, not a hash.
			str = str.substring(0, Math.min(32, str.length()));
		}
		return str;
	}
	
	/**
	 * Return the params that will be posted to the endpoint
	 */
	public HashMap<String, Object> getParams() {
		return mParams;
	}
	
	public RequestStatus getStatus() {
		return mStatus;
	}
	
	public DebugTimer getTimers() {
		return mTimers;
	}
	
	/**
	 * Returns the request's verb
	 */
	public abstract RequestVerb getVerb();

	/**
	 * Returns if an update request was sent for this object
	 */
	public boolean getWasUpdateRequestSent() {
		return mUpdateRequestWasSent;
	}

	/**
	 * Notifies all the observers.
	 */
	protected void notifyObservers() {
		
		// notify all the observers
		synchronized (mObservers) {
			for (RequestObserver<?> observer : mObservers)
				((RequestObserver)observer).onComplete(this);
		}
	}

	/**
	 * Remove all the observers from the request.
	 */
	protected void removeAllObservers() {
		synchronized (mObservers) {
			mObservers.clear();
		}
	}
	
	/**
	 * Remove the observer 
	 */
	public void removeObserver(RequestObserver<? extends BaseRequest<T>> observer) {
		synchronized (mObservers) {
			mObservers.remove(observer);
		}
	}
	
	/**
	 * Runs the request.
	 */
	@Override
	public void run() {
		// Requires setDao and setContext beforehand. The missing-dao Error is thrown outside the
		// catch below.
		mTimers.addTimestamp(DebugTimerType.REQUEST_START);
		if (mDao == null)
			throw new IllegalAccessError("A request needs a dao to run!");
		
		if (mStatus == RequestStatus.CANCELLED) {
			mContext.log(CsDebug.LOG_TAG_API, "Request cancelled%s", "!");
		} 
		else {
			mStatus = RequestStatus.RUNNING;
			try { 
				mDao.execute(this);
				setRequestStatusOnDaoComplete();
			} catch (Exception e) {
				e.printStackTrace();
				mStatus = RequestStatus.FAILED;
				mModel.success = false;
			}
		}
		
		mTimers.addTimestamp(DebugTimerType.REQUEST_END);
		mContext.log("RequestTimers", "Dumping timers for a %s: %s", getClass().getSimpleName(), getFullUrl());
		mContext.log("RequestTimers", mTimers.toString(), (Object[]) null);
		mContext.log("RequestTimers", "+++++++++++++++++++++++++++++++++", (Object[]) null);
		
		// Observers hear about cancelled and failed runs too. onComplete must not add or remove
		// observers on this request while the list is being iterated.
		notifyObservers();
		removeAllObservers();
	}
	
	public void setContext(TelrirenContext context) {
		mContext = context;
	}
	
	public void setDao(Dao dao) {
		mDao = dao;
	}
	
	public void setErrorType(Type type) {
		mError.type = type;
	}
	
	public void setStatus(RequestStatus status) {
		mStatus = status;
	}
	
	/**
	 * Set's this request's update request status (which determines if the client sent update request or not)
	 */
	public void setWasUpdateRequestSent(boolean status) {
		mUpdateRequestWasSent = status;
	}
}
