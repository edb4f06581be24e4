/*
 * Groups one server's connection and login settings in public fields; it has no methods or checks.
 */
package com.telriren.mail.provider;

public class SDHostAuth {

	public long mAccountKey;
    public String mProtocol;
    public String mAddress;
    public int mPort;
    public int mFlags;
    public String mLogin;
    public String mPassword;
    public String mDomain;
    public int mIsSSl;
    public int mcertAlias;
    public String mSecurityType;
    
}
