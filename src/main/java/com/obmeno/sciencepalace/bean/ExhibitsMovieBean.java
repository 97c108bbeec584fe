/*
 * Holds one movie entry: a cover address, file name, id, length text, download address and an
 * integer file type, each with a getter and setter. Only the cover getter reshapes its value; the
 * other getters return exactly what was set. Instances are built from a Parcel through CREATOR,
 * which calls the protected Parcel constructor, the only constructor the class declares.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ExhibitsMovieBean implements Parcelable {

    private String cover_url;
    private String strFileName;
    private String guid;
    private String video_length;
    private String strDownLoadUrl;
    private int fileType;

    public String getCover_url() {
        // A missing cover gives "" rather than null, so callers can use the result without a null
        // check.
        if (cover_url == null) {
            return "";
        }
        // Backslashes become slashes first, then "//" collapses to "/" in one left-to-right pass.
        // Two backslashes in a row therefore end up as a single slash. Three slashes in a row only
        // shrink to two, because the pass does not look again at text it has already replaced.
        return cover_url.replace("\\", "/").replace("//", "/");
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getStrFileName() {
        return strFileName;
    }

    public void setStrFileName(String strFileName) {
        this.strFileName = strFileName;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getVideo_length() {
        return video_length;
    }

    public void setVideo_length(String video_length) {
        this.video_length = video_length;
    }

    public String getStrDownLoadUrl() {
        return strDownLoadUrl;
    }

    public void setStrDownLoadUrl(String strDownLoadUrl) {
        this.strDownLoadUrl = strDownLoadUrl;
    }

    protected ExhibitsMovieBean(Parcel in) {
    }

    public static final Creator<ExhibitsMovieBean> CREATOR = new Creator<ExhibitsMovieBean>() {
        @Override
        public ExhibitsMovieBean createFromParcel(Parcel in) {
            return new ExhibitsMovieBean(in);
        }

        @Override
        public ExhibitsMovieBean[] newArray(int size) {
            return new ExhibitsMovieBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
