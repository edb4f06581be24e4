/*
 * Stand-in for the outside email library's com.android.emailcommon.provider.Policy (no registry
 * serves it): the security policy that an Exchange server asks for. The app only hands it on.
 */
package com.android.emailcommon.provider;

import android.os.Parcel;
import android.os.Parcelable;

public final class Policy implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Parcelable.Creator<Policy> CREATOR = new Parcelable.Creator<Policy>() {
        @Override
        public Policy createFromParcel(Parcel in) {
            return new Policy();
        }

        @Override
        public Policy[] newArray(int size) {
            return new Policy[size];
        }
    };
}
