/*
 * Builds AccountSettingsUtils.Provider objects whose incoming and outgoing URI templates take the
 * form prefix, an optional +security+ part and an optional trustallcerts+ part, then ://host:port.
 * One overload reads a parsed server-config response and the other reads a CredentialModel. Both
 * fill the same fixed defaults and differ only in where the host, security and port come from. A
 * security value of "none" adds no security part.
 */
package com.telriren.mail.helper;

import com.zenlefen.email.activity.setup.AccountSettingsUtils;
import com.telriren.mail.model.CredentialModel;
import com.telriren.mail.utils.JsonParser;
import com.telriren.mail.utils.ServerConfigInfoJsonParser;

public class FinishSetup {

	public static AccountSettingsUtils.Provider getMyProvider(ServerConfigInfoJsonParser info, String userEmail) {
		boolean isEAS = info.isEasType();
		ServerConfigInfoJsonParser.Servers_exchange mServers_exchange = info.mServers_exchange;
		ServerConfigInfoJsonParser.Servers_imap mServers_imap = info.mServers_imap;
		ServerConfigInfoJsonParser.Servers_smtp mServers_smtp = info.mServers_smtp;

		// p.domain receives the whole userEmail argument as given.
		AccountSettingsUtils.Provider p = new AccountSettingsUtils.Provider();
		p.domain = userEmail;
		p.id = "";
		p.incomingUri = null;
		p.incomingUsername = null;
		// The concrete URIs and usernames stay null; only the "$email" username templates and the
		// URI templates set below carry values.
		p.incomingUsernameTemplate = "$email";
		p.label = "";
		p.note = null;
		p.outgoingUri = null;
		p.outgoingUsername = null;
		p.outgoingUsernameTemplate = "$email";

		String incomingHost = null, outgoingHost = "";
		String incomingPrefix = "";
		String outgoingPrefix = "";
		String inSs = "";
		String outSs = "";
		String inPort = "";
		String outPort = "";
		String tl = "";

		if (isEAS) {
		
			inSs = "none".equals(mServers_exchange.secure) ? "" : "+" + mServers_exchange.secure + "+";
			incomingHost = mServers_exchange.hostname;
			incomingPrefix = "eas" + inSs + tl;
			inPort = "";
			p.incomingUriTemplate = incomingPrefix + "://" + incomingHost + ":" + inPort;
			// Exchange uses the same server for outgoing mail
			p.outgoingUriTemplate = p.incomingUriTemplate;
		} else {

			inSs = "none".equals(mServers_imap.secure) ? "" : "+" + mServers_imap.secure + "+";
			incomingHost = mServers_imap.hostname;
			incomingPrefix = "imap" + inSs + tl;
			inPort = String.valueOf(mServers_imap.port);

			outSs = "none".equals(mServers_smtp.secure) ? "" : "+" + mServers_smtp.secure + "+";
			outgoingHost = mServers_smtp.hostname;
			outgoingPrefix = "smtp" + outSs + tl;
			outPort = String.valueOf(mServers_smtp.port);

			p.incomingUriTemplate = incomingPrefix + "://" + incomingHost + ":" + inPort;
			p.outgoingUriTemplate = outgoingPrefix + "://" + outgoingHost + ":" + outPort;
		}
		return p;
	}
	
	
	/**
	 * Creates a provider object from the given credentials.
	 * @param emailID
	 * @param credentialModel
	 * @return the provider
	 */
	public static AccountSettingsUtils.Provider getMyProvider(String emailID, CredentialModel credentialModel) {
		JsonParser.Auth imap = new JsonParser.Auth();
		JsonParser.Auth smtp = new JsonParser.Auth();
		// Non-EAS ports are converted with String.valueOf, while the EAS port is copied as-is.
		if (credentialModel.isEAS) {
			imap.hostname = credentialModel.easInHost;
			imap.secure = credentialModel.isSecureEas;
			imap.port = credentialModel.EASPort;
			imap.acceptAllCertificates = credentialModel.isAcceptingAllCerts;
			
			// smtp now refers to the same Auth object as imap, so the outgoing template repeats
			// the incoming host and port.
			smtp = imap;//use same settings
		} else {
			imap.hostname = credentialModel.imapHost;
			imap.secure = credentialModel.isSecureImap;
			imap.port = String.valueOf(credentialModel.imapPort);
			smtp.hostname = credentialModel.smtpHost;
			smtp.secure = credentialModel.isSecureSmtp;
			smtp.port = String.valueOf(credentialModel.smtpPort);
		}
		
		AccountSettingsUtils.Provider providerObject = new AccountSettingsUtils.Provider();
		providerObject.domain = emailID;
		providerObject.id = "";
		providerObject.incomingUri = null;
		providerObject.incomingUsernameTemplate = "$email";

		providerObject.label = "";
		providerObject.note = null;
		providerObject.outgoingUri = null;
		providerObject.outgoingUsernameTemplate = "$email";
		
		String incomingPrefix = "imap";
		String outgoingPrefix = "smtp";

		String inSecure = "";
		String outSecure = "";
		String trustAllCerts = "";
		
		if(credentialModel.isEAS) {
			incomingPrefix = "eas";
			outgoingPrefix = "eas";
			if(imap.secure.equals("none")) {
				inSecure = "";
			} else {
				inSecure = "+" + imap.secure + "+";
			}
			outSecure = inSecure;
		} else {
			if(imap.secure.equals("none")) {
				inSecure = "";
			} else {
				inSecure = "+" + imap.secure + "+";
			}

			if("none".equals(smtp.secure)) {
				outSecure = "";
			} else {
				outSecure = "+" + smtp.secure + "+";
			}
		}
		
		// The certificate flag is read only from imap and is applied to both templates. For
		// example, EAS with secure "ssl", port 443 and all certificates accepted gives
		// "eas+ssl+trustallcerts+://host:443".
		if(imap.acceptAllCertificates) {
			trustAllCerts = "trustallcerts+";
		}
		
		providerObject.incomingUriTemplate = incomingPrefix + inSecure + trustAllCerts + "://" + imap.hostname + ":" + imap.port;
		providerObject.incomingUsername = null;

		providerObject.outgoingUriTemplate = outgoingPrefix + outSecure + trustAllCerts + "://" + smtp.hostname + ":" + smtp.port;
		providerObject.outgoingUsername = null;

		return providerObject;
	}

}
