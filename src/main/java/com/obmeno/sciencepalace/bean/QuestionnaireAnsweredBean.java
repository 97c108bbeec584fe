/*
 * Holds a completed questionnaire: its name, accept type, state, release time and a list of
 * question beans, each with a getter and setter. The question list is stored by reference, so
 * edits made through getQuestions change this bean. Construction goes through CREATOR and the
 * protected Parcel constructor, the only constructor declared.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuestionnaireAnsweredBean implements Parcelable {

    private String questionnaire_name;
    private String accept_type;
    private String state;
    private String release_time;
    /**
     * Stays null until setQuestions runs, so callers iterating it must allow for that.
     */
    private List<QuestionnaireQuestionBean> questions;

    public String getQuestionnaire_name() {
        return questionnaire_name;
    }

    public void setQuestionnaire_name(String questionnaire_name) {
        this.questionnaire_name = questionnaire_name;
    }

    public String getAccept_type() {
        return accept_type;
    }

    public void setAccept_type(String accept_type) {
        this.accept_type = accept_type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public List<QuestionnaireQuestionBean> getQuestions() {
        return questions;
    }

    public void setQuestions(List<QuestionnaireQuestionBean> questions) {
        this.questions = questions;
    }


    protected QuestionnaireAnsweredBean(Parcel in) {
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray gives an array of the
     * requested length filled with nulls.
     */
    public static final Creator<QuestionnaireAnsweredBean> CREATOR = new Creator<QuestionnaireAnsweredBean>() {
        @Override
        public QuestionnaireAnsweredBean createFromParcel(Parcel in) {
            return new QuestionnaireAnsweredBean(in);
        }

        @Override
        public QuestionnaireAnsweredBean[] newArray(int size) {
            return new QuestionnaireAnsweredBean[size];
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
