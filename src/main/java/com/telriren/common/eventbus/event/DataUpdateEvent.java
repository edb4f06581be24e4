package com.telriren.common.eventbus.event;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestStatus;

/**
 * DataUpdateEvent provides information regarding the event related to the underlying BaseRequest.</br>
 * This event provides a mechanism for synchronizing the state of different components based on updated 
 * information via the API.  As such, all of the information contained in this object should not be modified 
 * by any subscriber, but rather used only as a way of pulling data and keeping it up-to-date between 
 * components.  The fact that different components use the same VERSION of the object is not important.  The 
 * important part is that they use the same CONTENT of the object.  As such, it is ok for a subscriber to create 
 * a new instance of this data based on the contents, but modification of that data should be done in the context 
 * of updating the the TelrirenApi. 
 *
 */
public class DataUpdateEvent {
	public BaseDatamodel mDatamodel;
	public BaseRequest<?> mRequest;
	
	/**
	 * update data model without any previous request
	 * Only used to pass the data into fragment. Your fragment receiving this event must implement
	 * isFor to check back it should handle the event or not.
	 * @param datamodel
	 */
	public DataUpdateEvent(BaseDatamodel datamodel) {
		mDatamodel = datamodel;
	}
	
	/**
	 * Create a new DataUpdateEvent which wraps the given request.
	 *
	 */
	public DataUpdateEvent(BaseRequest<?> request) {
		mRequest = request;
		// The request must not be null. Its datamodel is read once here and kept for the life of
		// the event.
		mDatamodel = request.getDatamodel();
	}

	@SuppressWarnings("unchecked")
	public <T extends BaseDatamodel> T getDatamodel() {
		// The cast is unchecked. A wrong type argument surfaces as a ClassCastException at the
		// caller's assignment, not here.
		return (T) mDatamodel;
	}

	
	/**
	 * Events built without a request always report SUCCESS.
	 */
	public RequestStatus getStatus() {
		if (mRequest != null) {
			return mRequest.getStatus();
		} else {
			return RequestStatus.SUCCESS;
		}
	}
	
	/**
	 * Returns true if this data update pertains to the given class.
	 *
	 */
	public boolean isFor(Class<? extends BaseDatamodel> clazz) {
		// This is an exact class match, so a subclass of clazz returns false. It throws
		// NullPointerException if the datamodel is null.
		return mDatamodel.getClass() == clazz;
	}

	/**
	 * Returns true if this data update pertains to the given class and we have successfully receveid the data.
	 */
	public boolean isForAndSuccess(Class<? extends BaseDatamodel> clazz) {
		return isFor(clazz) && (getStatus() == RequestStatus.SUCCESS);
	}

	
	/**
	 * Returns true if this data update pertains to the given request.
	 *
	 */
	public boolean isForRequest(Class<? extends BaseRequest<?>> clazz) {
		// This is an exact class match. It is always false for events built from a datamodel
		// alone.
		return (mRequest != null) && (mRequest.getClass() == clazz);
	}
	
	/**
	 * Returns true if this data update pertains to the given request and we have successfully received the data.
	 */
	public boolean isForRequestAndSuccess(Class<? extends BaseRequest<?>> clazz) {
		return isForRequest(clazz) && (getStatus() == RequestStatus.SUCCESS);
	}
	
	/**
	 * Returns true if the event was not attached with a request
	 */
	public boolean isUpdate() {
		return (mRequest == null);
	}
	
	/**
	 * This is false when there is no request.
	 */
	public boolean willUpdate() {
		if (mRequest != null) {
			return mRequest.getWasUpdateRequestSent();
		} else {
			return false;
		}
	}
	
	/**
	 * Events without a request always report NO_ERROR.
	 */
	public RequestError.Type getErrorType() {
		if (mRequest != null) {
			return mRequest.getErrorType();
		} else {
			return RequestError.Type.NO_ERROR;
		}
	}

}
