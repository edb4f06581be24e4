/*
 * Stand-in for the outside email library's com.android.emailcommon.provider.HostAuth (no registry
 * serves it): the server settings of one direction of an account, a row of the app's own
 * EmailProvider. URIs read by setHostAuthFromString have the form
 * protocol[+ssl+|+tls+][trustallcerts+]://[login[:password]@]host:[port], e.g.
 * imap+ssl+://h:993, smtp+tls+://h:587, eas+ssl+trustallcerts+://h: or imap://h:143; a host typed
 * with its port keeps it, as in eas://h:8080: (the port left empty after it).
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.net.URI;
import java.net.URISyntaxException;

public final class HostAuth extends EmailContent implements Parcelable {
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/hostauth");

    public static final String SCHEME_IMAP = "imap";
    public static final String SCHEME_SMTP = "smtp";
    public static final String SCHEME_EAS = "eas";

    public static final int FLAG_SSL = 0x01;
    public static final int FLAG_TLS = 0x02;
    public static final int FLAG_TRUST_ALL = 0x08;

    public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "protocol", "address", "port", "flags", "login", "password", "domain",
            "accountKey"
    };

    public String mProtocol;
    public String mAddress;
    public int mPort;
    public int mFlags;
    public String mLogin;
    public String mPassword;
    public String mDomain;
    public long mAccountKey;
    public String mClientCertAlias;

    public HostAuth() {
        mBaseUri = CONTENT_URI;
    }

    public static HostAuth restoreHostAuthWithId(Context context, long id) {
        return restoreFirst(context, new HostAuth(), CONTENT_PROJECTION, "_id=?",
                new String[] {String.valueOf(id)});
    }

    /** Sets protocol, security flags, address, port and, when the URI holds them, the login. */
    public static void setHostAuthFromString(HostAuth auth, String uriString)
            throws URISyntaxException {
        URI uri = new URI(uriString);
        if (uri.getHost() == null && uriString.endsWith(":")) {
            // a server typed with its port, before the empty port of the template: host:port:
            uri = new URI(uriString.substring(0, uriString.length() - 1));
        }
        if (uri.getScheme() == null || uri.getHost() == null) {
            throw new URISyntaxException(uriString, "no protocol or host");
        }
        String[] schemeParts = uri.getScheme().split("\\+");
        int flags = 0;
        for (int i = 1; i < schemeParts.length; i++) {
            if ("ssl".equals(schemeParts[i])) {
                flags |= FLAG_SSL;
            } else if ("tls".equals(schemeParts[i])) {
                flags |= FLAG_TLS;
            } else if ("trustallcerts".equals(schemeParts[i])) {
                flags |= FLAG_TRUST_ALL;
            }
        }
        String protocol = schemeParts[0];
        int port = uri.getPort() >= 0 ? uri.getPort() : defaultPort(protocol, flags);
        auth.setConnection(protocol, uri.getHost(), port, flags);
        String userInfo = uri.getUserInfo();
        if (userInfo != null) {
            int colon = userInfo.indexOf(':');
            auth.setLogin(colon < 0 ? userInfo : userInfo.substring(0, colon),
                    colon < 0 ? null : userInfo.substring(colon + 1));
        }
    }

    private static int defaultPort(String protocol, int flags) {
        boolean ssl = (flags & FLAG_SSL) != 0;
        if (SCHEME_IMAP.equals(protocol)) {
            return ssl ? 993 : 143;
        } else if (SCHEME_SMTP.equals(protocol)) {
            return ssl ? 465 : 587;
        }
        return ssl ? 443 : 80;
    }

    public void setConnection(String protocol, String address, int port) {
        setConnection(protocol, address, port, 0);
    }

    public void setConnection(String protocol, String address, int port, int flags) {
        mProtocol = protocol;
        mAddress = address;
        mPort = port;
        mFlags = flags;
    }

    public void setConnection(String protocol, String address, int port, int flags,
            String clientCertAlias) {
        setConnection(protocol, address, port, flags);
        mClientCertAlias = clientCertAlias;
    }

    public void setLogin(String login, String password) {
        mLogin = login;
        mPassword = password;
    }

    public boolean shouldTrustAllServerCerts() {
        return (mFlags & FLAG_TRUST_ALL) != 0;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("protocol", mProtocol);
        values.put("address", mAddress);
        values.put("port", mPort);
        values.put("flags", mFlags);
        values.put("login", mLogin);
        values.put("password", mPassword);
        values.put("domain", mDomain);
        values.put("accountKey", mAccountKey);
        return values;
    }

    @Override
    public void restore(Cursor c) {
        mId = c.getLong(0);
        mProtocol = c.getString(1);
        mAddress = c.getString(2);
        mPort = c.getInt(3);
        mFlags = c.getInt(4);
        mLogin = c.getString(5);
        mPassword = c.getString(6);
        mDomain = c.getString(7);
        mAccountKey = c.getLong(8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeString(mProtocol);
        dest.writeString(mAddress);
        dest.writeInt(mPort);
        dest.writeInt(mFlags);
        dest.writeString(mLogin);
        dest.writeString(mPassword);
        dest.writeString(mDomain);
        dest.writeLong(mAccountKey);
        dest.writeString(mClientCertAlias);
    }

    public static final Parcelable.Creator<HostAuth> CREATOR = new Parcelable.Creator<HostAuth>() {
        @Override
        public HostAuth createFromParcel(Parcel in) {
            HostAuth auth = new HostAuth();
            auth.mId = in.readLong();
            auth.mProtocol = in.readString();
            auth.mAddress = in.readString();
            auth.mPort = in.readInt();
            auth.mFlags = in.readInt();
            auth.mLogin = in.readString();
            auth.mPassword = in.readString();
            auth.mDomain = in.readString();
            auth.mAccountKey = in.readLong();
            auth.mClientCertAlias = in.readString();
            return auth;
        }

        @Override
        public HostAuth[] newArray(int size) {
            return new HostAuth[size];
        }
    };
}
