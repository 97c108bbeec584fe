/*
 * Pairs one question id with a list of QuestionnaireCommitOption entries as a plain holder without
 * Parcelable support, built through the implicit no-arg constructor.
 */
package com.obmeno.sciencepalace.bean;

import java.util.List;

public class QuestionnaireCommitQustion {

    private String questionGuid;
    private List<QuestionnaireCommitOption> option;

    public String getQuestionGuid() {
        return questionGuid;
    }

    public void setQuestionGuid(String questionGuid) {
        this.questionGuid = questionGuid;
    }

    public List<QuestionnaireCommitOption> getOption() {
        return option;
    }

    public void setOption(List<QuestionnaireCommitOption> option) {
        this.option = option;
    }
}
