/*
 * Keeps the signed-in session and device state for the app. The login model is loaded lazily from
 * the private "auth" preferences file and cached in memory; its tokens are encrypted through
 * Registry.sEncrypter when written and decrypted when loaded. A per-installation UUID lives in a
 * separate "uuid" file, and the latest GPS fix comes from a listener registered in the
 * constructor. Name, phone, team and link getters read the cached model when one exists and
 * otherwise fall back to stored preferences. Feature access lists are stored as one
 * "name,access;name,access" string and are refreshed when a successful features request arrives on
 * the event bus.
 */
package com.telriren.common.appstate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.telriren.api.datamodel.FeatureDatamodel;
import com.telriren.api.datamodel.FeaturesDatamodel;
import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.request.impl.FeaturesRequest;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.security.EncryptionException;
import com.telriren.common.util.CompatUtil;
import com.telriren.common.util.LogoutCompleter;

import de.greenrobot.event.EventBus;

import java.util.UUID;

@SuppressLint("NewApi")
public class AppState {

    /**
     * The uuid file is separate from the auth file, so clearing login keys never touches the
     * installation identifier.
     */
    private static String SHARED_PREFS_FILE_UUID = "uuid";
    private static String SHARED_PREFS_FILE_AUTH = "auth";

    private static String SHARED_PREFS_KEY_UUID = "uuid";

    private static String SHARED_PREFS_KEY_TOKEN = "token";
    private static String SHARED_PREFS_KEY_REFRESH = "refresh_token";
    private static String SHARED_PREFS_KEY_EXP = "token_expiration";
    private static String SHARED_PREFS_KEY_LINK = "live_link";
    private static String SHARED_PREFS_KEY_HASMARKS = "has_bookmarks";
    private static String SHARED_PREFS_KEY_FULLNAME = "name";
    private static String SHARED_PREFS_KEY_FIRSTNAME = "first_name";
    private static String SHARED_PREFS_KEY_LASTNAME = "last_name";
    private static String SHARED_PREFS_KEY_PHONE = "phone";
    private static String SHARED_PREFS_KEY_TEAMNAME = "team_name";
    private static String SHARED_PREFS_KEY_USERNAME = "username";
    private static String SHARED_PREFS_KEY_FEATURES = "features";

    private final Context mContext;
    /**
     * Null until getLoginDatamodel loads it or setLoginDatamodel assigns it, and null again after
     * a logout or a failed decryption; while it is null, the profile getters read preferences
     * instead.
     */
    private LoginDatamodel mLoginDatamodel;
    private String mUuid;
    /**
     * Boxed so that null can mean no fix has arrived yet; getLatitude and getLongitude may
     * therefore return null.
     */
    private Double mLatitude = null;
    private Double mLongitude = null;

    /**
     * Only onLocationChanged acts: it overwrites both coordinates on each GPS update.
     */
    private final LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            mLongitude = location.getLongitude();
            mLatitude = location.getLatitude();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public AppState(Context context) {
        mContext = context;

        // The location calls throw SecurityException when the location permission is missing. The
        // coordinates then stay null and construction continues to the event bus registration.
        try {
            LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc != null) {
                mLongitude = loc.getLongitude();
                mLatitude = loc.getLatitude();
            }
            // Asks for updates at most every 3600000 ms (one hour) and only after a move of at
            // least 1000 metres.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3600000, 1000, mLocationListener);
        } catch (SecurityException se) {
            // Location permission not granted, do nothing
        }

        // Registration makes the bus deliver DataUpdateEvent to onEventBackgroundThread on a
        // background thread.
        EventBus.getDefault().register(this);
    }

    private void apply(SharedPreferences.Editor editor) {
        CompatUtil.editorApply(editor);
    }

    /**
     * Clears every stored login field except the username key, so a value saved by setUsername
     * survives logout and failed encryption.
     */
    private void removeAllLogin(SharedPreferences.Editor editor) {
        editor.remove(SHARED_PREFS_KEY_TOKEN);
        editor.remove(SHARED_PREFS_KEY_REFRESH);
        editor.remove(SHARED_PREFS_KEY_EXP);
        editor.remove(SHARED_PREFS_KEY_LINK);
        editor.remove(SHARED_PREFS_KEY_HASMARKS);
        editor.remove(SHARED_PREFS_KEY_FULLNAME);
        editor.remove(SHARED_PREFS_KEY_FIRSTNAME);
        editor.remove(SHARED_PREFS_KEY_LASTNAME);
        editor.remove(SHARED_PREFS_KEY_PHONE);
        editor.remove(SHARED_PREFS_KEY_TEAMNAME);
        editor.remove(SHARED_PREFS_KEY_FEATURES);
    }

    /**
     * Example: models {a,1} and {b,2} become "a,1;b,2" once the trailing ";" is trimmed. A null
     * array and an empty array both give "". The format must stay in step with stringToFeatures.
     */
    public String featuresToString(FeatureDatamodel[] datamodels) {
        if (datamodels != null) {
            StringBuilder builder = new StringBuilder();

            for (FeatureDatamodel datamodel : datamodels) {
                builder
                        .append(datamodel.name)
                        .append(",")
                        .append(datamodel.access)
                        .append(";");
            }

            if (builder.length() > 0) {
                // delete last ";"
                builder.replace(builder.length() - 1, builder.length(), "");
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Reads mLoginDatamodel directly, so it never triggers the lazy load. It returns true when no
     * model or feature list is present or no entry matches; a matching entry disables the feature
     * only when its access equals the REVOKED value, and the first match decides.
     */
    public boolean getFeatureEnabled(FeatureDatamodel.NameType name) {
        if (mLoginDatamodel == null || mLoginDatamodel.features == null) {
            return true;
        }

        for (FeatureDatamodel datamodel : mLoginDatamodel.features) {
            if (name.val.equals(datamodel.name)) {
                return !FeatureDatamodel.AccessType.REVOKED.val.equals(datamodel.access);
            }
        }

        return true;
    }

    /**
     * A missing or empty stored value causes a random UUID to be generated and saved, so later
     * calls and launches return the same value. Synchronization stops two threads from generating
     * different IDs at once.
     */
    public synchronized String getInstallationIdentifier() {
        if (mUuid == null) {
            SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_UUID, Context.MODE_PRIVATE);
            mUuid = login.getString(SHARED_PREFS_KEY_UUID, null);

            if (TextUtils.isEmpty(mUuid)) {
                mUuid = UUID.randomUUID().toString();

                SharedPreferences.Editor editor = login.edit();
                editor.putString(SHARED_PREFS_KEY_UUID, mUuid);
                apply(editor);
            }
        }
        return mUuid;
    }

    public Double getLatitude() {
        return mLatitude;
    }

    /**
     * Returns "" when neither the cached model nor preferences hold a link.
     */
    public String getLink() {
        if (mLoginDatamodel != null && mLoginDatamodel.live_link != null) {
            return mLoginDatamodel.live_link;
        } else {
            SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_AUTH, Context.MODE_PRIVATE);
            return login.getString(SHARED_PREFS_KEY_LINK, "");
        }
    }

    /**
     * On the first call, builds the model from the auth file. Once a model is cached, later calls
     * return it without touching preferences.
     */
    public synchronized LoginDatamodel getLoginDatamodel() {
        if (mLoginDatamodel == null) {
            mLoginDatamodel = new LoginDatamodel();

            SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_AUTH, Context.MODE_PRIVATE);
            mLoginDatamodel.auth_token = login.getString(SHARED_PREFS_KEY_TOKEN, null);
            mLoginDatamodel.refresh_token = login.getString(SHARED_PREFS_KEY_REFRESH, null);
            mLoginDatamodel.live_link = login.getString(SHARED_PREFS_KEY_LINK, null);
            mLoginDatamodel.has_bookmarks = login.getBoolean(SHARED_PREFS_KEY_HASMARKS, false);
            mLoginDatamodel.user_name = login.getString(SHARED_PREFS_KEY_FULLNAME, "");
            mLoginDatamodel.first_name = login.getString(SHARED_PREFS_KEY_FIRSTNAME, "");
            mLoginDatamodel.last_name = login.getString(SHARED_PREFS_KEY_LASTNAME, "");
            mLoginDatamodel.phone = login.getString(SHARED_PREFS_KEY_PHONE, "");
            mLoginDatamodel.team_name = login.getString(SHARED_PREFS_KEY_TEAMNAME, "");
            mLoginDatamodel.features = stringToFeatures(login.getString(SHARED_PREFS_KEY_FEATURES, ""));

            // An empty stored token means there is no session. setLoginDatamodel(null) discards
            // the half-filled model and wipes the stored fields, so the next call repeats this
            // load and again returns null.
            if (TextUtils.isEmpty(mLoginDatamodel.auth_token)) {
                setLoginDatamodel(null);
                return null;
            } else {
                try {
                    mLoginDatamodel.auth_token = Registry.sEncrypter.decrypt(mLoginDatamodel.auth_token);
                    mLoginDatamodel.refresh_token = Registry.sEncrypter.decrypt(mLoginDatamodel.refresh_token);
                } catch (EncryptionException e) {
                    e.printStackTrace();
                    mLoginDatamodel.auth_token = null;
                    setLoginDatamodel(null);
                    LogoutCompleter.handleDecryptedTokenException(Registry.sCurrentActivity);
                    return null;
                }
            }

        }
        return mLoginDatamodel;
    }

    public Double getLongitude() {
        return mLongitude;
    }

    /**
     * Unlike getLoginDatamodel, this fallback neither loads nor caches a model.
     */
    public String getName() {
        if (mLoginDatamodel != null) {
            return mLoginDatamodel.user_name;
        } else {
            SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_AUTH, Context.MODE_PRIVATE);
            return login.getString(SHARED_PREFS_KEY_FULLNAME, "");
        }
    }

    public String getPhone() {
        if (mLoginDatamodel != null) {
            return mLoginDatamodel.phone;
        } else {
            SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_AUTH, Context.MODE_PRIVATE);
            return login.getString(SHARED_PREFS_KEY_PHONE, "");
        }
    }

    public String getTeamName() {
        if (mLoginDatamodel != null) {
            return mLoginDatamodel.team_name;
        } else {
            SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_AUTH, Context.MODE_PRIVATE);
            return login.getString(SHARED_PREFS_KEY_TEAMNAME, "");
        }
    }

    /**
     * The username sits outside the login model and is read from preferences on every call.
     */
    public String getUsername() {
        SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_AUTH, Context.MODE_PRIVATE);
        return login.getString(SHARED_PREFS_KEY_USERNAME, "");
    }

    /**
     * The lock spans loading, updating and saving, so a concurrent setLoginDatamodel cannot
     * interleave; the synchronized calls inside reenter the same monitor. With no session, the
     * received features are dropped.
     */
    public void onEventBackgroundThread(DataUpdateEvent event) {
        if (event.isForRequestAndSuccess(FeaturesRequest.class)) {
            FeaturesDatamodel datamodel = (FeaturesDatamodel) event.getDatamodel();
            synchronized (this) {
                LoginDatamodel loginDatamodel = getLoginDatamodel();
                if (loginDatamodel != null) {
                    loginDatamodel.features = datamodel.features;
                    setLoginDatamodel(loginDatamodel);
                }
            }
        }
    }

    /**
     * Replaces both the cached and the stored identifier, so getInstallationIdentifier returns
     * this value from now on.
     */
    public synchronized void setInstallationIdentifier(String uuid) {
        mUuid = uuid;

        SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_UUID, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = login.edit();
        editor.putString(SHARED_PREFS_KEY_UUID, uuid);
        apply(editor);
    }


    /**
     * A null argument clears the stored login fields. If either encryption throws, every login
     * field is removed instead, yet mLoginDatamodel still holds the given model, so in-memory
     * getters keep returning its values.
     */
    public synchronized void setLoginDatamodel(LoginDatamodel loginDatamodel) {
        mLoginDatamodel = loginDatamodel;

        SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_AUTH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = login.edit();
        if (loginDatamodel != null) {
            try {
                String encryptedToken = Registry.sEncrypter.encrypt(loginDatamodel.auth_token);
                editor.putString(SHARED_PREFS_KEY_TOKEN, encryptedToken);
                String encryptedRefresh = Registry.sEncrypter.encrypt(loginDatamodel.refresh_token);
                editor.putString(SHARED_PREFS_KEY_REFRESH, encryptedRefresh);
                editor.putString(SHARED_PREFS_KEY_LINK, loginDatamodel.live_link);
                // A null has_bookmarks is stored as false.
                editor.putBoolean(SHARED_PREFS_KEY_HASMARKS, Boolean.TRUE.equals(loginDatamodel.has_bookmarks));
                editor.putString(SHARED_PREFS_KEY_FULLNAME, loginDatamodel.user_name);
                editor.putString(SHARED_PREFS_KEY_FIRSTNAME, loginDatamodel.first_name);
                editor.putString(SHARED_PREFS_KEY_LASTNAME, loginDatamodel.last_name);
                editor.putString(SHARED_PREFS_KEY_PHONE, loginDatamodel.phone);
                editor.putString(SHARED_PREFS_KEY_TEAMNAME, loginDatamodel.team_name);
                editor.putString(SHARED_PREFS_KEY_FEATURES, featuresToString(loginDatamodel.features));

            } catch (EncryptionException e) {
                removeAllLogin(editor);
            }
        } else {
            removeAllLogin(editor);
        }
        apply(editor);
    }

    /**
     * A null username removes the stored key, so getUsername then returns "".
     */
    public void setUsername(String username) {
        SharedPreferences login = mContext.getSharedPreferences(SHARED_PREFS_FILE_AUTH, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = login.edit();

        if (username != null) {
            editor.putString(SHARED_PREFS_KEY_USERNAME, username);
        } else {
            editor.remove(SHARED_PREFS_KEY_USERNAME);
        }

        apply(editor);
    }

    /**
     * Inverse of featuresToString: "a,1;b,2" gives models {a,1} and {b,2}. Null or empty input
     * gives null, which getFeatureEnabled treats as every feature enabled. An entry without a
     * comma makes values[1] throw ArrayIndexOutOfBoundsException.
     */
    public FeatureDatamodel[] stringToFeatures(String features) {
        if (!TextUtils.isEmpty(features)) {
            String[] lines = features.split(";");
            FeatureDatamodel[] datamodels = new FeatureDatamodel[lines.length];
            for (int count = 0; count < lines.length; count++) {
                String line = lines[count];
                FeatureDatamodel datamodel = new FeatureDatamodel();
                String[] values = line.split(",");
                datamodel.name = values[0];
                datamodel.access = values[1];
                datamodels[count] = datamodel;
            }
            return datamodels;
        }

        return null;
    }
}
