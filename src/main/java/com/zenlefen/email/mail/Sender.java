package com.zenlefen.email.mail;

import android.content.Context;

import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

import jakarta.mail.Transport;
import jakarta.mail.internet.MimeMessage;

/**
 * The outgoing side of an account, as its send HostAuth says: SMTP through Jakarta Mail with the
 * same security and sign-in rules as Store. An Exchange ("eas") sender only checks the login.
 */
public class Sender {

	private final Context mContext;
	private final Account mAccount;
	private final HostAuth mHostAuth;
	private Transport mTransport;

	private Sender(Context context, Account account, HostAuth hostAuth) {
		mContext = context;
		mAccount = account;
		mHostAuth = hostAuth;
	}

	public static Sender getInstance(Context context, Account account) throws MessagingException {
		HostAuth hostAuth = account.getOrCreateHostAuthSend(context);
		if (!HostAuth.SCHEME_SMTP.equals(hostAuth.mProtocol)
				&& !HostAuth.SCHEME_EAS.equals(hostAuth.mProtocol)) {
			throw new MessagingException("Unknown sender protocol " + hostAuth.mProtocol);
		}
		return new Sender(context.getApplicationContext(), account, hostAuth);
	}

	/** Connects and signs in. */
	public void open() throws MessagingException {
		if (HostAuth.SCHEME_EAS.equals(mHostAuth.mProtocol)) {
			Store.checkExchangeLogin(mHostAuth);
			return;
		}
		String protocol = Store.protocolOf(mHostAuth);
		try {
			mTransport = Store.session(mContext, mAccount, mHostAuth, protocol)
					.getTransport(protocol);
			mTransport.connect(mHostAuth.mAddress, mHostAuth.mPort, mHostAuth.mLogin,
					Store.password(mContext, mAccount, mHostAuth));
		} catch (jakarta.mail.MessagingException e) {
			mTransport = null;
			throw Store.translate(e);
		}
	}

	/** Sends the message to all its recipients over the open connection. */
	public void sendMessage(MimeMessage message) throws MessagingException {
		if (mTransport == null) {
			throw new MessagingException("Exchange mail is not sent by this sender");
		}
		try {
			message.saveChanges();
			mTransport.sendMessage(message, message.getAllRecipients());
		} catch (jakarta.mail.MessagingException e) {
			throw Store.translate(e);
		}
	}

	public void close() {
		if (mTransport != null) {
			try {
				mTransport.close();
			} catch (jakarta.mail.MessagingException e) {
				// closed anyway
			}
			mTransport = null;
		}
	}
}
