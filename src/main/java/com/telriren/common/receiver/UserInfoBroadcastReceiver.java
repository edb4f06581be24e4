/*
 * Answers two broadcast actions that share the app's login state. A user-info request copies the
 * logged-in user's data into a result bundle, or reports failure when no one is logged in. A
 * logout clears the login, turns off and empties the passcode and access-code preferences, and
 * rebuilds the database tables. configureAppStateFromReceivedBundle reads the same keys that
 * handleUserInfoRequest writes, rebuilding a LoginDatamodel and the username and installation
 * identifier from them.
 */
package com.telriren.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.common.R;
import com.telriren.common.activity.infra.ActivityCodes;
import com.telriren.common.appstate.Registry;
import com.telriren.common.dao.greendao.generated.DaoMaster;
import com.telriren.common.log.CsLog;
import com.telriren.common.log.EventLog;

/**
 * UserInfoBroadcastReceiver. Broadcast receiver that listens for intents regarding user info requests and logout.
 *
 */
public class UserInfoBroadcastReceiver extends BroadcastReceiver {

    /**
     * Handles the logout flow.
     *
     * @param context Context.
     * @param intent Intent containing information about the user.
     */
    private void handleLogout(Context context, Intent intent) {
        EventLog.trackEvent(Registry.sResources.getString(R.string.flurry_event_logout));
        EventLog.setUserName(null);

        // The login is cleared in both the client and the app state, so neither keeps the old
        // token.
        Registry.sCsContext.getClient().setLoginDatamodel(null);
        Registry.sAppState.setLoginDatamodel(null);

        //Reset passcode and access code values
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Registry.sApp).edit();
        editor.putBoolean(Registry.sResources.getString(R.string.pref_key_passcode_enabled), false);
        editor.putString(Registry.sResources.getString(R.string.pref_key_passcode_value), "");
        editor.putBoolean(Registry.sResources.getString(R.string.pref_key_access_code_enabled), false);
        editor.putString(Registry.sResources.getString(R.string.pref_key_access_code_value), "");
        // commit writes synchronously, so the reset values are stored before the tables are
        // dropped and the method returns.
        editor.commit();

        //If the DB exists
        if (Registry.sDb != null) {
            // The tables are recreated empty right after the drop, and the session cache is
            // cleared so it keeps no entities from the deleted rows.
            DaoMaster.dropAllTables(Registry.sDb, true);
            DaoMaster.createAllTables(Registry.sDb, true);
            Registry.sGreenDaoSession.clear();
        }
    }

    /**
     * Handles the user info request flow.
     *
     * @param context Context.
     * @param intent The received intent.
     */
    private void handleUserInfoRequest(Context context, Intent intent) {
        // In an ordered broadcast an earlier receiver may already have answered OK; that answer is
        // left untouched rather than overwritten.
        if (getResultCode() != ActivityCodes.USERINFO_RESULT_OK) {
            if (Registry.sAppState != null) {
                final LoginDatamodel loginDatamodel = Registry.sAppState.getLoginDatamodel();

                //If they are currently logged in then return the proper resultCode and fill the bundle with info
                if (loginDatamodel != null && !TextUtils.isEmpty(loginDatamodel.auth_token)) {
                    final String installationIdentifier = Registry.sCsContext.getClient().getDeviceId();

                    //Fill the user info bundle
                    final Bundle userInfoBundle = new Bundle();
                    userInfoBundle.putString("auth_token", loginDatamodel.auth_token);
                    userInfoBundle.putString("refresh_token", loginDatamodel.refresh_token);
                    userInfoBundle.putString("live_link", loginDatamodel.live_link);
                    // has_bookmarks may be null; TRUE.equals turns null into false so putBoolean
                    // gets a primitive.
                    userInfoBundle.putBoolean("has_bookmarks", Boolean.TRUE.equals(loginDatamodel.has_bookmarks));
                    userInfoBundle.putString("user_name", loginDatamodel.user_name);
                    userInfoBundle.putString("first_name", loginDatamodel.first_name);
                    userInfoBundle.putString("last_name", loginDatamodel.last_name);
                    userInfoBundle.putString("phone", loginDatamodel.phone);
                    userInfoBundle.putString("team_name", loginDatamodel.team_name);
                    // Features travel as a string; configureAppStateFromReceivedBundle turns it
                    // back with stringToFeatures.
                    userInfoBundle.putString("features", Registry.sAppState.featuresToString(loginDatamodel.features));
                    userInfoBundle.putString("device_id", installationIdentifier);
                    userInfoBundle.putString("username", Registry.sAppState.getUsername());
                    // Sets the code, an empty data string and the bundle in one call, so the
                    // sender receives all three.
                    setResult(ActivityCodes.USERINFO_RESULT_OK, "", userInfoBundle);
                } else {
                    // A missing login or an empty auth_token both count as logged out.
                    setResultCode(ActivityCodes.USERINFO_RESULT_FAILED);
                }
            } else {
                setResultCode(ActivityCodes.USERINFO_RESULT_FAILED);
            }
        }
    }

    /**
     * Takes the values of a login response bundle and constructs a login datamodel and configures the appstate.
     *
     * @param userInfoBundle The bundle containing the result of the login request from the external intent.
     */
    public static void configureAppStateFromReceivedBundle(Bundle userInfoBundle) {
        //Create a new login datamodel with the new information
        final LoginDatamodel loginDataModel = new LoginDatamodel();

        // The check runs before any field is read, so a bundle without a token throws and leaves
        // the app state unchanged.
        if (TextUtils.isEmpty(userInfoBundle.getString("auth_token"))) {
            throw new IllegalArgumentException("auth_token is empty");
        }
        CsLog.log("USER", "USER configure app state");
        loginDataModel.auth_token = userInfoBundle.getString("auth_token");
        loginDataModel.refresh_token = userInfoBundle.getString("refresh_token");
        loginDataModel.live_link = userInfoBundle.getString("live_link");
        // A bundle without the key gives false, the same value the sender writes for a null flag.
        loginDataModel.has_bookmarks = userInfoBundle.getBoolean("has_bookmarks", false);
        loginDataModel.user_name = userInfoBundle.getString("user_name");
        loginDataModel.first_name = userInfoBundle.getString("first_name");
        loginDataModel.last_name = userInfoBundle.getString("last_name");
        loginDataModel.phone = userInfoBundle.getString("phone");
        loginDataModel.team_name = userInfoBundle.getString("team_name");
        loginDataModel.features = Registry.sAppState.stringToFeatures(userInfoBundle.getString("features"));

        // Read from the sender's device_id, which came from its client's getDeviceId.
        final String installationIdentifier = userInfoBundle.getString("device_id");

        final String username = userInfoBundle.getString("username");

        //Set appstate values
        Registry.sAppState.setLoginDatamodel(loginDataModel);
        Registry.sAppState.setInstallationIdentifier(installationIdentifier);
        Registry.sAppState.setUsername(username);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CsLog.log("USER", "USER received intent");
        final String action = intent.getAction();

        // The action is compared constant-first, so a null action matches neither branch and the
        // intent is ignored.
        if ("com.telriren.common.ACTION_USERINFO".equals(action)) {
            handleUserInfoRequest(context, intent);
        } else if ("com.telriren.common.ACTION_LOGOUT".equals(action)) {
            handleLogout(context, intent);
        }
    }
}
