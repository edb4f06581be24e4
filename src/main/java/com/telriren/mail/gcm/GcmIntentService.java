/*
 * Handles each incoming push on the IntentService worker thread and sends it down one of two
 * paths. A push with a message id and a recipient address goes to GCMEmail for the account of that
 * address. Any other push becomes a view alert, but only if the user is logged in and the push
 * names a session, viewer and pitch. A view alert is added to NotificationCache, and all cached
 * alerts are gathered into one grouped summary. The server's notification list is then fetched to
 * decide where a tap leads before the notice is posted. The wake lock from the broadcast receiver
 * is released at the end of each intent.
 */
package com.telriren.mail.gcm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.zenlefen.email.Email;
import com.zenlefen.email.activity.CSNotificationListActivity;
import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.NotificationJsonDatamodel;
import com.telriren.api.datamodel.NotificationsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.appcontext.CSController;
import com.telriren.common.log.CsLog;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.telriren.mail.activity.NotificationDetailsActivity;
import com.telriren.mail.cache.NotificationCache;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.HashMap;
import java.util.Map;

public class GcmIntentService extends IntentService {
    private NotificationManager mNotificationManager;
    /**
     * Same key as GCMEmail uses, so view-alert summaries and new-mail summaries fall in one
     * notification group.
     */
    private String GROUP_NOTIFICATIONS = "group_notifications";
    // The channel of the view alerts
    private static final String CHANNEL_ID = "view_alerts";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    /**
     * Caps how many times the server list is fetched again when no entry matches a cached alert.
     */
    private final int MAX_RETRIES = 3;
    /**
     * Milliseconds to block the worker thread before the first list request and before each retry.
     */
    private final long SLEEP = 5000;
    /**
     * Retries made so far. It is a field of the service, so it is not reset between calls of
     * requestNotificationList.
     */
    private int count = 0;

    @Override
    protected void onHandleIntent(final Intent intent) {
        final Bundle extras = intent.getExtras();
        final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        final String messageType = gcm.getMessageType(intent);

        CsLog.log("GCM", "in GcmIntentService.onHandleIntent(): messageType (%s); extras (%s)", messageType, extras.toString());
        if (!extras.isEmpty()) {
            // Only plain data messages are handled; other message types go straight to the
            // wake-lock release.
            if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) ) {

                GcmData gcmData = GcmUtil.getDataFromExtras(extras);
                GcmEmailData gcmEmailData = GcmUtil.getGCMEmailDataFromExtras(extras);
                // A push is treated as mail only if email data was parsed and both messageId and
                // email are non-empty; anything else is tried as a view alert.
                if (gcmEmailData == null || TextUtils.isEmpty(gcmEmailData.messageId) || TextUtils.isEmpty(gcmEmailData.email)) {
                    // If the user is not logged in, or sessionId, viewerId or pitch_id is empty,
                    // the push is only logged as stale.
                    if (!CSController.getInstance().isCsLoggedIn() || (
                            (TextUtils.isEmpty(gcmData.sessionId))
                            || (TextUtils.isEmpty(gcmData.viewerId))
                            || (TextUtils.isEmpty(gcmData.pitch_id)))) {
                        EventLog.trackEvent(getString(R.string.flurry_event_gcm_push_email_stale));

                    } else {
                        // Send the Notification with GCM Data
                        sendNotification(gcmData);
                    }
                } else {
                    // GCMEmail drops a message id already cached for the address. Otherwise it
                    // refreshes the account's inbox and posts the notice from a background thread.
                    GCMEmail gcmEmail = new GCMEmail(gcmEmailData, this);
                    Account account = gcmEmail.getAccount(gcmEmailData.email);
                    // An address with no account is logged as stale here, so processNotification
                    // is only ever called with an account from this path.
                    if (account != null) {
                        gcmEmail.processNotification(account);
                    } else {
                        EventLog.trackEvent(getString(R.string.flurry_event_gcm_push_email_stale));
                    }
                }
            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private synchronized void sendNotification(GcmData gcmData) {
        // Store the Push Notification to cache temporarily
        NotificationCache instance = NotificationCache.getInstance();
        // The alert is cached first, so the summary lists it together with every alert cached
        // before it.
        instance.setMessage(gcmData);
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating it again with the same id does not add a
        // second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.cs_viewalert_notifications), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Show All the message that has received
        NotificationCompat.InboxStyle line = new NotificationCompat.InboxStyle();
        HashMap<String, GcmData> messages = instance.getMessages();
        // Each cached alert gives one inbox line, and the newest alert also becomes the content
        // text below.
        if (messages.size() > 0) {
            for (Map.Entry<String, GcmData> EntrySet : messages.entrySet()) {
                GcmData value = EntrySet.getValue();
                line.addLine(value.message);
            }
        }

        // The content intent is added later, in pushNote, once a server entry has been matched.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher_email)
                .setContentTitle(getString(R.string.cs_viewalert_notifications))
                .setContentText(gcmData.message)
                .setAutoCancel(true)
                .setGroupSummary(true)
                .setGroup(GROUP_NOTIFICATIONS)
                ;

        mBuilder.setStyle(line);

        try {
            Thread.sleep(SLEEP);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Always asks for page 1, so only alerts on the first page of the server list can be
        // matched.
        requestNotificationList(1, mBuilder, messages);
    }

    private synchronized void pushNote(NotificationCompat.Builder mBuilder, PendingIntent contentIntent) {
        mBuilder.setContentIntent(contentIntent);
        // The fixed id 999 makes each post replace the previous view-alert notice instead of
        // adding another.
        mNotificationManager.notify(999, mBuilder.build());
        EventLog.trackEvent(getString(R.string.flurry_event_gcm_remote_view_notification));
    }

    private synchronized void requestNotificationList(int page, final NotificationCompat.Builder mBuilder, final HashMap<String, GcmData> messages) {
        // The observer fills its own fields while matching. A retry creates a new observer, so
        // those fields start empty again.
        CSController.getInstance().requestNotificationList(page, Email.getInstance().mCsApi, new RequestObserver<BaseRequest<?>>() {

            NotificationsDatamodel mNotificationsDatamodel;
            PendingIntent contentIntent = null;
            Intent notificationIntent = null;
            boolean isMessageExists = false;
            NotificationDatamodel mNotificationDatamodel = null;

            // Server entries are keyed by user VID followed by viewer id, and cached alerts by
            // pitch_id followed by viewerId. For example, pitch "p1" and viewer "v2" give "p1v2",
            // matching a server entry whose VID is "p1" and viewer id is "v2".
            private synchronized String getKey(final NotificationJsonDatamodel json) {
                return json.getUserVID() + json.getViewerID();
            }

            private synchronized String getKey(final GcmData notification) {
                return notification.pitch_id + notification.viewerId;
            }

            @Override
            public void onComplete(BaseRequest<?> request) {
                // A failed request or an empty list posts nothing and schedules no retry.
                if (request.getStatus() == RequestStatus.SUCCESS) {
                    mNotificationsDatamodel = (NotificationsDatamodel) request.getDatamodel();
                    final NotificationDatamodel[] notificationDatamodels = mNotificationsDatamodel.notificationDatamodels;
                    if (notificationDatamodels != null && notificationDatamodels.length > 0) {
                        for (Map.Entry<String, GcmData> EntrySet : messages.entrySet()) {
                            for (int j = 0; j < notificationDatamodels.length; j++) {
                                String type = notificationDatamodels[j].type;
                                String key1 = getKey(EntrySet.getValue());
                                String key2 = getKey(notificationDatamodels[j].jsonDatamodel);

                                // A match needs the server entry's type to be OFFLINE_PITCH_VIEWED
                                // and its key to equal the cached alert's key.
                                if (("OFFLINE_PITCH_VIEWED".equals(type)) && key1.equals(key2)) {
                                    mNotificationDatamodel = notificationDatamodels[j];
                                    // With one cached alert, a tap opens the details screen for
                                    // the matched server entry, and break ends the scan of the
                                    // server list.
                                    if (messages.size() == 1) {
                                        notificationIntent = new Intent(getApplicationContext(), NotificationDetailsActivity.class);
                                        notificationIntent.putExtra(NotificationDetailsActivity.ARGS_NOTIFICATION, mNotificationDatamodel);
                                        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        // Request code 0 with FLAG_UPDATE_CURRENT reuses an
                                        // existing matching pending intent and replaces its
                                        // extras.
                                        contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                        isMessageExists = true;
                                        break;
                                    } else if (messages.size() > 1) {
                                        isMessageExists = true;
                                        Intent resultIntent = new Intent(getApplicationContext(), CSNotificationListActivity.class);
                                        resultIntent.setAction("com.telriren.GCM_RECEIVED");
                                        resultIntent.putExtra("gcm-data", EntrySet.getValue());
                                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                    }
                                }
                            }
                        }
                        // A match posts at once. Without one, starting with count at 0, three
                        // misses in a row lead to three new requests, and a fourth miss posts
                        // nothing.
                        if (isMessageExists) {
                            pushNote(mBuilder, contentIntent);
                        } else if (count < MAX_RETRIES) {
                            count++;
                            try {
                                Thread.sleep(SLEEP);
                                // The retry runs inside this callback after the pause, reusing the
                                // same builder and message map.
                                requestNotificationList(1, mBuilder, messages);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else if (contentIntent != null) {
                            pushNote(mBuilder, contentIntent);
                        }
                    }
                }
            }
        });
    }

}
