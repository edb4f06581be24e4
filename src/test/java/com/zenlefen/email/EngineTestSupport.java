package com.zenlefen.email;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.telriren.hosts.MailHost;
import com.telriren.mail.cache.PendingActionModel;
import com.telriren.mail.provider.MyDBHelper;
import com.zenlefen.email.provider.EmailProvider;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Store;
import jakarta.mail.search.SubjectTerm;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The base of the engine's tests: the local mail server, the engine's singletons made anew for
 * each test's application, a mail account on the server (synced or not), waiting for the engine's
 * worker, and a look at the provider and the server.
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

	/**
	 * Each Robolectric test has an application of its own, and a provider of its own: a query
	 * from an earlier test's thread, run after that test ended, leaves Robolectric a provider on
	 * that test's application and database (or on none) for this test.
	 */
	@Before
	public void resetEngine() throws Exception {
		Robolectric.setupContentProvider(EmailProvider.class, EmailContent.AUTHORITY);
		resetSingletons();
	}

	/** Makes the engine's singletons, the pending actions and the direct database helper anew. */
	public static void resetSingletons() throws Exception {
		for (Class<?> type : new Class<?>[] {Controller.class, RefreshManager.class,
				NotificationController.class, Preferences.class, FolderProperties.class,
				MyDBHelper.class, PendingActionModel.class}) {
			java.lang.reflect.Field instance = type.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	/** No later test keeps this test's database open (MyDBHelper). */
	@After
	public void forgetDatabaseHelper() {
		MyDBHelper.setInstance(null);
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

	/** The account, with its folders and inbox synced from the server. */
	protected Account syncedAccount(String email, String password) throws Exception {
		Account account = addAccount(email, password);
		RefreshManager refreshManager = RefreshManager.getInstance(mContext);
		refreshManager.refreshMailboxList(account.mId);
		awaitWorker();
		refreshManager.refreshMessageList(account.mId, Account.getInboxId(mContext, account.mId), true);
		awaitWorker();
		return account;
	}

	protected long messageWithSubject(String subject) {
		Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"_id"}, "subject=?", new String[] {subject}, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : EmailContent.NOT_SAVED;
		} finally {
			c.close();
		}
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

	/** The messages with the subject in the user's server folder. */
	protected static Message[] received(String user, String folder, String subject) throws Exception {
		return serverFolder(user + "@local.test", user + "-pw", folder).search(new SubjectTerm(subject));
	}
}
