package com.telriren.mail.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.zenlefen.email.NotificationController;
import com.zenlefen.email.RefreshManager;
import com.zenlefen.email.activity.Welcome;
import com.telriren.Util.Util;
import com.telriren.mail.R;
import com.telriren.mail.cache.EmailNotificationCache;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.provider.MyDBHelper;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds and posts the mail notification for one push. It keeps one notification slot per account,
 * because the account id is used as the notification id.
 */
public class GCMEmail {

    GcmEmailData gcmEmailData;
    private Context mContext;
    private NotificationManager mNotificationManager;
    // The Maximum Retries
    private static final int MAX_RETRIES = 3;
    // Thread Sleep time
    private static final long SLEEP = 5000;

    //Refresh Manager
    private RefreshManager mRefreshManager = null;

    // Retry Count
    private int retryCount = 0;

    // Group key to group the Notifications
    private String GROUP_NOTIFICATIONS = "group_notifications";
    // Temporary GCM Object
    GcmEmailData tempGCMEMailData = null;

    public GCMEmail(GcmEmailData gcmEmailData, Context mContext) {
        this.gcmEmailData = gcmEmailData;
        this.mContext = mContext;
        mRefreshManager = RefreshManager.getInstance(mContext);
    }


    /**
     * Fetches the Email for the given message id
     */
    private void fetchEmail(Context context, Account account, String messageId, NotificationCompat.Builder builder) {
        // The database is queried with the id in angle brackets, e.g. abc@host becomes <abc@host>.
        // The match below ignores case.
        String mMessageID = "<" + messageId + ">";
        ArrayList<MailListItem> mailItems = MyDBHelper.queryAllMessageFromMessagId(context, mMessageID);
        if (mailItems.size() > 0) {
            for (MailListItem mailItem : mailItems) {
                if (mailItem.getMessageId().equalsIgnoreCase(mMessageID)) {
                    postSingleNotification(mailItem, account, builder);
                    return;
                }
            }
        }
        // Not synced yet: postSingleNotification retries
        postSingleNotification(null, account, builder);
    }


    private void retry(Account account) {
        // processNotification drops a message that is in the cache already, so it is taken out first
        HashMap<String, GcmEmailData> cached = EmailNotificationCache.getInstance().getMessages().get(gcmEmailData.email);
        if (cached != null) {
            cached.remove(gcmEmailData.messageId);
        }
        processNotification(account);
    }


    private void waitAndSetBuilder(final NotificationCompat.Builder builder, final Account account, final HashMap<String, GcmEmailData> dataHashMap) {
        try {
            // Gives the inbox refresh started in createNotificationBuilder 5 seconds before the
            // message is looked up. An interrupt is only printed, and the build goes on.
            Thread.sleep(SLEEP);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        // The sub text shows the receiving address unless the account has a display name.
        String email = tempGCMEMailData.email;
        if (account != null) {
            if (!TextUtils.isEmpty(account.mDisplayName)) {
                email = account.mDisplayName;
            }
        }
        builder.setSmallIcon(R.drawable.ic_launcher_email);
        builder.setColor(mContext.getResources().getColor(R.color.cs_default_blue));
        // With more than one cached message for this address, a group summary is built with one
        // inbox line per message, e.g. "3 new messages".
        if (dataHashMap.size() > 1) { // For Multiple Messages
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            for (Map.Entry<String, GcmEmailData> EntrySet : dataHashMap.entrySet()) {
                GcmEmailData emailData = EntrySet.getValue();
                String line = Utils.getSingleMessageInboxLine(mContext, emailData.subject, "", emailData.from);
                inboxStyle.addLine(line);
            }
            builder.setContentTitle(dataHashMap.size() + " new messages").
                    setContentText(tempGCMEMailData.subject).
                    setSubText(email).
                    setAutoCancel(true).
                    setGroupSummary(true).
                    setSound(TextUtils.isEmpty(account.mRingtoneUri) ? null : Uri.parse(account.mRingtoneUri)).
                    setGroup(GROUP_NOTIFICATIONS).
                    setDefaults(Notification.DEFAULT_LIGHTS).
                    setStyle(inboxStyle);
        } else { // For Single Message
            // A single message shows the sender photo as the large icon.
            Bitmap largeIcon = Utils.getSenderPhotoByName(tempGCMEMailData.from, tempGCMEMailData.email, mContext);
            builder.setLargeIcon(largeIcon).setContentText(tempGCMEMailData.subject).
                    setSubText(email).
                    setSound(TextUtils.isEmpty(account.mRingtoneUri) ? null : Uri.parse(account.mRingtoneUri)).
                    setContentTitle(tempGCMEMailData.from).
                    setDefaults(Notification.DEFAULT_LIGHTS).
                    setAutoCancel(true);
        }

        // Disable Notification Sound
        if (TextUtils.isEmpty(account.mRingtoneUri)) {
            // This must follow the setSound calls above. An empty ringtone URI means the
            // notification stays silent.
            builder.setSound(null);
        }

        showNotification(builder, dataHashMap, account);
    }


    /**
     * Takes the cached messages of the account, refreshes its inbox and builds
     * the notification in the background.
     */

    private void createNotificationBuilder(final HashMap<String, GcmEmailData> dataHashMap, final Account account) {
        // postSingleNotification and showNotification both use this manager, so it must be set
        // before they run.
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // NotificationController makes the channel of the new-mail notices.
        NotificationController.getInstance(mContext);
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, NotificationController.CHANNEL_ID);
        // HashMap order is unspecified, so this keeps whichever cached entry iterates last. Its
        // subject becomes the content text.
        for (Map.Entry<String, GcmEmailData> EntrySet : dataHashMap.entrySet()) {
            tempGCMEMailData = EntrySet.getValue();
        }

        // Find the Inbox mailbox of the account
        long mailboxDbId = Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_INBOX);
        // Refresh the Inbox so that the received message gets synced
        mRefreshManager.refreshMessageList(account.mId, mailboxDbId, true);


        if (account != null) {
            // Runs off the calling thread so the 5 second wait does not block it.
            Util.runInBackgroud(new Runnable() {
                @Override
                public void run() {
                    waitAndSetBuilder(builder, account, dataHashMap);
                }
            });
        }


    }


    /**
     * Shows the Notification whether it is Multiple or Single.
     * For a Single Message the Mail Item is looked up in the database and posted.
     * For Multiple Messages a summary opening the account Inbox is posted.
     */
    private void showNotification(final NotificationCompat.Builder builder, final HashMap<String, GcmEmailData> dataHashMap, final Account account) {

        // The same id is used for single and summary posts, so each one replaces the account's
        // previous notification.
        int accountId = Math.round(account.mId);
        // If its single Message, then look up the details in the database and post it
        if (dataHashMap.size() == 1) {
            // The database lookup runs on another background thread, and fetchEmail posts the
            // result.
            Util.runInBackgroud(new Runnable() {
                @Override
                public void run() {
                    fetchEmail(mContext, account, tempGCMEMailData.messageId, builder);
                }
            });

        } else if (dataHashMap.size() == 0) { // For some reason Data Hash Map Size got cleaned up
        } else if (dataHashMap.size() > 1) {
            // Multiple Message
            Intent resultIntent = Welcome.createOpenAccountInboxIntent(mContext, account.mId);
            // The activity is started from outside any task, so it needs a new task placed over
            // home.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);

            // One request code per account; the update flag replaces the extras of the account's
            // single-message intent, so the summary opens the inbox.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                    accountId, resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Delete Intent handled by NotificationBroadcastReceiver
            final Intent deleteIntent = new Intent(mContext, NotificationBroadcastReceiver.class);
            // Dismissing the notification broadcasts to NotificationBroadcastReceiver.
            builder.setDeleteIntent(PendingIntent.getBroadcast(mContext, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE));
            builder.setContentIntent(pendingIntent);
            mNotificationManager.notify(accountId, builder.build());

        }

    }


    /**
     * Callers treat a null result as having no local account for this address.
     */
    public Account getAccount(String email) {
        // Get the accounts using the email
        long accountIdFromEmail = SeedMailContentProvider.getInstant().getAccountIdFromEmail(mContext, email);
        return Account.restoreAccountWithId(mContext, accountIdFromEmail);
    }


    /**
     * Posts the Notification for a single Mail Item, or retries when it has not been found yet
     *
     * @param mailListItem
     */
    public void postSingleNotification(MailListItem mailListItem, Account account, NotificationCompat.Builder builder) {

        // A null item is retried at most MAX_RETRIES (3) times by processing again. retryCount
        // belongs to this instance and is reset after a post.
        if (mailListItem != null) {
            int accountId = (int) account.mId;
            // The mailbox is taken from the message record, so the intent opens the message in the
            // mailbox it is actually in.
            final Mailbox mailbox = Mailbox.getMailboxForMessageId(mContext, mailListItem.getRecordId());

            PendingIntent pendingIntent = null;
            Intent intent = Welcome.createOpenMessageIntent(mContext, account.mId, mailbox.mId, mailListItem.getRecordId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // FLAG_UPDATE_CURRENT replaces the extras, so the notification opens the latest
            // message.
            pendingIntent = PendingIntent.getActivity(mContext, accountId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            builder.setContentIntent(pendingIntent);
            final Intent deleteIntent = new Intent(mContext, NotificationBroadcastReceiver.class);
            builder.setDeleteIntent(PendingIntent.getBroadcast(mContext, 0, deleteIntent, PendingIntent.FLAG_IMMUTABLE));
            mNotificationManager.notify(accountId, builder.build());

            // Reset the Fetch Retry Count to 0, So that the new notification can be fetched.
            retryCount = 0;

        } else { // Null Handling
            if (retryCount < MAX_RETRIES) {
                retryCount += 1;
                retry(account);
            }
        }
    }


    /**
     * Synchronized on this instance only; every push gets its own GCMEmail.
     */
    public synchronized void processNotification(Account account) {

        if (account != null) {
            EmailNotificationCache emailNotificationCache = EmailNotificationCache.getInstance();

            // Check Whether the Message Id for the Same Mail Id has been processed or not
            GcmEmailData gcmEmailData1 = emailNotificationCache.getGcmEmailData(gcmEmailData.email, gcmEmailData.messageId);
            // The same message id pushed again for the same address is dropped without notifying.
            if (gcmEmailData1 != null) {
                return;
            }
            emailNotificationCache.setMessage(gcmEmailData);
            Map<String, HashMap<String, GcmEmailData>> messages = emailNotificationCache.getMessages();
            // Builds one notification from all cached messages for the address. Keys are compared
            // ignoring case.
            for (Map.Entry<String, HashMap<String, GcmEmailData>> EntrySet : messages.entrySet()) {
                if (EntrySet.getKey().equalsIgnoreCase(gcmEmailData.email)) {
                    createNotificationBuilder(EntrySet.getValue(), account);
                }
            }

        } else {
            // Unregister here because we no longer have the account
            String registrationId = GcmUtil.getRegistrationIdForEmail(mContext, gcmEmailData.email);
            // The id was read first because the server call needs it before the local copy is
            // cleared.
            GcmUtil.clearRegistrationIdEmailFromServer(gcmEmailData.email, registrationId);
            GcmUtil.clearRegistrationIdEmail(mContext, gcmEmailData.email);
        }
    }

}
