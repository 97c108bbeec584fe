/*
 * Read-only holder of one volunteer application. All values are Strings, and only getters exist,
 * so the values can arrive only through field-level deserialization. Renaming a field therefore
 * breaks its match with the server key. A key missing from the data leaves its field null.
 */
package com.obmeno.sciencepalace.bean;

/**
 * A volunteer application as the server keeps it; the keys match the request keys of
 * VolunteerApiBiz. dateBirthDate starts with yyyy-, numSex is the display text (男/女).
 */
public class VolunteerBean {

    private String guid;
    /**
     * Kept as unparsed text, so this class enforces no date format. Callers that need the year
     * must split the string themselves.
     */
    private String dateBirthDate;
    private String numSex;
    private String strPictureAddress;
    private String strIdentityType;
    private String strVolunteerName;
    private String strPoliticalStatus;
    private String strCollege;
    private String strMajor;
    private String strEducation;
    private String strWorkUnit;
    private String strJoinIn;
    private String strSpeciality;

    public String getGuid() {
        return guid;
    }

    public String getDateBirthDate() {
        return dateBirthDate;
    }

    public String getNumSex() {
        return numSex;
    }

    public String getStrPictureAddress() {
        return strPictureAddress;
    }

    public String getStrIdentityType() {
        return strIdentityType;
    }

    public String getStrVolunteerName() {
        return strVolunteerName;
    }

    public String getStrPoliticalStatus() {
        return strPoliticalStatus;
    }

    public String getStrCollege() {
        return strCollege;
    }

    public String getStrMajor() {
        return strMajor;
    }

    public String getStrEducation() {
        return strEducation;
    }

    public String getStrWorkUnit() {
        return strWorkUnit;
    }

    public String getStrJoinIn() {
        return strJoinIn;
    }

    public String getStrSpeciality() {
        return strSpeciality;
    }
}
