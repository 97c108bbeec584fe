/*
 * Holds one notice: title, body, id, release time, accept type, state, a start date, a picture
 * address and a view address, all as Strings. Every getter returns its field unchanged except
 * getPicture_url, which turns null into "" and backslashes into slashes. Construction goes through
 * CREATOR and the protected Parcel constructor, the only constructor declared.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationBean implements Parcelable {

    private String notice_name;
    private String notice;
    private String guid;
    private String release_time;
    /**
     * accept_type and state are free-form Strings; nothing here limits them to a set of values.
     */
    private String accept_type;
    private String state;
    /**
     * The start date is held as text, with no parsing or validation.
     */
    private String dateSignDateStart;
    private String picture_url;
    /**
     * viewUrl is returned raw, without the slash normalization that the picture getter applies.
     */
    private String viewUrl;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getNotice_name() {
        return notice_name;
    }

    public void setNotice_name(String notice_name) {
        this.notice_name = notice_name;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDateSignDateStart() {
        return dateSignDateStart;
    }

    public void setDateSignDateStart(String dateSignDateStart) {
        this.dateSignDateStart = dateSignDateStart;
    }

    public String getAccept_type() {
        return accept_type;
    }

    public void setAccept_type(String accept_type) {
        this.accept_type = accept_type;
    }

    public String getPicture_url() {
        // A null picture address yields "", so a caller can call string methods on the result
        // directly.
        if (picture_url == null) {
            return "";
        }
        // Each backslash becomes one slash; for example, img\a.png reads back as img/a.png.
        return picture_url.replace("\\", "/");
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    protected NotificationBean(Parcel in) {
    }

    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel in) {
            return new NotificationBean(in);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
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
