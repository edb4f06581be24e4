package com.telriren.api.request.infra;

/**
 * The request status:
 * CREATED - 	Initial
 * RUNNING -	running... request waiting for server response
 * COMPLETE - 	whenever we finished with no exceptions
 * SUCCESS -	finished complete and parsed the result without any issues.
 * CANCELLED -	request was cancelled, should abort any current processing.
 * FAILED -		request finish completed but with errors OR an exception in the entire process.
 *
 */
public enum RequestStatus {
	/**
	 * BaseRequest never sets COMPLETE itself. It only treats COMPLETE like RUNNING when the model
	 * reports success.
	 */
	CREATED,
	RUNNING,
	COMPLETE,
	SUCCESS,
	CANCELLED,
	FAILED
}
