package com.telriren.hosts;

import com.google.android.gms.auth.GoogleTokenEndpoint;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.user.UserImpl;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Address;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * The local mail server: GreenMail on 127.0.0.1 with SMTP, IMAP and IMAPS on ports that the
 * system picks (IMAPS with GreenMail's own certificate), and the users of mail_users.txt
 * (address, login, password a line; a fourth word "google" marks a Google account, which signs in
 * with XOAUTH2 and an access token of GoogleTokenEndpoint instead of the password).
 */
public class MailHost {

	public static final String HOST = "127.0.0.1";

	private final GreenMail mGreenMail = new GreenMail(new ServerSetup[] {
			setup(ServerSetup.PROTOCOL_SMTP), setup(ServerSetup.PROTOCOL_IMAP), setup(ServerSetup.PROTOCOL_IMAPS) });

	/** Port 0: the system picks a free one. The first start under Robolectric is slow. */
	private static ServerSetup setup(String protocol) {
		ServerSetup setup = new ServerSetup(0, HOST, protocol);
		setup.setServerStartupTimeout(30000);
		return setup;
	}

	public void start() throws IOException {
		mGreenMail.start();
		for (String[] user : LocalHosts.rows("mail_users.txt")) {
			GreenMailUser mailUser = mGreenMail.setUser(user[0], user[1], user[2]);
			if (user.length > 3 && "google".equals(user[3])) {
				// signed in with Google: XOAUTH2 with an access token of Google's token endpoint
				((UserImpl) mailUser).setTokenValidator(GoogleTokenEndpoint::isAccessToken);
			}
		}
	}

	/**
	 * Puts each message of the data file (mbox: every message follows a line "From sender date")
	 * into the INBOX of each of its recipients.
	 */
	public void deliverMailbox(String name) throws IOException, MessagingException {
		for (String text : LocalHosts.resource(name).split("(?m)^From .*\n")) {
			if (!text.isEmpty()) {
				MimeMessage message = new MimeMessage(null, new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
				for (Address to : message.getAllRecipients()) {
					mGreenMail.getUserManager().getUserByEmail(((InternetAddress) to).getAddress()).deliver(message);
				}
			}
		}
	}

	public void stop() {
		mGreenMail.stop();
	}

	public String getHost() {
		return HOST;
	}

	public int getSmtpPort() {
		return mGreenMail.getSmtp().getPort();
	}

	public int getImapPort() {
		return mGreenMail.getImap().getPort();
	}

	public int getImapsPort() {
		return mGreenMail.getImaps().getPort();
	}

	/**
	 * Puts a text message into the INBOX of the user with address to.
	 */
	public void deliver(String to, String from, String subject, String body) {
		mGreenMail.getUserManager().getUserByEmail(to).deliver(
				GreenMailUtil.createTextEmail(to, from, subject, body, mGreenMail.getSmtp().getServerSetup()));
	}

	/**
	 * The newest message in the INBOX of the user with that address.
	 */
	public MimeMessage newest(String address) throws Exception {
		GreenMailUser user = mGreenMail.getUserManager().getUserByEmail(address);
		List<StoredMessage> inbox = user == null ? List.of() : mGreenMail.getManagers().getImapHostManager().getInbox(user).getMessages();
		if (inbox.isEmpty()) {
			throw new NoSuchElementException("No mail for " + address + " on the mail server");
		}
		return inbox.get(inbox.size() - 1).getMimeMessage();
	}
}
