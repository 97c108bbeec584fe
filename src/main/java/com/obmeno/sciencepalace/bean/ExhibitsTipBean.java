/*
 * Holds a tip record: code, name, note, parent id, id, an int order and an int type, each with a
 * plain getter and setter. Instances come either from a Parcel through CREATOR or from the public
 * no-arg constructor, which lets code build an empty instance and fill it with setters.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExhibitsTipBean implements Parcelable {

    private String sys_code;
    private String note;
    private String parent_guid;
    private int taborder;
    private String guid;
    private String sys_name;
    private int sys_type;

    /**
     * Leaves every String field null and both int fields 0 until the setters run.
     */
    public ExhibitsTipBean() {
    }

    public String getSys_code() {
        return sys_code;
    }

    public void setSys_code(String sys_code) {
        this.sys_code = sys_code;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getParent_guid() {
        return parent_guid;
    }

    public void setParent_guid(String parent_guid) {
        this.parent_guid = parent_guid;
    }

    public int getTaborder() {
        return taborder;
    }

    public void setTaborder(int taborder) {
        this.taborder = taborder;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getSys_name() {
        return sys_name;
    }

    public void setSys_name(String sys_name) {
        this.sys_name = sys_name;
    }

    public int getSys_type() {
        return sys_type;
    }

    public void setSys_type(int sys_type) {
        this.sys_type = sys_type;
    }

    protected ExhibitsTipBean(Parcel in) {
    }

    /**
     * createFromParcel delegates to the protected Parcel constructor; newArray allocates a plain
     * array of the requested length.
     */
    public static final Creator<ExhibitsTipBean> CREATOR = new Creator<ExhibitsTipBean>() {
        @Override
        public ExhibitsTipBean createFromParcel(Parcel in) {
            return new ExhibitsTipBean(in);
        }

        @Override
        public ExhibitsTipBean[] newArray(int size) {
            return new ExhibitsTipBean[size];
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
