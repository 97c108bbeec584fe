/*
 * Records one user's sign-up: identifying strings, a companion count, a sign time, a link to a
 * time slot by guid, and status codes each stored beside a display string. All accessors pass
 * values through unchanged, so int fields read 0 and String fields read null until set. Like the
 * other records here it implements Parcelable with a CREATOR that builds instances from a Parcel.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ActivitySignBean implements Parcelable {
    /**
     * strGuid : string
     * strUserName : string
     * strUserTelephone : string
     * strUserId : string
     * numWithPerson : 0
     * numSignStatus : 0
     * viewSignStatus : string
     * dateSignTime : 2018-05-19 17:12:36
     * strTimeGuid : string
     * numCancelStatus : 0
     * numStatus : 0
     * viewStatus : string
     * viewTime : string
     */

    private String strGuid;
    private String strUserName;
    private String strUserTelephone;
    private String strUserId;
    /**
     * Primitive int: 0 means both unset and none, and the setter accepts any int, negatives
     * included.
     */
    private int numWithPerson;
    /**
     * Each numeric status has a text partner (numSignStatus with viewSignStatus, numStatus with
     * viewStatus); the class keeps no link between them, so setting a code never updates its text.
     */
    private int numSignStatus;
    private String viewSignStatus;
    /**
     * Kept as raw text; nothing here parses it, and viewTime below is a separate field with no
     * conversion between the two.
     */
    private String dateSignTime;
    private String strTimeGuid;
    /**
     * Another int status with no text partner in this class; defaults to 0 when never set.
     */
    private int numCancelStatus;
    private int numStatus;
    private String viewStatus;
    private String viewTime;

    public String getStrGuid() {
        return strGuid;
    }

    public void setStrGuid(String strGuid) {
        this.strGuid = strGuid;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrUserTelephone() {
        return strUserTelephone;
    }

    public void setStrUserTelephone(String strUserTelephone) {
        this.strUserTelephone = strUserTelephone;
    }

    public String getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
    }

    public int getNumWithPerson() {
        return numWithPerson;
    }

    public void setNumWithPerson(int numWithPerson) {
        this.numWithPerson = numWithPerson;
    }

    public int getNumSignStatus() {
        return numSignStatus;
    }

    public void setNumSignStatus(int numSignStatus) {
        this.numSignStatus = numSignStatus;
    }

    public String getViewSignStatus() {
        return viewSignStatus;
    }

    public void setViewSignStatus(String viewSignStatus) {
        this.viewSignStatus = viewSignStatus;
    }

    public String getDateSignTime() {
        return dateSignTime;
    }

    public void setDateSignTime(String dateSignTime) {
        this.dateSignTime = dateSignTime;
    }

    public int getNumCancelStatus() {
        return numCancelStatus;
    }

    public void setNumCancelStatus(int numCancelStatus) {
        this.numCancelStatus = numCancelStatus;
    }

    public int getNumStatus() {
        return numStatus;
    }

    public void setNumStatus(int numStatus) {
        this.numStatus = numStatus;
    }

    public String getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(String viewStatus) {
        this.viewStatus = viewStatus;
    }

    public String getViewTime() {
        return viewTime;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }

    public String getStrTimeGuid() {
        return strTimeGuid;
    }

    public void setStrTimeGuid(String strTimeGuid) {
        this.strTimeGuid = strTimeGuid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ActivitySignBean(Parcel in) {
    }

    /**
     * Android looks this field up by name when unparceling; newArray returns a null-filled array
     * of the given size.
     */
    public static final Creator<ActivitySignBean> CREATOR = new Creator<ActivitySignBean>() {
        @Override
        public ActivitySignBean createFromParcel(Parcel source) {
            return new ActivitySignBean(source);
        }

        @Override
        public ActivitySignBean[] newArray(int size) {
            return new ActivitySignBean[size];
        }
    };
}
