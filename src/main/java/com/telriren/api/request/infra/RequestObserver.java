package com.telriren.api.request.infra;

/**
 * Notifies the observer that the request is complete
 */
public interface RequestObserver<T extends BaseRequest<?>> {

	/**
	 * Called on the thread that ran the request, after its status is settled.
	 */
	void onComplete(T request);
}
