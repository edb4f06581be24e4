package com.zenlefen.email.activity.setup;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.preference.PreferenceManager;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.telriren.mail.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Serializable;

/**
 * Saves the account being set up, and finds the server settings of a mail domain in the bundled
 * providers file (res/xml/providers.xml).
 */
public class AccountSettingsUtils {

    /** The setting that holds the address lookup's URL, to which the address is appended. */
    public static final String PREF_KEY_ISP_LOOKUP_URL = "pref_key_isp_lookup_url";
    private static final String DEFAULT_ISP_LOOKUP_URL = "https://isp-config.example/isp/v2/";

    /**
     * The URL of the address lookup for the given address.
     */
    public static String getIspLookupUrl(Context context, String email) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_KEY_ISP_LOOKUP_URL, DEFAULT_ISP_LOOKUP_URL) + email;
    }

    /**
     * Inserts the account with its two host auths, or, once saved, writes their changes.
     */
    public static void commitSettings(Context context, Account account) {
        if (!account.isSaved()) {
            account.save(context);
            return;
        }
        for (HostAuth hostAuth : new HostAuth[] {account.mHostAuthRecv, account.mHostAuthSend}) {
            if (hostAuth != null && hostAuth.isSaved()) {
                hostAuth.update(context, hostAuth.toContentValues());
            }
        }
        account.update(context, getAccountContentValues(account));
    }

    public static ContentValues getAccountContentValues(Account account) {
        return account.toContentValues();
    }

    /**
     * The provider of the given domain in the bundled providers file, or null when it has none.
     */
    public static Provider findProviderForDomain(Context context, String domain) {
        XmlResourceParser xml = context.getResources().getXml(R.xml.providers);
        try {
            Provider provider = null;
            for (int event = xml.next(); event != XmlPullParser.END_DOCUMENT; event = xml.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("provider".equals(xml.getName())) {
                    if (provider != null) {
                        break;
                    }
                    if (domain.equalsIgnoreCase(xml.getAttributeValue(null, "domain"))) {
                        provider = new Provider();
                        provider.id = xml.getAttributeValue(null, "id");
                        provider.label = xml.getAttributeValue(null, "label");
                        provider.domain = domain;
                        provider.note = xml.getAttributeValue(null, "note");
                    }
                } else if (provider != null && "incoming".equals(xml.getName())) {
                    provider.incomingUriTemplate = xml.getAttributeValue(null, "uri");
                    provider.incomingUsernameTemplate = xml.getAttributeValue(null, "username");
                } else if (provider != null && "outgoing".equals(xml.getName())) {
                    provider.outgoingUriTemplate = xml.getAttributeValue(null, "uri");
                    provider.outgoingUsernameTemplate = xml.getAttributeValue(null, "username");
                }
            }
            return provider;
        } catch (XmlPullParserException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            xml.close();
        }
    }

    /**
     * The server settings of a mail provider: URI and user name templates, in which $email
     * stands for the address, and the values expanded from them.
     */
    public static class Provider implements Serializable {
        private static final long serialVersionUID = 1L;

        public String id;
        public String label;
        public String domain;
        public String note;
        public String incomingUriTemplate;
        public String incomingUsernameTemplate;
        public String outgoingUriTemplate;
        public String outgoingUsernameTemplate;
        public String incomingUri;
        public String incomingUsername;
        public String outgoingUri;
        public String outgoingUsername;

        /**
         * Fills the URIs and user names from the templates for the given address.
         */
        public void expandTemplates(String email) {
            incomingUri = expand(incomingUriTemplate, email);
            incomingUsername = expand(incomingUsernameTemplate, email);
            outgoingUri = expand(outgoingUriTemplate, email);
            outgoingUsername = expand(outgoingUsernameTemplate, email);
        }

        private static String expand(String template, String email) {
            return template == null ? null : template.replace("$email", email);
        }
    }
}
