package com.zenlefen.email;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.telriren.api.context.TelrirenApi;
import com.telriren.appcontext.CSContext;
import com.telriren.common.appstate.AppState;
import com.telriren.common.appstate.Registry;
import com.telriren.common.appstate.UIAttributeRegistry;
import com.telriren.common.dao.greendao.generated.DaoMaster;
import com.telriren.common.dao.greendao.wrapper.BaseGreenDaoWrapper;
import com.telriren.common.passcode.PasscodeManager;
import com.telriren.common.security.Encrypter;
import com.telriren.common.util.BackgroundStateTracker;
import com.telriren.mail.activity.MailActivity;
import com.zenlefen.email.service.MailService;

/**
 * The application: sets up what the screens look up in Registry (app state, the service's API
 * client and its greenDAO cache) before any of them starts.
 */
public class Email extends Application {

	public static boolean DEBUG = false;

	private static final String CS_DATABASE_NAME = "telriren.db";

	private static Email sInstance;

	/**
	 * The service's API client; the same one as Registry.sApi.
	 */
	public TelrirenApi mCsApi;

	public static Email getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;

		Registry.sApp = this;
		Registry.sResources = getResources();
		Registry.sMainActivityClass = MailActivity.class;
		Registry.sEncrypter = new Encrypter(this);
		// AppState asks for location updates, which needs this (the main) thread's looper.
		Registry.sAppState = new AppState(this);

		Registry.sDb = new DaoMaster.DevOpenHelper(this, CS_DATABASE_NAME, null).getWritableDatabase();
		Registry.sGreenDaoSession = new DaoMaster(Registry.sDb).newSession();
		BaseGreenDaoWrapper.init(Registry.sGreenDaoSession);

		Registry.sCsContext = new CSContext(this, Registry.sAppState, Registry.sGreenDaoSession);
		mCsApi = new TelrirenApi(Registry.sCsContext);
		Registry.sApi = mCsApi;
		// Asks for the passcode when the app comes back to the foreground.
		BackgroundStateTracker.setListener(new PasscodeManager(this));

		UIAttributeRegistry.sRobotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
		UIAttributeRegistry.sRobotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
		UIAttributeRegistry.sRobotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
		UIAttributeRegistry.sRobotoCondensedRegular = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
		UIAttributeRegistry.sRobotoCondensedBold = Typeface.create("sans-serif-condensed", Typeface.BOLD);
	}

	/**
	 * Called when accounts have been added or changed, to start or stop the mail services with
	 * them: with accounts, MailService checks their mail.
	 */
	public static void setServicesEnabledSync(Context context) {
		Intent mailService = new Intent(context, MailService.class);
		if (EmailContent.count(context, Account.CONTENT_URI) > 0) {
			context.startService(mailService);
		} else {
			context.stopService(mailService);
		}
	}
}
