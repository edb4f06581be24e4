/*
 * Holds the username and password typed into a login form, notifies observers when either one
 * changes, and round-trips both through a Bundle under the public DATA_KEY constants.
 */
package com.telriren.common.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.telriren.common.model.infra.ObservableModel;

public class LoginModel extends ObservableModel {

    public static String DATA_KEY_LOGIN_USER = "loginmodel-username";
    public static String DATA_KEY_LOGIN_PASSWORD = "loginmodel-password";

    private String mUsername = "";
    private String mPassword = "";

    public String getPassword() {
        return mPassword;
    }

    public String getUsername() {
        return mUsername;
    }

    /**
     * Both fields must be non-empty; TextUtils.isEmpty also treats null as empty.
     */
    public boolean loginButtonEnabled() {
        return !TextUtils.isEmpty(mUsername) && !TextUtils.isEmpty(mPassword);
    }

    /**
     * A missing key restores as an empty string; a null Bundle leaves the current values.
     */
    public void restoreInstanceState(Bundle args) {
        if (args != null) {
            mUsername = args.getString(DATA_KEY_LOGIN_USER);
            if (mUsername == null) {
                mUsername = "";
            }

            mPassword = args.getString(DATA_KEY_LOGIN_PASSWORD);
            if (mPassword == null) {
                mPassword = "";
            }
        }
    }

    /**
     * A null Bundle is ignored.
     */
    public void saveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString(DATA_KEY_LOGIN_USER, mUsername);
            outState.putString(DATA_KEY_LOGIN_PASSWORD, mPassword);
        }
    }

    public void setPassword(String password) {
        mPassword = password;
        notifyObservers();
    }

    public void setUsername(String username) {
        mUsername = username;
        notifyObservers();
    }
}
