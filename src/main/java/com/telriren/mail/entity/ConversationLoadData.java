package com.telriren.mail.entity;

import com.android.emailcommon.provider.Mailbox;

import java.util.List;

/**
 * Plain holder filled by ConversationDataLoader and posted on the EventBus.
 */
public class ConversationLoadData {


    //Did we manage to find the account mailbox pair
    public boolean account_found;

    //Time elapsed since the loader was created
    public long load_time_ms;

    //Was this produced by the first load
    public boolean was_first_load;

    //Mailbox object associated with the given account_id and mailbox_id
    public Mailbox mailbox;

    //Total number of messages in the loaded conversations
    public int total_msg_count;

    //Total number of messages in this folder that can be found on the server.
    public int total_msg_in_mailbox;

    //Does this mailbox have more to load
    public boolean has_more_to_load;

    //Are we dealing with an exchange account?
    public boolean is_eas_account;

    //True if mailbox is not local/unrefreshable.
    public boolean is_refreshable;

    /**
     * Only conversations whose refresh reported messages. Empty after a loader reset.
     */
    public List<Conversation> conversations;

}
