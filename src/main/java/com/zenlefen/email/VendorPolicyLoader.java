package com.zenlefen.email;

import android.content.Context;

/**
 * The policy of the device's vendor for the mail app. No vendor package is installed with this
 * app, so every policy has its default.
 */
public class VendorPolicyLoader {

    private static VendorPolicyLoader sInstance;

    public static synchronized VendorPolicyLoader getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VendorPolicyLoader();
        }
        return sInstance;
    }

    /**
     * Whether the Exchange setup screens use the vendor's wording: not without a vendor policy.
     */
    public boolean useAlternateExchangeStrings() {
        return false;
    }
}
