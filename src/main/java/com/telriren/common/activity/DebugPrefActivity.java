/*
 * Lets a developer view and edit the API base URL stored in default shared preferences under
 * "pref_key_base_url". onCreate loads the preference screen and shows the stored URL, or a
 * default, as the summary. When that key changes, the callback appends a trailing slash if needed
 * and refreshes the summary.
 */
package com.telriren.common.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.telriren.common.R;
import com.telriren.common.activity.infra.BasePreferenceActivity;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;

public class DebugPrefActivity extends BasePreferenceActivity implements LoggedOutActivityMarker {

    private EditTextPreference mBaseUrlPref;

    @Override
    @SuppressLint("CommitPrefEdits")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.debug_settings_prefs);

        // The change callback reads and rewrites the text through this field, so it must be set
        // here; the cast assumes the resource declares this key as an EditTextPreference.
        mBaseUrlPref = (EditTextPreference) getPreferenceManager().findPreference("pref_key_base_url");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // Uses the same key and default that other readers of the base URL are expected to use, so
        // the summary matches what is in effect before the user edits anything.
        String currentUrl = pref.getString("pref_key_base_url", "https://api.service.example/");
        mBaseUrlPref.setSummary(currentUrl);
        getActionBar().setTitle(R.string.pref_settings_debug_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up/home item closes the screen; any other item returns false, so it is left to
            // other handlers.
            case android.R.id.home:
                finish();
                return true;

            default:
                return false;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored; only the base URL is normalized and resummarized.
        if ("pref_key_base_url".equals(key)) {
            String url = mBaseUrlPref.getText();
            StringBuilder sb = new StringBuilder(url);
            // Keep the base URL ending in a slash
            if (url.length() > 0 && url.charAt(url.length() - 1) != '/') {
                sb = sb.append('/');
                mBaseUrlPref.setText(sb.toString());
            }
            mBaseUrlPref.setSummary(mBaseUrlPref.getText());
        }
    }

}
