package com.telriren.mail.model;

/**
 * Server settings from the lookup or typed in, from which the setup builds its provider:
 * an Exchange server, or an IMAP and an SMTP server. The security values are "ssl", "tls" or
 * "none".
 */
public class CredentialModel {
	public boolean isEAS;
	public boolean isAcceptingAllCerts;

	public String easInHost;
	public String isSecureEas;
	public String EASPort;

	public String imapHost;
	public String isSecureImap;
	public int imapPort;

	public String smtpHost;
	public String isSecureSmtp;
	public int smtpPort;
}
