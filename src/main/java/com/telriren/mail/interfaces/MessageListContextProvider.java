package com.telriren.mail.interfaces;

import com.zenlefen.email.MessageListContext;

/**
 * Interface to get MessageListContext from whatever fragments
 *
 */
public interface MessageListContextProvider {

    /**
     * Returns a valid MessageListContext.
     */
    public MessageListContext getMessageListContext();
}
