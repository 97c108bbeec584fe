package com.obmeno.sciencepalace.bean;

/**
 * One chosen option of a question, serialized inside QuestionnaireCommitQustion.option.
 */
public class QuestionnaireCommitOption {

    private String guid;

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
