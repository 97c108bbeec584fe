/*
 * Holds one news item: release time as text, cover address, title, id and the summary held in
 * strNotice. Only the cover getter transforms its value; the others return their fields as set.
 * Instances come from a Parcel through CREATOR.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NewsBean implements Parcelable {

    /**
     * The release time stays a String; no parsing or format check happens here.
     */
    private String dateReleaseTime;
    private String strCoverUrl;
    private String strNewsName;
    private String guid;
    private String strNotice; //简介

    public String getStrNotice() {
        return strNotice;
    }

    public void setStrNotice(String strNotice) {
        this.strNotice = strNotice;
    }

    public String getDateReleaseTime() {
        return dateReleaseTime;
    }

    public void setDateReleaseTime(String dateReleaseTime) {
        this.dateReleaseTime = dateReleaseTime;
    }

    public String getStrCoverUrl() {
        // Returns "" for a null cover, so callers get a string, not null.
        if (strCoverUrl == null) {
            return "";
        }
        // This only swaps each backslash for a slash, so two backslashes in a row become two
        // slashes. Doubled slashes are not collapsed here.
        return strCoverUrl.replace("\\", "/");
    }

    public void setStrCoverUrl(String strCoverUrl) {
        this.strCoverUrl = strCoverUrl;
    }

    public String getStrNewsName() {
        return strNewsName;
    }

    public void setStrNewsName(String strNewsName) {
        this.strNewsName = strNewsName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }


    protected NewsBean(Parcel in) {
    }

    public static final Creator<NewsBean> CREATOR = new Creator<NewsBean>() {
        @Override
        public NewsBean createFromParcel(Parcel in) {
            return new NewsBean(in);
        }

        @Override
        public NewsBean[] newArray(int size) {
            return new NewsBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
