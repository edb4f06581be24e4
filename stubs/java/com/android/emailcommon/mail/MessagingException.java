/*
 * Stand-in for the outside email library's com.android.emailcommon.mail.MessagingException (no
 * registry serves it): a mail-server failure with a type code; the callers test the codes below
 * as literals.
 */
package com.android.emailcommon.mail;

public class MessagingException extends Exception {
    public static final int UNSPECIFIED_EXCEPTION = 0;
    public static final int IOERROR = 1;
    public static final int TLS_REQUIRED = 2;
    public static final int AUTH_REQUIRED = 3;
    public static final int GENERAL_SECURITY = 4;
    public static final int AUTHENTICATION_FAILED = 5;
    public static final int SECURITY_POLICIES_REQUIRED = 7;
    public static final int SECURITY_POLICIES_UNSUPPORTED = 8;
    public static final int PROTOCOL_VERSION_UNSUPPORTED = 9;
    public static final int CERTIFICATE_VALIDATION_ERROR = 10;
    public static final int AUTODISCOVER_AUTHENTICATION_FAILED = 11;
    public static final int AUTODISCOVER_AUTHENTICATION_RESULT = 12;
    public static final int CHECK_CREDENTIALS = 13;
    public static final int ACCESS_DENIED = 14;
    public static final int CLIENT_CERTIFICATE_REQUIRED = 16;
    public static final int CLIENT_CERTIFICATE_INACCESSIBLE = 17;

    protected int mExceptionType;
    protected Object mExceptionData;

    public MessagingException(String message) {
        this(UNSPECIFIED_EXCEPTION, message);
    }

    public MessagingException(int exceptionType, String message) {
        this(exceptionType, message, null);
    }

    public MessagingException(int exceptionType, String message, Object data) {
        super(message);
        mExceptionType = exceptionType;
        mExceptionData = data;
    }

    public int getExceptionType() {
        return mExceptionType;
    }

    public Object getExceptionData() {
        return mExceptionData;
    }
}
