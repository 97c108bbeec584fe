package com.obmeno.sciencepalace.bean;

import java.util.List;

/**
 * The answers of one questionnaire, sent as Gson JSON (questionJson), so the field names are
 * the keys the server reads.
 */
public class QuestionnaireCommitBean {

    private String token;
    private String questionNaireGuid;
    private List<QuestionnaireCommitQustion> questions;

    public void setToken(String token) {
        this.token = token;
    }

    public void setQuestionNaireGuid(String questionNaireGuid) {
        this.questionNaireGuid = questionNaireGuid;
    }

    public void setQuestions(List<QuestionnaireCommitQustion> questions) {
        this.questions = questions;
    }
}
