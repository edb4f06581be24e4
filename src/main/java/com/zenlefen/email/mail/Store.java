package com.zenlefen.email.mail;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.telriren.mail.oauth.OAuthService;

import jakarta.mail.AuthenticationFailedException;
import jakarta.mail.Folder;
import jakarta.mail.Session;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The incoming side of an account, as its receive HostAuth says: IMAP through Jakarta Mail, with
 * plain, ssl (implicit TLS), tls (STARTTLS) and trustallcerts (any certificate); XOAUTH2 with the
 * Google access token for accounts signed in with Google (empty password). An Exchange ("eas")
 * store only checks the login, with an OPTIONS request on the ActiveSync path.
 */
public class Store {

	public static final String ACTIVESYNC_PATH = "/Microsoft-Server-ActiveSync";

	private final Context mContext;
	private final Account mAccount;
	private final HostAuth mHostAuth;
	private jakarta.mail.Store mStore;

	private Store(Context context, Account account, HostAuth hostAuth) {
		mContext = context;
		mAccount = account;
		mHostAuth = hostAuth;
	}

	public static Store getInstance(Account account, Context context) throws MessagingException {
		HostAuth hostAuth = account.getOrCreateHostAuthRecv(context);
		if (!HostAuth.SCHEME_IMAP.equals(hostAuth.mProtocol)
				&& !HostAuth.SCHEME_EAS.equals(hostAuth.mProtocol)) {
			throw new MessagingException("Unknown store protocol " + hostAuth.mProtocol);
		}
		return new Store(context.getApplicationContext(), account, hostAuth);
	}

	public boolean isEas() {
		return HostAuth.SCHEME_EAS.equals(mHostAuth.mProtocol);
	}

	/**
	 * Connects and signs in: validate_result_code -1 when that works, else the MessagingException
	 * type with validate_error_message.
	 */
	public Bundle checkSettings() throws MessagingException {
		Bundle bundle = new Bundle();
		try {
			if (isEas()) {
				checkExchangeLogin(mHostAuth);
			} else {
				open();
				close();
			}
			bundle.putInt("validate_result_code", -1);
		} catch (MessagingException e) {
			bundle.putInt("validate_result_code", e.getExceptionType());
			bundle.putString("validate_error_message", e.getMessage());
		}
		return bundle;
	}

	/**
	 * No discovery service is known for these stores: null, which the check reads as "not
	 * discovered".
	 */
	public Bundle autoDiscover(Context context, String email, String password)
			throws MessagingException {
		return null;
	}

	public synchronized void open() throws MessagingException {
		if (isEas()) {
			throw new MessagingException("Exchange mail is not synchronized");
		}
		if (mStore != null && mStore.isConnected()) {
			return;
		}
		String protocol = protocolOf(mHostAuth);
		try {
			mStore = session(mContext, mAccount, mHostAuth, protocol).getStore(protocol);
			mStore.connect(mHostAuth.mAddress, mHostAuth.mPort, mHostAuth.mLogin,
					password(mContext, mAccount, mHostAuth));
		} catch (jakarta.mail.MessagingException e) {
			mStore = null;
			throw translate(e);
		}
	}

	public synchronized void close() {
		if (mStore != null) {
			try {
				mStore.close();
			} catch (jakarta.mail.MessagingException e) {
				// closed anyway
			}
			mStore = null;
		}
	}

	/** A folder of the open store by its server id (its full name). */
	public Folder getFolder(String serverId) throws MessagingException {
		open();
		try {
			return mStore.getFolder(serverId);
		} catch (jakarta.mail.MessagingException e) {
			throw translate(e);
		}
	}

	/** Every folder of the open store. */
	public Folder[] getFolders() throws MessagingException {
		open();
		try {
			return mStore.getDefaultFolder().list("*");
		} catch (jakarta.mail.MessagingException e) {
			throw translate(e);
		}
	}

	/** imap or imaps (smtp or smtps): the Jakarta Mail protocol of the HostAuth. */
	static String protocolOf(HostAuth hostAuth) {
		return (hostAuth.mFlags & HostAuth.FLAG_SSL) != 0 ? hostAuth.mProtocol + "s"
				: hostAuth.mProtocol;
	}

	static Session session(Context context, Account account, HostAuth hostAuth, String protocol) {
		Properties properties = new Properties();
		String prefix = "mail." + protocol + ".";
		properties.put(prefix + "connectiontimeout", "30000");
		properties.put(prefix + "timeout", "60000");
		if ((hostAuth.mFlags & HostAuth.FLAG_TLS) != 0) {
			properties.put(prefix + "starttls.enable", "true");
			properties.put(prefix + "starttls.required", "true");
		}
		if (hostAuth.shouldTrustAllServerCerts()) {
			properties.put(prefix + "ssl.trust", "*");
			properties.put(prefix + "ssl.checkserveridentity", "false");
		} else {
			properties.put(prefix + "ssl.checkserveridentity", "true");
		}
		if (!TextUtils.isEmpty(hostAuth.mLogin)) {
			properties.put(prefix + "auth", "true");
		}
		if (isOAuth(context, account, hostAuth)) {
			properties.put(prefix + "auth.mechanisms", "XOAUTH2");
		}
		return Session.getInstance(properties);
	}

	/** Signed in with Google: no password, the access token instead. */
	private static boolean isOAuth(Context context, Account account, HostAuth hostAuth) {
		return TextUtils.isEmpty(hostAuth.mPassword) && account.isGmailAccount(context);
	}

	/**
	 * The password, or for an account signed in with Google a new access token (traded for its
	 * refresh token by OAuthService, which keeps it).
	 */
	static String password(Context context, Account account, HostAuth hostAuth) {
		if (!isOAuth(context, account, hostAuth)) {
			return hostAuth.mPassword;
		}
		OAuthService.generateAccessToken(context, account.mEmailAddress);
		return OAuthService.getAccessToken(context, account.mEmailAddress);
	}

	/** The MessagingException type that the setup screens tell the user. */
	static MessagingException translate(jakarta.mail.MessagingException e) {
		if (e instanceof AuthenticationFailedException) {
			return new MessagingException(MessagingException.AUTHENTICATION_FAILED, e.getMessage());
		}
		for (Throwable cause = e; cause != null; cause = cause.getCause()) {
			if (cause instanceof SSLException
					|| cause instanceof java.security.cert.CertificateException) {
				return new MessagingException(MessagingException.CERTIFICATE_VALIDATION_ERROR,
						cause.getMessage());
			}
			if (cause instanceof IOException) {
				return new MessagingException(MessagingException.IOERROR, cause.getMessage());
			}
		}
		String message = e.getMessage();
		if (message != null && message.contains("STARTTLS")) {
			return new MessagingException(MessagingException.TLS_REQUIRED, message);
		}
		return new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION, message);
	}

	/**
	 * The Exchange login check: OPTIONS on the ActiveSync path of the HostAuth's host and port
	 * with Basic DOMAIN\login; 200 signs in, 401 refuses the login.
	 */
	static void checkExchangeLogin(HostAuth hostAuth) throws MessagingException {
		boolean ssl = (hostAuth.mFlags & HostAuth.FLAG_SSL) != 0;
		String login = TextUtils.isEmpty(hostAuth.mDomain) ? hostAuth.mLogin
				: hostAuth.mDomain + "\\" + hostAuth.mLogin;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(ssl ? "https" : "http",
					hostAuth.mAddress, hostAuth.mPort, ACTIVESYNC_PATH).openConnection();
			if (ssl && hostAuth.shouldTrustAllServerCerts()) {
				trustAll((HttpsURLConnection) connection);
			}
			connection.setRequestMethod("OPTIONS");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
					(login + ":" + hostAuth.mPassword).getBytes(StandardCharsets.UTF_8),
					Base64.NO_WRAP));
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED) {
				throw new MessagingException(MessagingException.AUTHENTICATION_FAILED, null);
			} else if (status == HttpURLConnection.HTTP_FORBIDDEN) {
				throw new MessagingException(MessagingException.ACCESS_DENIED, null);
			} else if (status != HttpURLConnection.HTTP_OK) {
				throw new MessagingException(MessagingException.UNSPECIFIED_EXCEPTION,
						"HTTP " + status);
			}
		} catch (SSLException e) {
			throw new MessagingException(MessagingException.CERTIFICATE_VALIDATION_ERROR,
					e.getMessage());
		} catch (IOException e) {
			throw new MessagingException(MessagingException.IOERROR, e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void trustAll(HttpsURLConnection connection) throws IOException {
		try {
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(null, new TrustManager[] {new X509TrustManager() {
				@Override
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				@Override
				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			}}, null);
			connection.setSSLSocketFactory(ssl.getSocketFactory());
			connection.setHostnameVerifier((host, session) -> true);
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}
}
