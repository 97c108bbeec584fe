/*
 * Holds one extended-knowledge entry for an exhibit: a guid, a title, a cover image path and
 * content text, each behind a plain getter and setter. Only getStrKnowCoverUrl transforms its
 * value, normalizing separators and returning an empty string for null. It implements Parcelable
 * with a CREATOR that delegates to the protected Parcel constructor.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExhibitsExpandBean implements Parcelable {
    /**
     * guid : b0814b3e-b745-49e3-b3c3-5062f5957b97
     * strEknowTitle : 扩展知识标题
     * strKnowCoverUrl : images/ays.jpg
     */
    
    private String guid;
    private String strEknowTitle;
    private String strKnowCoverUrl;
    /**
     * Not among the keys in the class comment; read and written only through its own getter and
     * setter.
     */
    private String strEkonwContent;
    
    public String getStrEkonwContent() {
        return strEkonwContent;
    }
    
    public void setStrEkonwContent(String strEkonwContent) {
        this.strEkonwContent = strEkonwContent;
    }
    
    public String getStrEknowTitle() {
        return strEknowTitle;
    }
    
    public void setStrEknowTitle(String strEknowTitle) {
        this.strEknowTitle = strEknowTitle;
    }
    
    /**
     * Turns backslashes into slashes and then collapses each "//" once, so images\ays.jpg becomes
     * images/ays.jpg and images//ays.jpg also ends as images/ays.jpg; a run of three slashes is
     * left as two. Null gives an empty string.
     */
    public String getStrKnowCoverUrl() {
        if(this.strKnowCoverUrl != null)
            return this.strKnowCoverUrl.replace("\\","/").replace("//","/");
        else
            return "";
    }
    
    public void setStrKnowCoverUrl(String strKnowCoverUrl) {
        this.strKnowCoverUrl = strKnowCoverUrl;
    }
    
    public String getGuid() {
        return guid;
    }
    
    public void setGuid(String guid) {
        this.guid = guid;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    
    protected ExhibitsExpandBean(Parcel in) {
    }
    
    /**
     * Android finds this field by name when unparceling; each createFromParcel call returns a
     * fresh instance.
     */
    public static final Creator<ExhibitsExpandBean> CREATOR = new Creator<ExhibitsExpandBean>() {
        @Override
        public ExhibitsExpandBean createFromParcel(Parcel source) {
            return new ExhibitsExpandBean(source);
        }
        
        @Override
        public ExhibitsExpandBean[] newArray(int size) {
            return new ExhibitsExpandBean[size];
        }
    };
}
