package com.zenlefen.email;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.telriren.hosts.MailHost;

import jakarta.mail.Folder;
import jakarta.mail.Session;
import jakarta.mail.Store;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The base of the engine's tests: the local mail server, the engine's singletons made anew for
 * each test's application, a mail account on the server, waiting for the engine's worker, and a
 * look at the server.
 */
public abstract class EngineTestSupport {

	protected static final MailHost sMailHost = new MailHost();

	protected final Context mContext = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void startHost() throws Exception {
		sMailHost.start();
	}

	@AfterClass
	public static void stopHost() {
		sMailHost.stop();
	}

	/** Each Robolectric test has an application of its own. */
	@Before
	public void resetEngine() throws Exception {
		for (Class<?> type : new Class<?>[] {Controller.class, RefreshManager.class,
				NotificationController.class, Preferences.class, FolderProperties.class,
				com.telriren.mail.provider.MyDBHelper.class}) {
			java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** An account of the user on the mail server, in the provider. */
	protected Account addAccount(String email, String password) throws Exception {
		Account account = new Account();
		account.mEmailAddress = email;
		account.mDisplayName = email;
		account.mSenderName = email.substring(0, email.indexOf('@'));
		HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(mContext),
				"imap://" + sMailHost.getHost() + ":" + sMailHost.getImapPort());
		account.mHostAuthRecv.setLogin(email, password);
		HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(mContext),
				"smtp://" + sMailHost.getHost() + ":" + sMailHost.getSmtpPort());
		account.mHostAuthSend.setLogin(email, password);
		account.save(mContext);
		return account;
	}

	/** Until the server work queued so far is done. */
	protected void awaitWorker() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Controller.getInstance(mContext).mLegacyController.submit(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		assertTrue(done.await(60, TimeUnit.SECONDS));
	}

	/** The user's folder on the server, opened for reading and writing. */
	protected static Folder serverFolder(String email, String password, String name)
			throws Exception {
		Store store = Session.getInstance(new Properties()).getStore("imap");
		store.connect(sMailHost.getHost(), sMailHost.getImapPort(), email, password);
		Folder folder = store.getFolder(name);
		folder.open(Folder.READ_WRITE);
		return folder;
	}
}
