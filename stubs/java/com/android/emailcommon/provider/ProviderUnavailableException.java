/*
 * Stand-in for the outside email library's
 * com.android.emailcommon.provider.ProviderUnavailableException (no registry serves it): thrown
 * when the EmailProvider gives no cursor.
 */
package com.android.emailcommon.provider;

public class ProviderUnavailableException extends RuntimeException {
}
