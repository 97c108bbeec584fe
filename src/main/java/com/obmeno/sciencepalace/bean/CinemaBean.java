/*
 * Plain data holder for a cinema entry: guid, opening time as text, a numeric type code with its
 * display name, position text and ticket price info, each behind a getter and setter with no
 * checks. It doesn't implement Parcelable, so it can't be put into an Intent or Bundle as a
 * Parcelable.
 */
package com.obmeno.sciencepalace.bean;

public class CinemaBean {
    /**
     * guid : 33333
     * dateOpenTime : 2008-08-08 10:10:00
     * numCinameType : 2
     * viewCinameType : OMAX影院
     * strCinamePosition : B2
     * ticketPriceInfo : string
     */

    private String guid;
    /**
     * Kept as text; nothing here parses it into a date or time.
     */
    private String dateOpenTime;
    /**
     * Primitive int code stored beside viewCinameType; the two are set independently, so nothing
     * keeps the text in step with the code, and an unset code reads 0.
     */
    private int numCinameType;
    private String viewCinameType;
    private String strCinamePosition;
    private String ticketPriceInfo;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getDateOpenTime() {
        return dateOpenTime;
    }

    public void setDateOpenTime(String dateOpenTime) {
        this.dateOpenTime = dateOpenTime;
    }

    public int getNumCinameType() {
        return numCinameType;
    }

    public void setNumCinameType(int numCinameType) {
        this.numCinameType = numCinameType;
    }

    public String getViewCinameType() {
        return viewCinameType;
    }

    public void setViewCinameType(String viewCinameType) {
        this.viewCinameType = viewCinameType;
    }

    public String getStrCinamePosition() {
        return strCinamePosition;
    }

    public void setStrCinamePosition(String strCinamePosition) {
        this.strCinamePosition = strCinamePosition;
    }

    public String getTicketPriceInfo() {
        return ticketPriceInfo;
    }

    public void setTicketPriceInfo(String ticketPriceInfo) {
        this.ticketPriceInfo = ticketPriceInfo;
    }
}
