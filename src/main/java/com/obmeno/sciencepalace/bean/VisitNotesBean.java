package com.obmeno.sciencepalace.bean;

/**
 * Visiting notes: strTime holds the opening hours (several lines), notes the notice text.
 */
public class VisitNotesBean {

    private String strTime;
    private String notes;

    public String getStrTime() {
        return strTime;
    }

    public String getNotes() {
        return notes;
    }
}
