/*
 * Carries a single picture URL between screens. writeToParcel writes pic_url, the Parcel
 * constructor reads it back, and CREATOR builds instances from a Parcel.
 */
package com.elvalio.net.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of a device guide (handed between screens in an Intent).
 */
public class PictureData implements Parcelable {
    private String pic_url;

    public PictureData() {
    }

    protected PictureData(Parcel in) {
        // Reads must follow the order of writeToParcel, so a new field has to be added in both
        // places at the same position.
        pic_url = in.readString();
    }

    public String getPic_url() {
        return pic_url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pic_url);
    }

    public static final Creator<PictureData> CREATOR = new Creator<PictureData>() {
        @Override
        public PictureData createFromParcel(Parcel in) {
            return new PictureData(in);
        }

        @Override
        public PictureData[] newArray(int size) {
            return new PictureData[size];
        }
    };
}
