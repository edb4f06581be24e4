package com.zenlefen.email.activity.setup;

import android.app.Activity;

/**
 * The base of the account setup screens (with the framework's action bar and fragments); the
 * state that they share is in {@link SetupData}.
 */
public class AccountSetupActivity extends Activity {
}
