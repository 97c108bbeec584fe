/*
 * Carries two int counts, booking and limit, each with a plain getter and setter; both default to
 * 0 when never set. It implements Parcelable, and its CREATOR builds instances from a Parcel.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BookingLimitBean implements Parcelable {

    /**
     * booking : 0
     * limit : 0
     */

    private int booking;
    /**
     * Nothing relates limit to booking, and either setter accepts any int, including negatives.
     */
    private int limit;

    public int getBooking() {
        return booking;
    }

    public void setBooking(int booking) {
        this.booking = booking;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected BookingLimitBean(Parcel in) {
    }

    public static final Creator<BookingLimitBean> CREATOR = new Creator<BookingLimitBean>() {
        @Override
        public BookingLimitBean createFromParcel(Parcel source) {
            return new BookingLimitBean(source);
        }

        @Override
        public BookingLimitBean[] newArray(int size) {
            return new BookingLimitBean[size];
        }
    };
}
