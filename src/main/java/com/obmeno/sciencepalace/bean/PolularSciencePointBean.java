/*
 * Wraps one point name and carries it across a Parcel as a single string, written and read in one
 * step. PolularScienceBean relies on this CREATOR to rebuild its point list.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PolularSciencePointBean implements Parcelable {

    private String pointName;

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    protected PolularSciencePointBean(Parcel in) {
        // Reads exactly the one string that writeToParcel writes; a null name survives the round
        // trip as null.
        pointName = in.readString();
    }

    public static final Creator<PolularSciencePointBean> CREATOR = new Creator<PolularSciencePointBean>() {
        @Override
        public PolularSciencePointBean createFromParcel(Parcel in) {
            return new PolularSciencePointBean(in);
        }

        @Override
        public PolularSciencePointBean[] newArray(int size) {
            return new PolularSciencePointBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pointName);
    }
}
