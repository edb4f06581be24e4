/*
 * Collects the values gathered during account setup in one process-wide object: login fields, the
 * chosen protocol, the receive and send SDHostAuth objects, the SDAccount and a flow mode. Callers
 * reach it through getInstance, so every setter and getter works on the same shared state. Nothing
 * here resets that state.
 */
package com.telriren.mail.provider;

import java.io.Serializable;

public class SDSetupData implements Serializable{
	private static final long serialVersionUID = 1L;
	private static SDSetupData INSTANCE = null;
	
	private String device_id;
	private String username;
	private String password;
	private String protocol;
	private int    protocolID;
	
	/**
	 * These hold references to the objects passed in, not copies, so later changes to those
	 * objects show up here.
	 */
	private SDHostAuth   recvAuth;
	private SDHostAuth   sendAuth;
	private SDAccount    account;
	
	public static final int  FLOW_MODE_UNSPECIFIED           = -1;
    public static final int  FLOW_MODE_NORMAL                = 0;
    public static final int  FLOW_MODE_ACCOUNT_MANAGER_EAS   = 1;
    public static final int  FLOW_MODE_ACCOUNT_MANAGER_POP_IMAP = 2;
    public static final int  FLOW_MODE_EDIT                  = 3;
    public static final int  FLOW_MODE_FORCE_CREATE          = 4;
    public static final int  FLOW_MODE_RETURN_TO_CALLER      = 5;
    public static final int  FLOW_MODE_RETURN_TO_MESSAGE_LIST = 6;
    
	
	/**
	 * protocol and protocolID are set by separate setters and nothing keeps them matched, so a
	 * caller setting one of these mode strings must set the matching ID too.
	 */
	public static final String PROTOCOL_MODE_POP3 = "pop3";
	public static final String PROTOCOL_MODE_IMAP = "imap";
	public static final String PROTOCOL_MODE_SMTP = "smtp";
	public static final String PROTOCOL_MODE_EAS  = "eas";
	
	public static final int PROTOCOL_ID_POP3 = 1;
	public static final int PROTOCOL_ID_IMAP  = 2;
	public static final int PROTOCOL_ID_EAS   = 3;
	
    /**
     * Starts at FLOW_MODE_NORMAL, not FLOW_MODE_UNSPECIFIED. setFlowMode stores any int without
     * checking it against the constants.
     */
    private int flowMode = FLOW_MODE_NORMAL;
	
	/**
	 * synchronized makes the null check and assignment atomic, so concurrent first calls still
	 * create a single instance.
	 */
	public static synchronized SDSetupData getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SDSetupData();
		}
		
		return INSTANCE;
	}
	
	public String getDevice_id() {
		return device_id;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
	
	public String getProtocol() {
		return protocol;
	}
	
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public SDHostAuth getRecvAuth() {
		return recvAuth;
	}

	public SDHostAuth getSendAuth() {
		return sendAuth;
	}

	public SDAccount getAccount() {
		return account;
	}

	public void setRecvAuth(SDHostAuth recvAuth) {
		this.recvAuth = recvAuth;
	}

	public void setSendAuth(SDHostAuth sendAuth) {
		this.sendAuth = sendAuth;
	}

	public void setAccount(SDAccount account) {
		this.account = account;
	}
	
	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}
	
	public int getProtocolID() {
		return protocolID;
	}

	public void setProtocolID(int protocolID) {
		this.protocolID = protocolID;
	}
	
	public void setFlowMode(int mode){
		this.flowMode = mode;
	}
	
	public int getFlowMode(){
		return flowMode;
	}
}
