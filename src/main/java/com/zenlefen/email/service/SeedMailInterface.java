/*
 * Collects contacts into a shared list and writes them to the contact provider after five quiet
 * seconds. It also checks mail server settings for an account on a background task, and sends a
 * message or saves it as a draft through the Controller. Contact batching uses static state (the
 * list, the tick counter and the worker thread), and the counter and thread are guarded by the
 * class lock. Account checks build an Account with matching HostAuth records, run AccountCheckTask
 * and report to the Handler in mCurrentCallback. Sending fills this instance's attachment list
 * first, because SendOrSaveMessageTask copies that list in its constructor.
 */
package com.zenlefen.email.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.common.contacts.DataUsageStatUpdater;
import com.android.emailcommon.mail.Address;
import com.android.emailcommon.mail.MessagingException;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.provider.Policy;
import com.android.emailcommon.utility.EmailAsyncTask;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.Controller;
import com.zenlefen.email.Email;
import com.zenlefen.email.activity.setup.AccountSetupBasics;
import com.zenlefen.email.activity.setup.AccountSetupExchange;
import com.zenlefen.email.activity.setup.SetupData;
import com.zenlefen.email.mail.Sender;
import com.zenlefen.email.mail.Store;
import com.telriren.mail.R;
import com.telriren.mail.provider.SDContacts;
import com.telriren.mail.provider.SeedMailContentProvider;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class SeedMailInterface {
	
	/**
	 * Log tag for the progress and result messages of the account check.
	 */
	public static final String TAG = "SeedMailService";
	/**
	 * Password given to both HostAuth records and to AccountCheckTask by the two-argument
	 * testCheckAccount.
	 */
	public static final String PSSLT = "PASSWORD_PLACEHOLDER";
	/**
     * States for handling errors in checking
     */
    private static final int STATE_START = 0;
    /**
     * These states are only written to the log by AccountCheckTask, as progress values and as the
     * final state in onPostExecute; no code branches on them.
     */
    private static final int STATE_CHECK_AUTODISCOVER = 1;
    private static final int STATE_CHECK_INCOMING = 2;
    private static final int STATE_CHECK_OUTGOING = 3;
    private static final int STATE_CHECK_OK = 4;
    private static final int STATE_CHECK_SHOW_SECURITY = 5;
    private static final int STATE_CHECK_ERROR = 6;
    private static final int STATE_AUTODISCOVER_AUTH_DIALOG = 7;
    private static final int STATE_AUTODISCOVER_RESULT = 8;
    
    /**
     * Seconds counted by the save thread since the last commit. onContactsCommit resets it to 0
     * and the thread saves once it reaches 5. It is read and written only under the class lock.
     */
    static int time = 0;
    /**
     * The pending save thread, or null when none runs. It is set and cleared under the class lock,
     * so at most one timer thread exists at a time.
     */
    static Thread thread = null;
    
    /**
     * Contacts waiting to be saved. The save thread copies and empties the list under the class
     * lock; once cleanCurrentContacts has set it to null, commits are ignored.
     */
    public static ArrayList<SDContacts> mCurrentContacts = new ArrayList<SDContacts>();
    /**
     * Fallback account for testSendEmail when SetupData holds none.
     */
    public static Account mCurrentAccount = null;
    
    /**
     * Handler from the latest testCheckAccount call that passed one. AccountCheckTask reads it
     * only in onPostExecute, so a newer call also receives the result of a check that is still
     * running.
     */
    public Handler mCurrentCallback = null;
    
    /**
     * Empties and drops the list; afterwards onContactsCommit returns at once and
     * getCurrentContacts returns null.
     */
    public static synchronized void cleanCurrentContacts(){
    	mCurrentContacts.clear();
    	mCurrentContacts = null;
    }
    
    public static ArrayList<SDContacts> getCurrentContacts(){
    	return mCurrentContacts;
    }
    
    /**
     * Turns a MessagingException into user-facing text. The exception type picks a string
     * resource, and a trimmed, non-empty message becomes its format argument. For example,
     * AUTHENTICATION_FAILED with message " bad login " yields
     * account_setup_failed_dlg_auth_message_fmt formatted with "bad login"; with a null message
     * the plain auth resource is returned. Types with a single resource, such as IOERROR, still
     * receive the message as an argument, which shows only if that resource has a placeholder.
     */
    private static String getErrorString(Context context, MessagingException result) {
        int id;
        String message = result.getMessage();
        if (message != null) {
            message = message.trim();
        }
        switch (result.getExceptionType()) {
            case MessagingException.IOERROR:
                id = R.string.account_setup_failed_ioerror;
                break;
                
            case MessagingException.TLS_REQUIRED:
                id = R.string.account_setup_failed_tls_required;
                break;
                
            case MessagingException.AUTH_REQUIRED:
                id = R.string.account_setup_failed_auth_required;
                break;
                
            case MessagingException.GENERAL_SECURITY:
                id = R.string.account_setup_failed_security;
                break;
                
            case MessagingException.AUTHENTICATION_FAILED:
            case MessagingException.AUTODISCOVER_AUTHENTICATION_FAILED:
                if (TextUtils.isEmpty(message)) {
                    id = R.string.account_setup_failed_dlg_auth_message;
                } else {
                    id = R.string.account_setup_failed_dlg_auth_message_fmt;
                }
                break;
                
            case MessagingException.CERTIFICATE_VALIDATION_ERROR:
                if (TextUtils.isEmpty(message)) {
                    id = R.string.account_setup_failed_dlg_certificate_message;
                } else {
                    id = R.string.account_setup_failed_dlg_certificate_message_fmt;
                }
                break;

            case MessagingException.PROTOCOL_VERSION_UNSUPPORTED:
                id = R.string.account_setup_failed_protocol_unsupported;
                break;

            case MessagingException.CLIENT_CERTIFICATE_REQUIRED:
                id = R.string.account_setup_failed_certificate_required;
                break;

            case MessagingException.CLIENT_CERTIFICATE_INACCESSIBLE:
                id = R.string.account_setup_failed_certificate_inaccessible;
                break;
            case MessagingException.CHECK_CREDENTIALS:
                id = R.string.account_setup_failed_check_credentials_message;
                break;
            case MessagingException.ACCESS_DENIED:
                id = R.string.account_setup_failed_access_denied;
                break;
            case MessagingException.SECURITY_POLICIES_UNSUPPORTED: {
                // Separate the list into individual items
                String[] policies = (String[])result.getExceptionData();
                // Without policy data, the exception's own message stays as the format argument.
                if (policies == null) {
                    Log.w(TAG, "No data for unsupported policies?");
                    id = R.string.account_setup_failed_security_policies_unsupported;
                    break;
                }
                // Glue the list together, comma-separated
                StringBuilder buff = new StringBuilder();
                boolean isFirst = true;
                for (String policy : policies) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        buff.append(", ");
                    }
                    buff.append(policy);
                }
                message = buff.toString();
                id = R.string.account_setup_failed_security_policies_unsupported;
                break;
            }
            // Every other type, including AUTODISCOVER_AUTHENTICATION_RESULT and type 0, falls
            // back to the generic server message.
            default:
                if (TextUtils.isEmpty(message)) {
                    id = R.string.account_setup_failed_dlg_server_message;
                } else {
                    id = R.string.account_setup_failed_dlg_server_message_fmt;
                }
                break;
        }

        return TextUtils.isEmpty(message) ? context.getString(id) : context.getString(id, message);
    }
    
    /**
     * Called per committed batch. It resets the counter so the pending save waits five more
     * seconds, and starts the timer thread if none runs. It does nothing while the list is null.
     */
    public static synchronized void onContactsCommit(Context context, long accountId){
    	if(mCurrentContacts == null){
    		return ;
    	}
    	
    	time = 0;
    	
    	startThreadandRequest(context, accountId);
    }
    
    /**
     * Starts a thread only when none is pending; otherwise the running thread sees the reset
     * counter and keeps waiting. The context and account id used for the save are those of the
     * call that started the thread; later calls made while it runs do not change them.
     */
    public static synchronized void startThreadandRequest(final Context context, final long accountId){
    	
    	if(SeedMailInterface.thread == null){
    		thread = new Thread(new Runnable() {				
    			@Override
    			public void run() {
    				// Waits until no commit has reset the counter for five seconds, then saves
    				while (true) {
    					
    					// Each loop adds one tick under the lock, so a reset from onContactsCommit
    					// between the check and the increment is not lost.
    					synchronized (SeedMailInterface.class) {
    						if(time < 5){
    							time ++;
    						}else{
    							break;
    						}
    					}
    					
    					// Sleeps outside the lock so commits can reset the counter in the
    					// meantime.
    					try {
    						Thread.sleep(1000);
    					} catch (InterruptedException e) {
    						e.printStackTrace();
    					}
    					
    					ArrayList<SDContacts> batch = null;
    					// Trace: after a commit time is 0, and the loop raises it to 1, 2, 3, 4, 5
    					// with a one-second sleep after each. Only after the fifth sleep does it
    					// read 5, so the save runs about five seconds after the last reset, and
    					// any reset restarts the count.
    					synchronized (SeedMailInterface.class) {
    						if(time == 5){
    				    	thread.interrupt();
    				    	// Clearing the field inside the lock lets a commit that arrives during
    				    	// the provider write start a fresh thread.
    				    	thread = null;
    				    	if (mCurrentContacts != null) {
    				    		// Copying and emptying the list happen in one locked step, so
    				    		// contacts added later wait for the next batch and the provider
    				    		// write runs without the class lock.
    				    		batch = new ArrayList<SDContacts>(mCurrentContacts);
    				    		mCurrentContacts.clear();
    				    	}
    						}else{
    							continue;
    						}
    					}
    					if (batch != null) {
    						// Inserts the batch under the account id captured when this thread was
    						// started.
    						SeedMailContentProvider.getInstant().saveContactsToSDContacts_onlyInsert(context, 
    								batch, accountId);
    					}
    					break;
    					
    				}
    			}
    		});
    		
    		thread.start();
    	}
    }
    
    /**
     * Builds an Account with a fixed address and one fixed EAS server, over SSL on port 443, for
     * both sending and receiving. It then opens the Exchange incoming-settings screen for that
     * account and checks incoming settings. The work runs on a new thread, and the result goes to
     * whatever mCurrentCallback holds when the check finishes.
     */
    public void testCheckAccount(final Context context, final Activity activity){
    	new Thread(new Runnable() {				
			@Override
			public void run() {
					Account account = new Account();
					
		    		account.mDisplayName = "testuser@mail.example";
		    		account.mEmailAddress = "testuser@mail.example";
		    		HostAuth hostAuthSend = account.getOrCreateHostAuthSend(context);
		    		hostAuthSend.setLogin("testuser", PSSLT);
		    		hostAuthSend.setConnection("eas", "i.163.com", 443, HostAuth.FLAG_SSL, null);
		    		hostAuthSend.mAddress = "i.163.com";
		    		hostAuthSend.mDomain = null;
		    		
		    		HostAuth hostAuthRecv = account.getOrCreateHostAuthRecv(context);
		    		hostAuthRecv.setLogin("testuser", PSSLT);
		    		hostAuthRecv.setConnection("eas", "i.163.com", 443, HostAuth.FLAG_SSL, null);
		    		hostAuthRecv.mDomain = null;
		    		hostAuthRecv.mAddress = "i.163.com";
		    			    		
		    		AccountSetupBasics.setFlagsForProtocol(account, "eas");
		    		
		    		String checkUri = hostAuthSend.mAddress;
		    		SetupData.setCheckSettingsMode(4);

		    		AccountSetupExchange.actionIncomingSettings(activity, 
		    				SetupData.getFlowMode(), account);
		    		
					// Mode 1 checks incoming settings only; checkUri becomes the store host placed
					// in the security-policy exceptions.
					new AccountCheckTask(1, account, checkUri, PSSLT, context)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
		}).start();
    }
    
    /**
     * Same check with a caller-supplied address, login, server, protocol, port and account flags.
     * The callback replaces mCurrentCallback before the thread starts, and the send and receive
     * records get the same server and port.
     */
    public void testCheckAccount(final Context context, final Activity activity, 
    		final String emailAddress,final String userName, final String passWord, 
    		final String server, final String protocol, final int flags, final int port,
    		final Handler callback){
    	
    	mCurrentCallback = callback;
    	
    	new Thread(new Runnable() {				
			@Override
			public void run() {
					Account account = new Account();
					
		    		account.mDisplayName = emailAddress;
		    		account.mEmailAddress = emailAddress;
		    		
		    		account.mFlags = flags;
		    		
		    		HostAuth hostAuthSend = account.getOrCreateHostAuthSend(context);
		    		hostAuthSend.setLogin(userName, passWord);
		    		// Each HostAuth gets two setConnection calls; the second one sets protocol,
		    		// server, port and flags again from the caller's values.
		    		hostAuthSend.setConnection("eas", hostAuthSend.mAddress, hostAuthSend.mPort, 
		    				hostAuthSend.mFlags | HostAuth.FLAG_SSL);
		    		hostAuthSend.setConnection(protocol, server, port, HostAuth.FLAG_SSL, null);
		    		hostAuthSend.mAddress = server;
		    		hostAuthSend.mDomain = null;
		    		
		    		HostAuth hostAuthRecv = account.getOrCreateHostAuthRecv(context);
		    		hostAuthRecv.setLogin(userName, passWord);
		    		hostAuthRecv.setConnection("eas", hostAuthRecv.mAddress, hostAuthRecv.mPort, 
		    				hostAuthRecv.mFlags | HostAuth.FLAG_SSL);
		    		hostAuthRecv.setConnection(protocol, server, port, HostAuth.FLAG_SSL, null);
		    		hostAuthRecv.mDomain = null;
		    		hostAuthRecv.mAddress = server;
		    		
		    		// Protocol flags are applied for "eas" whatever the protocol argument is.
		    		AccountSetupBasics.setFlagsForProtocol(account, "eas");
		    		
		    		String checkUri = hostAuthSend.mAddress;
		    		SetupData.setCheckSettingsMode(4);
					
		    		// Checks only incoming settings (mode 1), using the caller's password.
		    		new AccountCheckTask(1, account, checkUri, passWord, context)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[])null);
			}
		}).start();
    }
    
    /**
     * Sends a message from the account in SetupData, or else from mCurrentAccount. With neither,
     * it returns without sending and without touching the handler. The task id is always 0, so
     * each send replaces the previous entry in sActiveSaveTasks, and executeSerial queues sends
     * one after another.
     */
    public void testSendEmail(final Context context,
            final Activity parentActivity,
            String to, String cc, String bcc, String subject, String text,
            String displayName, EmailContent.Message source,
            boolean quoteUsingHtml, boolean quoteText, Handler handler,
            ArrayList<EmailContent.Attachment> attachments){
    	Account account = SetupData.getAccount();
    	if(account == null){
    		account = mCurrentAccount;
    	}
    	
    	if(account == null){ return ; }
    	
    	// Attachments go into the list owned by this instance, and each send task takes its own
    	// copy when it is created. The list is emptied for every send.
    	mAttachments.clear();
    	if (attachments != null) {
            mAttachments.addAll(attachments);
        }
    	new SendOrSaveMessageTask(0, true, context, parentActivity, 
    			account, to, cc, bcc, subject, text, displayName, source, 
    			quoteUsingHtml, quoteText, handler).executeSerial((Void[]) null);
    	
    	return ;
    }
    
    /**
     * A non-static inner class, so onPostExecute reads the enclosing instance's mCurrentCallback.
     * doInBackground returns any failure as a value rather than throwing it.
     */
    public class AccountCheckTask extends AsyncTask<Void, Integer, MessagingException> {

        final int mMode;
        final Account mAccount;
        final String mStoreHost;
        final String mCheckEmail;
        final String mCheckPassword;
        final Context mContext;

        /**
         * Mode bits: 1 checks incoming, 2 checks outgoing, 4 runs auto-discover.
         */
        public AccountCheckTask(int mode, Account account, String storeHost, String continuePassword, Context context) {
            super();
            	mContext = context;
                mMode = mode;
                mAccount = account;
                mStoreHost = storeHost;
                // The address is read from the account at construction and is the one used for
                // auto-discover.
                mCheckEmail = account.mEmailAddress;
                mCheckPassword = continuePassword;
        }
        
        private MessagingException fakeChecker() {
        	if (isCancelled()) return null;
        	
            if ((mMode & 4) != 0) {
	        publishProgress(STATE_CHECK_AUTODISCOVER);
	        try{
	        	Thread.sleep(2000);
	        } catch(InterruptedException e) {
            	// Ignore
            }
	        HostAuth hostAuth = new HostAuth();
	        hostAuth.setLogin("user", "password");
	        hostAuth.setConnection("eas", "testserver.com", 0);
		    return new AutoDiscoverResults(false, hostAuth);
            }
        	if (isCancelled()) return null;
            if ((mMode & 1) != 0) {
                publishProgress(STATE_CHECK_INCOMING);
                try{
                	Thread.sleep(2000);
                }catch(InterruptedException e){}
            }

        	if (isCancelled()) return null;
            if ((mMode & 2) != 0) {
                publishProgress(STATE_CHECK_OUTGOING);
                try{
                	Thread.sleep(2000);
                }catch(InterruptedException e){}
            }
            return null;
        }

        /**
         * This handles the work of checking incoming and outgoing email, and is always run on a
         * worker thread.  Its goal is to return a reason for failure (if any).
         */
        @Override
        protected MessagingException doInBackground(Void... params) {
            try {
                // When bit 4 is set, auto-discover runs alone and returns, skipping the incoming
                // and outgoing checks even if their bits are set. A null bundle, or an error code
                // other than -1, yields a result without a HostAuth. An authentication failure is
                // reported with authRequired true, and -1 carries the discovered HostAuth.
                if ((mMode & 4) != 0) {
                	// See if we can autodiscover this account using the HostAuth we were given
                	if (isCancelled()) return null;
                    publishProgress(STATE_CHECK_AUTODISCOVER);

                    Log.d("Email", "Begin auto-discover for " + mCheckEmail);
                    Store store = Store.getInstance(mAccount, mContext);
                    Bundle bundle = store.autoDiscover(mContext, mCheckEmail, mCheckPassword);
                    if (bundle == null) {
                        return new AutoDiscoverResults(false, null);
                    }
                    int errorCode = bundle.getInt("autodiscover_error_code");
                    if (errorCode == MessagingException.AUTODISCOVER_AUTHENTICATION_FAILED) {
                        return new AutoDiscoverResults(true, null);
                    } else if (errorCode != -1) {
                        return new AutoDiscoverResults(false, null);
                    }
                    HostAuth hostAuth = bundle.getParcelable("autodiscover_host_auth");
                    return new AutoDiscoverResults(false, hostAuth);
                }
                if ((mMode & 1) != 0) {
                    // Check incoming.
                	if (isCancelled()) return null;
                    Log.d("Email", "Begin check of incoming email settings");
                    publishProgress(STATE_CHECK_INCOMING);
                    Store store = Store.getInstance(mAccount, mContext);
                    Bundle bundle = store.checkSettings();
                    // A null bundle gives code 0, which is not -1, so it is returned as a failure
                    // of type 0 with no message; only -1 means the settings passed.
                    int resultCode = (null == bundle) ? 0 :
                        bundle.getInt("validate_result_code");
                    if (resultCode == MessagingException.SECURITY_POLICIES_REQUIRED) {
                        // Store the account and the remote policy
                        SetupData.setAccount(mAccount);
                        Policy policy = bundle.getParcelable("validate_policy_set");
                        SetupData.setPolicy(policy);
                        return new MessagingException(resultCode, mStoreHost);
                    } else if (resultCode == MessagingException.SECURITY_POLICIES_UNSUPPORTED) {
                        String[] unsupportedPolicies =
                            bundle.getStringArray("validate_unsupported_policies");
                        // The policy names become the exception data that getErrorString joins
                        // into its message.
                        return new MessagingException(resultCode, mStoreHost, unsupportedPolicies);
                    }
                    if (resultCode != -1) {
                        String errorMessage = bundle == null ? null :
                            bundle.getString("validate_error_message");
                        return new MessagingException(resultCode, errorMessage);
                    }
                }

                if ((mMode & 2) != 0) {
                    // Check outgoing.
                	if (isCancelled()) return null;
                    Log.d("Email", "Begin check of outgoing email settings");
                    publishProgress(STATE_CHECK_OUTGOING);
                    // Closing first makes open() start from a closed sender; a failing open throws
                    // MessagingException, which is caught below and returned.
                    Sender sender = Sender.getInstance(mContext, mAccount);
                    sender.close();
                    sender.open();
                    sender.close();
                }
                return null;
            } catch (MessagingException me) {
                return me;
            }
        }

        /**
         * Reports the result of the check to the current callback
         */
        @Override
        protected void onPostExecute(MessagingException result) {
        	if (isCancelled()) return;
        	
        	// With no callback set, the result is dropped.
        	if(mCurrentCallback == null){ return ; }
        	
            // Success is reported as what 0, with the checked Account in obj.
            if (result == null) {
            	Log.e(TAG, "onPostExecute result is null!  STATE_CHECK_OK !!! YES  !!!");
    			Message msg = mCurrentCallback.obtainMessage(0);
    			msg.obj = mAccount;
    			mCurrentCallback.sendMessage(msg);
            } else {
            	// progress is only logged. The message text is the failure as the user reads it.
            	int progress = STATE_CHECK_ERROR;
            	int exType = result.getExceptionType();

    			// Failure is reported as what 1, with the exception type in arg1 and the
    			// getErrorString text in obj. For SECURITY_POLICIES_REQUIRED, obj becomes the
    			// Account, matching the account and policy already stored in SetupData.
    			Message msg = mCurrentCallback.obtainMessage(1);
    			msg.arg1 = exType;
    			msg.obj = getErrorString(mContext, result);

    			switch(exType){
    			case MessagingException.SECURITY_POLICIES_REQUIRED :
        			progress = STATE_CHECK_SHOW_SECURITY;
        			msg.obj = mAccount; break;
        		case MessagingException.AUTODISCOVER_AUTHENTICATION_FAILED : 
        			progress = STATE_AUTODISCOVER_AUTH_DIALOG; break;
        		case MessagingException.AUTODISCOVER_AUTHENTICATION_RESULT : 
        			progress = STATE_AUTODISCOVER_RESULT; break;
    			}
    			mCurrentCallback.sendMessage(msg);

        		Log.e(TAG, " progress ---- " + progress);
            }
        }
        
        @Override
        protected void onProgressUpdate(Integer... values) {
        	// Progress values are only logged.
        	if (isCancelled()) return;
        	
        	Log.e(TAG, " progress ---- " + values[0]);
        	
        	return ;
        }

    }

    /**
     * Carries the auto-discover outcome through the MessagingException return type of
     * AccountCheckTask; mHostAuth is set only on a successful discover. Because super(null) leaves
     * no message, getErrorString maps the authentication case to the plain auth text and the other
     * case to the generic server text.
     */
    public static class AutoDiscoverResults extends MessagingException {
        public final HostAuth mHostAuth;
        public AutoDiscoverResults(boolean authRequired, HostAuth hostAuth) {
            super(null);
            // Exception type 11 if authentication failed, 12 otherwise
            if (authRequired) {
                mExceptionType = MessagingException.AUTODISCOVER_AUTHENTICATION_FAILED;
            } else {
                mExceptionType = MessagingException.AUTODISCOVER_AUTHENTICATION_RESULT;
            }
            mHostAuth = hostAuth;
        }
    }
    
    /**
     * Read only by the SendOrSaveMessageTask constructor.
     */
    private final ArrayList<EmailContent.Attachment> mAttachments = new ArrayList<EmailContent.Attachment>();
    
    /**
     * Shared by all instances; a task is entered under its id when constructed and removed in
     * onSuccess.
     */
    private static final ConcurrentHashMap<Long, SendOrSaveMessageTask> sActiveSaveTasks
    	= new ConcurrentHashMap<Long, SendOrSaveMessageTask>();
    
    /**
     * An inner class, so its constructor can copy the enclosing mAttachments. doInBackground fills
     * a fresh draft, stores it in Drafts, links the attachments and then sends if mSend is true.
     */
    private class SendOrSaveMessageTask extends EmailAsyncTask<Void, Void, Long> {
        private final long mTaskId;
        private final boolean mSend;
        private final Context mContext;
        Account mAccount;
        String mTo;
        String mCc;
        String mBcc;
        String mSubject;
        String mText;
        String mDisplayName;
        EmailContent.Message mSource;
        boolean mIsForward;
        boolean mIncludeQuotedText;
        EmailContent.Message mDraft;
        Controller mController;
        Handler mCallback;
        final ArrayList<EmailContent.Attachment> mSendAttachments;

        public SendOrSaveMessageTask(long taskId, boolean send, Context context,
                Activity parentActivity, Account account, String to, String cc, String bcc,
                String subject, String text, String displayName, EmailContent.Message source,
                boolean isForward, boolean includeQuotedText, Handler callback) {
            super(null);
        	// Under the test monkey a send becomes a save, so the message stays in Drafts and
        	// onSuccess shows the saved toast.
        	if (send && ActivityManager.isUserAMonkey()) {
	            Log.d("Email", "Inhibiting send while monkey is in charge.");
	            send = false;
	        }
            
            mTaskId = taskId;
            mSend = send;
            mContext = context;
            mAccount = account;
            mTo = to;
            mCc = cc;
            mBcc = bcc;
            mSubject = subject;
            mText = text;
            mDisplayName = displayName;
            mIsForward = isForward;
            mIncludeQuotedText = includeQuotedText;
            mSource = source;
            mController = Controller.getInstance(parentActivity.getApplication());
            mCallback = callback;
            // This task's list is copied now, so clearing mAttachments for a later send leaves it
            // intact. The Attachment objects themselves are shared and are changed in
            // doInBackground.
            mSendAttachments = new ArrayList<EmailContent.Attachment>(mAttachments);
            // A new, unsaved message per task, so doInBackground reaches the saveToMailbox branch
            // for it.
            mDraft = new EmailContent.Message();
            sActiveSaveTasks.put(mTaskId, this);
        }

        /**
         * Holds only header and flag columns; body text and quoted parts go to the body row
         * separately.
         */
        private ContentValues getUpdateContentValues(EmailContent.Message msg) {
            ContentValues values = new ContentValues();
            values.put("timeStamp", msg.mTimeStamp);
            values.put("fromList", msg.mFrom);
            values.put("toList", msg.mTo);
            values.put("ccList", msg.mCc);
            values.put("bccList", msg.mBcc);
            values.put("subject", msg.mSubject);
            values.put("displayName", msg.mDisplayName);
            values.put("flagRead", msg.mFlagRead);
            values.put("flagLoaded", msg.mFlagLoaded);
            values.put("flagAttachment", msg.mFlagAttachment);
            values.put("flags", msg.mFlags);
            return values;
        }

        /**
         * Returns true, so onSuccess shows the saved toast whenever the task did not send.
         */
        private boolean shouldShowSaveToast() {
            return true;
        }

        /**
         * Fills the given message from the fields of this task.
         */
        private void updateMessage(EmailContent.Message draft, boolean hasAttachments,
                boolean sending) {
        	// An id is generated only when missing, so saving the same draft again keeps its
        	// Message-ID.
        	if (draft.mMessageId == null || draft.mMessageId.length() == 0) {
        	    draft.mMessageId = Utility.generateMessageId();
        	}
            draft.mTimeStamp = System.currentTimeMillis();
            // The sender is packed from the account's address and sender name.
            draft.mFrom = new Address(mAccount.getEmailAddress(), mAccount.getSenderName()).pack();
            draft.mTo = mTo;
            draft.mCc = mCc;
            draft.mBcc = mBcc;
            draft.mSubject = mSubject;
            draft.mText = mText;
            draft.mAccountKey = mAccount.mId;
            draft.mDisplayName = mDisplayName;
            draft.mFlagRead = true;
            draft.mFlagLoaded = 1;
            draft.mFlagAttachment = hasAttachments;

            // Add the quoted text portion
            if (mSource != null) {
                draft.mSourceKey = mSource.mId;
                draft.mHtmlReply = mSource.mHtml;
                draft.mTextReply = mSource.mText;

                final String sender = Address.unpackToString(mSource.mFrom);

                if (mIsForward) {
                    draft.mFlags |= 2;
                    mSubject = mSource.mSubject;
                    // draft.mTo, mCc and mSubject were copied above, so the saved draft keeps the
                    // caller's values. The source's recipients below only feed the forward header.
                    String to = Address.unpackToString(mSource.mTo);
                    String cc = Address.unpackToString(mSource.mCc);
                    draft.mIntroText = mContext.getString(R.string.message_compose_fwd_header_fmt,
                            mSubject, sender, (to != null) ? to : "",
                            (cc != null) ? cc : "");
                } else {
                    draft.mFlags |= 1;
                    draft.mIntroText = mContext.getString(R.string.message_compose_reply_header_fmt,
                            sender);
                }
            }

            // Flag 0x20000 records that quoted text is left out. When sending in that case, the
            // intro and both quoted bodies are dropped too, while a saved draft keeps them.
            if (mIncludeQuotedText) {
                draft.mFlags &= ~0x20000;
            } else {
                draft.mFlags |= 0x20000;
                if (sending) {
                    draft.mIntroText = null;
                    draft.mTextReply = null;
                    draft.mHtmlReply = null;
                }
            }
        }


        @Override
        protected Long doInBackground(Void... params) {
            synchronized (mDraft) {
                updateMessage(mDraft, mSendAttachments.size() > 0, mSend);

                boolean background = false;

                ContentResolver resolver = mContext.getContentResolver();

                // Create or update the message in the provider
                if (mDraft.isSaved()) {
                    Uri draftUri = ContentUris.withAppendedId(
                            EmailContent.Message.SYNCED_CONTENT_URI, mDraft.mId);
                    resolver.update(draftUri, getUpdateContentValues(mDraft), null, null);
                    ContentValues values = new ContentValues();
                    values.put("textContent", mDraft.mText);
                    values.put("textReply", mDraft.mTextReply);
                    values.put("htmlReply", mDraft.mHtmlReply);
                    values.put("introText", mDraft.mIntroText);
                    values.put("sourceMessageKey", mDraft.mSourceKey);
                    EmailContent.Body.updateBodyWithMessageId(mContext, mDraft.mId, values);
                } else {
                    mController.saveToMailbox(mDraft, Mailbox.TYPE_DRAFTS);
                }

                // Process the attachments
                for (EmailContent.Attachment attachment : mSendAttachments) {
                	// Trace: an attachment with no content URI and flag 0x100 clear gets flag 4
                	// and sets background, so a send shows the background-load toast.
                	if (attachment.mContentUri == null &&
                            (attachment.mFlags & 0x100) == 0) {
                        // Attachment without content: flag it for download
                        attachment.mFlags |= 4;
                        if (Email.DEBUG) {
                            Log.d("Email", "Requesting download of attachment #" + attachment.mId);
                        }
                        background = true;
                    }
                    if (!attachment.isSaved()) {
                        attachment.mMessageKey = mDraft.mId;
                        attachment.save(mContext);
                    } else if (attachment.mMessageKey != mDraft.mId) {
                        attachment.mMessageKey = mDraft.mId;
                        ContentValues cv = attachment.toContentValues();
                        cv.put("flags", attachment.mFlags);
                        cv.put("messageKey", mDraft.mId);
                        mContext.getContentResolver().insert(
                                EmailContent.Attachment.CONTENT_URI, cv);
                    }
                }

                if (mSend) {
                    if (background) {
                        Utility.showToast(mContext, R.string.message_view_attachment_background_load);
                    }
                    mController.sendMessage(mDraft);

                    // Update usage stats for the recipients
                    ArrayList<CharSequence> recipients = new ArrayList<CharSequence>();
                    // These are the task's fields, the recipients the caller gave.
                    recipients.add(mTo);
                    recipients.add(mCc);
                    recipients.add(mBcc);
                    new DataUsageStatUpdater(mContext).updateWithRfc822Address(recipients);
                }
                // Returns the draft's provider id; onSuccess receives it but does not use it.
                return mDraft.mId;
            }
        }


        @Override
        protected void onSuccess(Long messageId) {
        	// Sends what 10 to the callback for both send and save, before the task leaves
        	// sActiveSaveTasks.
        	mCallback.sendEmptyMessage(10);
        	
            sActiveSaveTasks.remove(mTaskId);
            // The saved toast appears only when the task saved rather than sent.
            if (!mSend && shouldShowSaveToast()) {
                Toast.makeText(mContext, R.string.message_saved_toast, Toast.LENGTH_LONG).show();
            }
        }
    }

}
