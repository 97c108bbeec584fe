/*
 * Holds a theme record in two parallel shapes. One shape uses underscored fields for code, name,
 * parent id, order, type and note. The other uses str-prefixed fields for code, name and id. The
 * two shapes are separate storage, so setting one never updates its twin, and a caller must read
 * the getter that matches whichever set was filled. Construction goes through CREATOR and the
 * protected Parcel constructor, since the class declares no other constructor.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExhibitsThemeBean implements Parcelable{

    private String sys_code;
    private String note;
    private String parent_guid;
    /**
     * Tab order and type are ints, so an unset value reads as 0 rather than null.
     */
    private int taborder;
    private String guid;
    private String sys_name;
    private int sys_type;
    /**
     * Kept apart from sys_code, and likewise strSysName from sys_name and strGuid from guid. No
     * getter falls back to the other field when its own is null.
     */
    private String strSysCode;
    private String strSysName;
    private String strGuid;

    public String getStrSysCode() {
        return strSysCode;
    }

    public void setStrSysCode(String strSysCode) {
        this.strSysCode = strSysCode;
    }

    public String getStrSysName() {
        return strSysName;
    }

    public void setStrSysName(String strSysName) {
        this.strSysName = strSysName;
    }

    public String getStrGuid() {
        return strGuid;
    }

    public void setStrGuid(String strGuid) {
        this.strGuid = strGuid;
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

    protected ExhibitsThemeBean(Parcel in) {
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns an array of the given
     * length whose slots are all null.
     */
    public static final Creator<ExhibitsThemeBean> CREATOR = new Creator<ExhibitsThemeBean>() {
        @Override
        public ExhibitsThemeBean createFromParcel(Parcel in) {
            return new ExhibitsThemeBean(in);
        }

        @Override
        public ExhibitsThemeBean[] newArray(int size) {
            return new ExhibitsThemeBean[size];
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
