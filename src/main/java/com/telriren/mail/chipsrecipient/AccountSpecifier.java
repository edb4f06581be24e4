package com.telriren.mail.chipsrecipient;

import android.accounts.Account;

/**
 * Interface that indicates that the implementing class can change its selected
 * account.
 */
public interface AccountSpecifier {

    /**
     * Set the account that this interface is using as the currently selected
     * account.
     *
     * @param account the account this interface should consider selected
     */
    void setAccount(Account account);
}
