package com.telriren.common.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.telriren.api.context.TelrirenApi;
import com.telriren.api.context.TelrirenContext;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.security.Encrypter;

/**
 * This is a Registry class. Basically it's a place for objects to be looked up
 * by an application constants, modules or by anyone that needs to get a
 * reference to them.
 */
public class Registry {

    /**
     * Plain static fields with no synchronization. Each one is null until it is assigned.
     */
    public static Class<?> sMainActivityClass;

    public static String sFlurryApiKey;
    public static String sNewRelicAppKey;
    public static UIAttributeRegistry uiAttributeRegistry;

    // Object values
    public static Application sApp;

    /**
     * AppState passes this to LogoutCompleter when a stored token cannot be decrypted.
     */
    public static Activity sCurrentActivity;

    public static AppState sAppState;

    public static TelrirenContext sCsContext;
    public static TelrirenApi sApi;

    /**
     * Must be set before AppState loads or saves a login, because tokens are encrypted with it.
     */
    public static Encrypter sEncrypter;
    public static SQLiteDatabase sDb;
    public static DaoSession sGreenDaoSession;

    public static Resources sResources;
}
