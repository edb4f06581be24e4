package com.telriren.mail.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.R;
import com.telriren.mail.contents.MailListItem;

import java.util.List;
import java.util.Vector;

public class HelperUtils {

	/**
	 * Method to filter out the messages which are in the "Sent" (type 5) or
	 * "Outbox" (type 4) folders.
	 * On archive these messages are filtered because
	 *  we dont allow this message to archive folder
	 * @param context
	 * @param msgs message ids to filter
	 * @return the ids of the remaining messages
	 */
	public static long[] getFilteredMsgIds(Context context, long[] msgs) {
		
		Vector<Long> vAllMessages = new Vector<Long>();
        for (long selectedMessage : msgs) {
        	Mailbox msgMailbox = 	 Mailbox
    	            .getMailboxForMessageId(context, selectedMessage);
            if (msgMailbox == null)
                continue;
            int nFolderType = msgMailbox.mType;
            if (nFolderType == 5
                    || nFolderType == 4)
                continue;
            vAllMessages.add(selectedMessage);
        }
        
        long[] msgsIds = new long[vAllMessages.size()];
        for (int i = 0; i < vAllMessages.size(); i++)
        {
        	msgsIds[i] = vAllMessages.get(i);
        }
		
		return msgsIds;
	}
	
	public static long[] getMsgIdsFromMailListItems(List<MailListItem> selectedItems) {
		
		long[]selectedConversationIds = new long[selectedItems.size()];
		
		for(int i=0; i < selectedItems.size(); i++) {
			selectedConversationIds[i] = selectedItems.get(i).getRecordId();
		}
		return selectedConversationIds;
		
	}
	
	public static void openCSFreeTrial(Activity context) {
		Resources res = context.getResources();
		String cstrialurl = res.getString(R.string.cs_label_cstrialurl);
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(cstrialurl)));
	}
}
