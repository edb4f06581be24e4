package com.zenlefen.email.activity;

import android.app.Fragment;

/**
 * Callback for a host told when a fragment is installed or removed.
 */
public interface FragmentInstallable {
    public void onInstallFragment(Fragment fragment);
    
    public void onUninstallFragment(Fragment fragment);
}
