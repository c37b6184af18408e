/*
 * Stand-in for the Cast SDK's CastDevice: a receiver device, here a presentation display of this
 * machine (its id is the display id, its friendly name the display's name). The route that
 * publishes it carries it in its extras.
 */
package com.google.android.gms.cast;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CastDevice implements Parcelable {
    static final String EXTRA_CAST_DEVICE = "com.google.android.gms.cast.EXTRA_CAST_DEVICE";

    private final String mDeviceId;
    private final String mFriendlyName;

    public CastDevice(String deviceId, String friendlyName) {
        mDeviceId = deviceId;
        mFriendlyName = friendlyName;
    }

    public static CastDevice getFromBundle(Bundle extras) {
        if (extras == null) {
            return null;
        }
        extras.setClassLoader(CastDevice.class.getClassLoader());
        return extras.getParcelable(EXTRA_CAST_DEVICE);
    }

    /** Puts this device into a route's extras, where getFromBundle finds it. */
    public void putInBundle(Bundle bundle) {
        bundle.putParcelable(EXTRA_CAST_DEVICE, this);
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CastDevice && mDeviceId.equals(((CastDevice) o).mDeviceId);
    }

    @Override
    public int hashCode() {
        return mDeviceId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDeviceId);
        dest.writeString(mFriendlyName);
    }

    public static final Creator<CastDevice> CREATOR = new Creator<CastDevice>() {
        @Override
        public CastDevice createFromParcel(Parcel in) {
            return new CastDevice(in.readString(), in.readString());
        }

        @Override
        public CastDevice[] newArray(int size) {
            return new CastDevice[size];
        }
    };
}
