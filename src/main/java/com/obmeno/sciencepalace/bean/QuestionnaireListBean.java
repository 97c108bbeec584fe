/*
 * Holds one questionnaire list entry: cover address, name, id, release time, a done flag and a
 * user id, with getters and setters. getCover_url returns the field as stored, with no
 * null-to-empty or slash conversion. Construction goes through CREATOR and the protected Parcel
 * constructor.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionnaireListBean implements Parcelable {

    private String cover_url;
    private String questionnaire_name;
    private String guid;
    private String release_time;
    /**
     * Defaults to false until setIf_done runs; its getter is named isIf_done.
     */
    private boolean if_done;
    private String userinfo_guid;

    public String getUserinfo_guid() {
        return userinfo_guid;
    }

    public void setUserinfo_guid(String userinfo_guid) {
        this.userinfo_guid = userinfo_guid;
    }

    public String getCover_url() {
        // May return null, since nothing converts a missing cover to "" here.
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getQuestionnaire_name() {
        return questionnaire_name;
    }

    public void setQuestionnaire_name(String questionnaire_name) {
        this.questionnaire_name = questionnaire_name;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public boolean isIf_done() {
        return if_done;
    }

    public void setIf_done(boolean if_done) {
        this.if_done = if_done;
    }

    protected QuestionnaireListBean(Parcel in) {
    }

    public static final Creator<QuestionnaireListBean> CREATOR = new Creator<QuestionnaireListBean>() {
        @Override
        public QuestionnaireListBean createFromParcel(Parcel in) {
            return new QuestionnaireListBean(in);
        }

        @Override
        public QuestionnaireListBean[] newArray(int size) {
            return new QuestionnaireListBean[size];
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
