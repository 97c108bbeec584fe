/*
 * Holds one answer option of a questionnaire question: content text, a sequence String, an int
 * selection value, its own id, and ids of a user question and a questionnaire question. Every
 * getter returns its field unchanged, and the class keeps no link to other beans beyond those id
 * strings. Construction goes through CREATOR and the protected Parcel constructor.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class QuestionnaireOptionBean implements Parcelable {

    /**
     * sequence is a String, so sorting by it compares text: "10" sorts before "2".
     */
    private String sequence;
    private String user_question_guid;
    private String questionnaire_question_guid;
    /**
     * An int, so an unset selection reads as 0; nothing here restricts which values it holds.
     */
    private int is_select;
    private String guid;
    private String option_content;

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public String getUser_question_guid() {
        return user_question_guid;
    }

    public void setUser_question_guid(String user_question_guid) {
        this.user_question_guid = user_question_guid;
    }

    public String getQuestionnaire_question_guid() {
        return questionnaire_question_guid;
    }

    public void setQuestionnaire_question_guid(String questionnaire_question_guid) {
        this.questionnaire_question_guid = questionnaire_question_guid;
    }

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getOption_content() {
        return option_content;
    }

    public void setOption_content(String option_content) {
        this.option_content = option_content;
    }

    protected QuestionnaireOptionBean(Parcel in) {
    }

    public static final Creator<QuestionnaireOptionBean> CREATOR = new Creator<QuestionnaireOptionBean>() {
        @Override
        public QuestionnaireOptionBean createFromParcel(Parcel in) {
            return new QuestionnaireOptionBean(in);
        }

        @Override
        public QuestionnaireOptionBean[] newArray(int size) {
            return new QuestionnaireOptionBean[size];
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
