package com.zenlefen.email.mail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.telriren.hosts.LocalHosts;
import com.telriren.hosts.MailHost;
import com.zenlefen.email.activity.setup.SetupJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.net.URL;

/**
 * The settings check of the setup screens (SeedMailInterface.AccountCheckTask): Store.checkSettings
 * answers -1 or the MessagingException type, Sender.open signs in or throws it.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreCheckTest {

	private final Context mContext = RuntimeEnvironment.getApplication();
	private MailHost mMailHost;
	private String mExchangeUrl;

	@Before
	public void startHosts() throws Exception {
		LocalHosts hosts = SetupJobs.startHosts();
		mMailHost = hosts.getMailHost();
		mExchangeUrl = hosts.getExchangeUrl();
	}

	private Account account(String incoming, String outgoing, String login, String password)
			throws Exception {
		Account account = new Account();
		account.mEmailAddress = login;
		HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(mContext), incoming);
		account.mHostAuthRecv.setLogin(login, password);
		HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(mContext), outgoing);
		account.mHostAuthSend.setLogin(login, password);
		return account;
	}

	private Account imap(String security, int imapPort, String password) throws Exception {
		return account("imap" + security + "://127.0.0.1:" + imapPort,
				"smtp://127.0.0.1:" + mMailHost.getSmtpPort(), "alice@local.test", password);
	}

	private int check(Account account) throws MessagingException {
		return Store.getInstance(account, mContext).checkSettings().getInt("validate_result_code");
	}

	@Test
	public void theRightPasswordSignsInAndAWrongOneIsRefused() throws Exception {
		assertEquals(-1, check(imap("", mMailHost.getImapPort(), "alice-pw")));
		assertEquals(MessagingException.AUTHENTICATION_FAILED,
				check(imap("", mMailHost.getImapPort(), "wrong")));

		Sender sender = Sender.getInstance(mContext, imap("", mMailHost.getImapPort(), "alice-pw"));
		sender.open();
		sender.close();
		try {
			Sender.getInstance(mContext, imap("", mMailHost.getImapPort(), "wrong")).open();
			fail("a wrong SMTP password signed in");
		} catch (MessagingException e) {
			assertEquals(MessagingException.AUTHENTICATION_FAILED, e.getExceptionType());
		}
	}

	@Test
	public void sslTakesTheServersOwnCertificateOnlyWithTrustAllCerts() throws Exception {
		assertEquals(MessagingException.CERTIFICATE_VALIDATION_ERROR,
				check(imap("+ssl+", mMailHost.getImapsPort(), "alice-pw")));
		assertEquals(-1, check(imap("+ssl+trustallcerts+", mMailHost.getImapsPort(), "alice-pw")));
	}

	@Test
	public void anUnreachableServerIsAnIoError() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();
		assertEquals(MessagingException.IOERROR, check(imap("", port, "alice-pw")));
	}

	@Test
	public void exchangeChecksTheDomainLoginOnTheActiveSyncPath() throws Exception {
		URL url = new URL(mExchangeUrl);
		String eas = "eas://127.0.0.1:" + url.getPort();
		Account account = account(eas, eas, "dave@exchange.test", "dave-pw");
		account.mHostAuthRecv.mDomain = "EXCH";
		account.mHostAuthSend.mDomain = "EXCH";
		assertEquals(-1, check(account));
		Sender.getInstance(mContext, account).open();

		account.mHostAuthRecv.mPassword = "wrong";
		assertEquals(MessagingException.AUTHENTICATION_FAILED, check(account));
	}
}
