/*
 * Counts configured accounts by counting the rows at the Account content URI.
 */
package com.telriren.mail.helper;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;

public class AccountsHelper {

    public static int getTotalAccounts(Context context){
    	return EmailContent.count(context, Account.CONTENT_URI);
    }
}
