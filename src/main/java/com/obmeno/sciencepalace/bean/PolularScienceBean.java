/*
 * Holds one science article: release time, picture address, category name, id, title, summary, and
 * a list of point beans. The Parcel constructor and writeToParcel both move every field: six
 * strings in a fixed order, then a typed list whose elements are rebuilt through
 * PolularSciencePointBean.CREATOR. The write order and the read order must stay identical, because
 * a Parcel is read back by position, not by name.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PolularScienceBean implements Parcelable {

    private String dateReleaseTime;
    private String picture_url;
    private String classificationName;
    private String guid;
    private String knowledgeTitle;
    private String notice;
    /**
     * The list is stored and returned by reference, so changes made through the getter's list show
     * up in this bean.
     */
    private ArrayList<PolularSciencePointBean> pointNameList;

    public String getDateReleaseTime() {
        return dateReleaseTime;
    }

    public void setDateReleaseTime(String dateReleaseTime) {
        this.dateReleaseTime = dateReleaseTime;
    }

    public String getPicture_url() {
        // writeToParcel sends the raw field, so a null picture stays null across a Parcel and
        // still reads as "" through this getter.
        if (picture_url == null) {
            return "";
        }
        return picture_url.replace("\\", "/");
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getClassificationName() {
        return classificationName;
    }

    public void setClassificationName(String classificationName) {
        this.classificationName = classificationName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getKnowledgeTitle() {
        return knowledgeTitle;
    }

    public void setKnowledgeTitle(String knowledgeTitle) {
        this.knowledgeTitle = knowledgeTitle;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public ArrayList<PolularSciencePointBean> getPointNameList() {
        return pointNameList;
    }

    public void setPointNameList(ArrayList<PolularSciencePointBean> pointNameList) {
        this.pointNameList = pointNameList;
    }

    protected PolularScienceBean(Parcel in) {
        dateReleaseTime = in.readString();
        picture_url = in.readString();
        classificationName = in.readString();
        guid = in.readString();
        knowledgeTitle = in.readString();
        notice = in.readString();
        // A fresh empty list is needed because readTypedList fills the list it is given. A null
        // list is written as a -1 count and comes back as an empty list, not null.
        pointNameList=new ArrayList<>();
        in.readTypedList(pointNameList,PolularSciencePointBean.CREATOR);
    }

    public static final Creator<PolularScienceBean> CREATOR = new Creator<PolularScienceBean>() {
        @Override
        public PolularScienceBean createFromParcel(Parcel in) {
            return new PolularScienceBean(in);
        }

        @Override
        public PolularScienceBean[] newArray(int size) {
            return new PolularScienceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six strings go out in the order the constructor reads them. Inserting a field means
        // adding it at the same position in both methods.
        dest.writeString(dateReleaseTime);
        dest.writeString(picture_url);
        dest.writeString(classificationName);
        dest.writeString(guid);
        dest.writeString(knowledgeTitle);
        dest.writeString(notice);
        // must match readTypedList in the Parcel constructor
        dest.writeTypedList(pointNameList);
    }

}
