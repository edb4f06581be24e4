package com.zenlefen.email.activity.setup;

import static com.zenlefen.email.activity.setup.SetupJobs.nextStarted;
import static com.zenlefen.email.activity.setup.SetupJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.telriren.hosts.LocalHosts;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailActivity;
import com.zenlefen.email.RefreshManager;
import com.zenlefen.email.activity.Welcome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Manual server setup: a new IMAP/SMTP or Exchange account checked against the local hosts,
 * saved and opened, a duplicate refused, the servers of an account edited (from its settings, a
 * refused check kept from them), and a login that the server refused in a sync noticed and mended.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSetupIOETest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private LocalHosts mHosts;
    private ActivityController<AccountSetupIOE> mController;

    @Before
    public void setUp() throws Exception {
        mHosts = SetupJobs.startHosts();
    }

    /** The screen is "started" until it stops, and a started one ignores new edit requests. */
    @After
    public void tearDown() {
        if (mController != null) {
            mController.pause().stop().destroy();
        }
    }

    private AccountSetupIOE open(Intent intent) {
        mController = Robolectric.buildActivity(AccountSetupIOE.class, intent).setup();
        return mController.get();
    }

    /** An address that the lookup doesn't know leads from the address screen to manual setup. */
    private AccountSetupIOE manualSetup() throws Exception {
        Intent manual = nextStarted(SetupJobs.enterAddress("dan@unusable.test"));
        assertEquals(AccountSetupIOE.class.getName(), manual.getComponent().getClassName());
        return open(manual);
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void security(Activity activity, int spinner, int position) {
        ((Spinner) activity.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void imapForm(AccountSetupIOE ioe, String login, String password) {
        security(ioe, R.id.ioe_imap_ssl, 2);
        security(ioe, R.id.ioe_smtp_ssl, 2);
        for (int id : new int[] {R.id.ioe_imap_host, R.id.ioe_smtp_host}) {
            type(ioe, id, "127.0.0.1");
        }
        for (int id : new int[] {R.id.ioe_imap_user, R.id.ioe_smtp_user}) {
            type(ioe, id, login);
        }
        for (int id : new int[] {R.id.ioe_imap_passowrd, R.id.ioe_smtp_passowrd}) {
            type(ioe, id, password);
        }
        type(ioe, R.id.ioe_imap_port, String.valueOf(mHosts.getMailHost().getImapPort()));
        type(ioe, R.id.ioe_smtp_port, String.valueOf(mHosts.getMailHost().getSmtpPort()));
    }

    /** The Exchange stand-in's host and port, as one types a server with its port. */
    private String exchangeServer() throws Exception {
        return "127.0.0.1:" + new URL(mHosts.getExchangeUrl()).getPort();
    }

    private Account saved(Intent profile) {
        Account account = Account.restoreAccountWithId(mApp, profile.getLongExtra("ACCOUNT_ID", -1));
        account.getOrCreateHostAuthRecv(mApp);
        account.getOrCreateHostAuthSend(mApp);
        return account;
    }

    private void waitForFinish(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }

    @Test
    public void imapAndSmtpTypedInAreCheckedAndSaved() throws Exception {
        AccountSetupIOE ioe = manualSetup();
        imapForm(ioe, "carol@local.test", "carol-pw");
        ioe.findViewById(R.id.ioe_imap_done).performClick();

        Intent profile = nextStarted(ioe);
        assertEquals(AccountSetupProfile.class.getName(), profile.getComponent().getClassName());
        Account account = saved(profile);
        assertEquals("carol@local.test", account.mEmailAddress);
        assertEquals("imap", account.mHostAuthRecv.mProtocol);
        assertEquals(mHosts.getMailHost().getImapPort(), account.mHostAuthRecv.mPort);
        assertEquals(mHosts.getMailHost().getSmtpPort(), account.mHostAuthSend.mPort);
        assertEquals("carol-pw", account.mHostAuthSend.mPassword);
    }

    @Test
    public void exchangeIsCheckedSavedWithItsDomainAndOpens() throws Exception {
        AccountSetupIOE ioe = manualSetup();
        ioe.findViewById(R.id.ioe_eas_action).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        type(ioe, R.id.ioe_eas_server, exchangeServer());
        type(ioe, R.id.ioe_eas_domain, "EXCH");
        type(ioe, R.id.ioe_eas_username, "dave@exchange.test");
        type(ioe, R.id.ioe_eas_password, "dave-pw");
        ((CompoundButton) ioe.findViewById(R.id.ioe_eas_ssl)).setChecked(false);
        ioe.findViewById(R.id.ioe_eas_done).performClick();

        Intent profile = nextStarted(ioe);
        Account account = saved(profile);
        assertEquals("eas", account.mHostAuthRecv.mProtocol);
        assertEquals("EXCH", account.mHostAuthRecv.mDomain);
        assertEquals("EXCH", account.mHostAuthSend.mDomain);
        // the Exchange engine's stand-in gives it its folders, and the main screen opens on it
        Intent mainScreen = SetupJobs.finishProfile(profile, "Dave");
        assertEquals(MailActivity.class.getName(), mainScreen.getComponent().getClassName());
        assertEquals(account.mId, mainScreen.getLongExtra("ACCOUNT_ID", -1));
    }

    @Test
    public void anAccountThatExistsIsRefused() throws Exception {
        Account carol = new Account();
        carol.setEmailAddress("carol@local.test");
        carol.save(mApp);
        AccountSetupIOE ioe = manualSetup();
        imapForm(ioe, "carol@local.test", "carol-pw");
        ioe.findViewById(R.id.ioe_imap_done).performClick();

        assertEquals(1, duplicateDialogs());
        // nothing goes on in the background: no second dialog, no check, no account
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, duplicateDialogs());
        assertEquals(1, EmailContent.count(mApp, Account.CONTENT_URI));
    }

    private int duplicateDialogs() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            CharSequence title = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getTitle() : null;
            if (mApp.getString(R.string.account_duplicate_dlg_title).equals(String.valueOf(title))) {
                count++;
            }
        }
        return count;
    }

    /** An account on the servers of the given URIs, with a password that they refuse. */
    private Account stale(String email, String domain, String incoming, String outgoing) throws Exception {
        Account account = new Account();
        account.setEmailAddress(email);
        HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(mApp), incoming);
        HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(mApp), outgoing);
        for (HostAuth hostAuth : new HostAuth[] {account.mHostAuthRecv, account.mHostAuthSend}) {
            hostAuth.setLogin(email, "old-pw");
            hostAuth.mDomain = domain;
        }
        AccountSettingsUtils.commitSettings(mApp, account);
        // as the settings screen hands it: with its servers
        Account stored = Account.restoreAccountWithId(mApp, account.mId);
        stored.getOrCreateHostAuthRecv(mApp);
        stored.getOrCreateHostAuthSend(mApp);
        return stored;
    }

    @Test
    public void editedExchangeServersAreCheckedAndBothSaved() throws Exception {
        String eas = "eas://" + exchangeServer();
        Account account = stale("dave@exchange.test", "EXCH", eas, eas);
        Activity settings = Robolectric.buildActivity(Activity.class).setup().get();
        AccountSetupExchange.actionIncomingSettings(settings, 0, account);
        AccountSetupIOE ioe = open(nextStarted(settings));
        assertEquals("dave@exchange.test", ((TextView) ioe.findViewById(R.id.ioe_eas_username)).getText().toString());
        type(ioe, R.id.ioe_eas_server, exchangeServer());
        type(ioe, R.id.ioe_eas_password, "dave-pw");
        ioe.findViewById(R.id.ioe_eas_done).performClick();
        waitForFinish(ioe);

        for (long key : new long[] {account.mHostAuthKeyRecv, account.mHostAuthKeySend}) {
            HostAuth hostAuth = HostAuth.restoreHostAuthWithId(mApp, key);
            assertEquals("dave-pw", hostAuth.mPassword);
            assertEquals("EXCH", hostAuth.mDomain);
        }
    }

    /** Tells whether the done check of the screen ends with it finished (else it stays, its dialog read). */
    private boolean doneFinishes(AccountSetupIOE ioe) throws Exception {
        ioe.findViewById(R.id.ioe_imap_done).performClick();
        final String failed = mApp.getString(R.string.account_setup_failed_dlg_title);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return ioe.isFinishing() || dialog != null && dialog.isShowing()
                        && failed.equals(String.valueOf(shadowOf(dialog).getTitle()));
            }
        });
        if (!ioe.isFinishing()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ioe.isFinishing();
    }

    @Test
    public void theServersOfAnAccountAreEditedFromItsSettings() throws Exception {
        String port = String.valueOf(mHosts.getMailHost().getImapPort());
        Account account = stale("bob@local.test", null, "imap://127.0.0.1:" + port,
                "smtp://127.0.0.1:" + mHosts.getMailHost().getSmtpPort());
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class,
                new Intent().putExtra("ACCOUNT_ID", account.mId)).setup().get();
        settings.findViewById(R.id.account_settings_servers).performClick();
        AccountSetupIOE ioe = open(nextStarted(settings));
        assertEquals(port, ((TextView) ioe.findViewById(R.id.ioe_imap_port)).getText().toString());
        type(ioe, R.id.ioe_imap_passowrd, "bob-pw");
        type(ioe, R.id.ioe_smtp_passowrd, "bob-pw");
        type(ioe, R.id.ioe_imap_port, "1");
        assertFalse(doneFinishes(ioe));
        assertEquals(Integer.parseInt(port), HostAuth.restoreHostAuthWithId(mApp, account.mHostAuthKeyRecv).mPort);

        type(ioe, R.id.ioe_imap_port, port);
        assertTrue(doneFinishes(ioe));
        assertEquals("bob-pw", HostAuth.restoreHostAuthWithId(mApp, account.mHostAuthKeyRecv).mPassword);
    }

    @Test
    public void editingTheServersKeepsTheAccountsOwnSettings() throws Exception {
        Account account = stale("bob@local.test", null, "imap://127.0.0.1:" + mHosts.getMailHost().getImapPort(),
                "smtp://127.0.0.1:" + mHosts.getMailHost().getSmtpPort());
        account.setDisplayName("Bob at work");
        account.setSyncInterval(60);
        account.update(mApp, account.toContentValues());
        AccountSettings settings = Robolectric.buildActivity(AccountSettings.class,
                new Intent().putExtra("ACCOUNT_ID", account.mId)).setup().get();
        settings.findViewById(R.id.account_settings_servers).performClick();
        AccountSetupIOE ioe = open(nextStarted(settings));
        type(ioe, R.id.ioe_imap_passowrd, "bob-pw");
        type(ioe, R.id.ioe_smtp_passowrd, "bob-pw");
        assertTrue(doneFinishes(ioe));
        Account edited = Account.restoreAccountWithId(mApp, account.mId);
        assertEquals("Bob at work", edited.mDisplayName);
        assertEquals(60, edited.mSyncInterval);
    }

    @Test
    public void aLoginRefusedInSyncIsNoticedAndItsMendStartsTheAppAgain() throws Exception {
        Account account = stale("bob@local.test", null, "imap://127.0.0.1:" + mHosts.getMailHost().getImapPort(),
                "smtp://127.0.0.1:" + mHosts.getMailHost().getSmtpPort());
        RefreshManager.getInstance(mApp).refreshMailboxList(account.mId);
        final ShadowNotificationManager notices = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notices.size() == 1;
            }
        });
        Notification notice = notices.getAllNotifications().get(0);
        assertEquals(mApp.getString(R.string.account_setup_failed_dlg_auth_message),
                String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT)));
        notice.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        AccountSetupIOE ioe = open(shadowOf(mApp).getNextStartedActivity());
        assertEquals("old-pw", ((TextView) ioe.findViewById(R.id.ioe_imap_passowrd)).getText().toString());
        type(ioe, R.id.ioe_imap_passowrd, "bob-pw");
        type(ioe, R.id.ioe_smtp_passowrd, "bob-pw");
        ioe.findViewById(R.id.ioe_imap_done).performClick();

        assertEquals(Welcome.class.getName(), nextStarted(ioe).getComponent().getClassName());
        assertEquals("bob-pw", HostAuth.restoreHostAuthWithId(mApp, account.mHostAuthKeyRecv).mPassword);
        assertEquals("bob-pw", HostAuth.restoreHostAuthWithId(mApp, account.mHostAuthKeySend).mPassword);
    }
}
