/*
 * Holds one questionnaire question: content, code, type id and name, its own id, the questionnaire
 * id, a user questionnaire id, and the list of option beans beneath it. Getters and setters pass
 * values straight through, and the options list is shared by reference with whoever set it.
 * Construction goes through CREATOR and the protected Parcel constructor.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QuestionnaireQuestionBean implements Parcelable {

    private String questionnaire_guid;
    private String guid;
    private String question_content;
    private String type_guid;
    /**
     * type_name and type_guid are set independently; nothing keeps them consistent.
     */
    private String type_name;
    private String user_questionnaire_guid;
    private String question_code;
    /**
     * Null until setOptions runs, so callers walking the options need a null check.
     */
    private List<QuestionnaireOptionBean> options;

    public String getType_guid() {
        return type_guid;
    }

    public void setType_guid(String type_guid) {
        this.type_guid = type_guid;
    }

    public String getType_name() {
        return type_name;
    }

    public void setType_name(String type_name) {
        this.type_name = type_name;
    }

    public String getQuestionnaire_guid() {
        return questionnaire_guid;
    }

    public void setQuestionnaire_guid(String questionnaire_guid) {
        this.questionnaire_guid = questionnaire_guid;
    }

    public String getUser_questionnaire_guid() {
        return user_questionnaire_guid;
    }

    public void setUser_questionnaire_guid(String user_questionnaire_guid) {
        this.user_questionnaire_guid = user_questionnaire_guid;
    }

    public String getQuestion_code() {
        return question_code;
    }

    public void setQuestion_code(String question_code) {
        this.question_code = question_code;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getQuestion_content() {
        return question_content;
    }

    public void setQuestion_content(String question_content) {
        this.question_content = question_content;
    }

    public List<QuestionnaireOptionBean> getOptions() {
        return options;
    }

    public void setOptions(List<QuestionnaireOptionBean> options) {
        this.options = options;
    }

    protected QuestionnaireQuestionBean(Parcel in) {
    }

    /**
     * createFromParcel delegates to the Parcel constructor; newArray returns a null-filled array
     * of the requested length.
     */
    public static final Creator<QuestionnaireQuestionBean> CREATOR = new Creator<QuestionnaireQuestionBean>() {
        @Override
        public QuestionnaireQuestionBean createFromParcel(Parcel in) {
            return new QuestionnaireQuestionBean(in);
        }

        @Override
        public QuestionnaireQuestionBean[] newArray(int size) {
            return new QuestionnaireQuestionBean[size];
        }
    };

    /**
     * Returning 0 declares that the contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
