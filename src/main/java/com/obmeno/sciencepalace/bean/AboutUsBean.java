/*
 * Holds two text values, an about-us text and a contact text, each read and written through a
 * plain getter and setter with no checks, so either may be null. It implements Android's
 * Parcelable, and its CREATOR builds instances through the protected Parcel constructor.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AboutUsBean implements Parcelable {

    /**
     * aboutus : 关于我们内容
     * contact : 联系我们
     */

    private String aboutus;
    private String contact;

    public String getAboutus() {
        return aboutus;
    }

    public void setAboutus(String aboutus) {
        this.aboutus = aboutus;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected AboutUsBean(Parcel in) {
    }

    /**
     * Android finds this static field by the name CREATOR when unparceling; newArray returns an
     * array of the requested size whose slots all start as null.
     */
    public static final Creator<AboutUsBean> CREATOR = new Creator<AboutUsBean>() {
        @Override
        public AboutUsBean createFromParcel(Parcel source) {
            return new AboutUsBean(source);
        }

        @Override
        public AboutUsBean[] newArray(int size) {
            return new AboutUsBean[size];
        }
    };
}
