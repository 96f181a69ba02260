package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Argument of ILTERootService.initialize: the id of the app registering with the root service.
 * It has no JSON form; the id alone crosses the parcel.
 */
public class InitializeRoot implements Parcelable {

    private String appId;

    public static final Parcelable.Creator<InitializeRoot> CREATOR = new Parcelable.Creator<InitializeRoot>() {

        @Override
        public InitializeRoot createFromParcel(Parcel source) {
            return new InitializeRoot(source);
        }

        @Override
        public InitializeRoot[] newArray(int size) {
            return new InitializeRoot[size];
        }
    };

    InitializeRoot(Parcel in) {
        appId = in.readString();
    }

    public InitializeRoot(String appId) {
        this.appId = appId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
    }
}
