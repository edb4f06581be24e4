package com.telriren.common.activity.infra;

/**
 * Codes used in communication between TelriRen activities (Intent, Bundle, etc).
 */
public class ActivityCodes {

  /**
   * Request code indicating that the closing of the application is awaiting
   * Login credentials.
   */
  public static final int ACT_REQ_CLOSE = 1;

  /**
   * Activity Response code to ACT_REQ_CLOSE. Indicates that the Login was
   * successful, and application can be closed.
   */
  public static final int ACT_RES_CLOSE_SUCCESS = 100;

  /**
   * Request code indicating that the login should be done with an access code.
   */
  public static final int ACT_REQ_ACCESS_CODE = 2;

  /**
   * Bundle key under which the status data model is stored.
   */
  public static final String ACT_DATA_KEY_STATUS_DM = "status-datamodel";

  /**
   * Request code used when asking for user info.
   */
  public static final int ACT_REQ_USERINFO = 3;

  /**
   * Intent action to request user info
   */
  public static final String ACTION_REQUEST_USER_INFO = "com.telriren.common.ACTION_USERINFO";

  /**
   * intent action that causes everything to logout and go to the login screen
   */
  public static final String ACTION_LOGOUT = "com.telriren.common.ACTION_LOGOUT";

  /**
   * userinfo permission
   */
   public static final String PERMISSION_USERINFO = "com.telriren.common.USER_INFO";

	/**
	 * userinfo return result 
	 */
	public static int USERINFO_RESULT_OK = 200;
	/**
	 * Result code sent back when a user info request fails. Receivers tell outcomes apart by
	 * comparing against USERINFO_RESULT_OK (200) and this value (201), so the two values must stay
	 * distinct.
	 */
	public static int USERINFO_RESULT_FAILED = 201;
}
