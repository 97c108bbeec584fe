/*
 * Holds one visit booking: unit and contact details, up to two named persons with their ID
 * numbers, visit and apply dates kept as text, ticket type and state each in two forms, counts, an
 * order number and a list of group tours. Every accessor stores or returns the value as given,
 * with no validation or conversion. Counts are primitive ints that default to 0, while the three
 * ticket states are boxed Integers that stay null until set. It implements Parcelable, and its
 * CREATOR builds instances through the protected Parcel constructor.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BookingBean implements Parcelable {
    
    /**
     * unitName : test
     * contacts : test
     * mobilePhone :
     * officePhone :
     * dateVisitDate : 2018-04-30 00:00:00
     * bookingNum : 10
     * applyDate : 2018-04-29 11:11:48
     * personName1 : test
     * peerCount : 1
     * idCard :
     * personName2 :
     * personIdCard1 :
     * ticketType : 团队票
     * personIdCard2 :
     * visitDate : 2018年04月30日
     */
    
    private String unitName;
    private String contacts;
    /**
     * Not among the keys in the class comment; reachable only through getName and setName.
     */
    private String name;
    private String mobilePhone;
    private String officePhone;
    private String dateVisitDate;
    /**
     * Primitive int, so an absent count reads 0.
     */
    private int bookingNum;
    private String applyDate;
    private String personName1;
    private int peerCount;
    /**
     * idCard, personIdCard1 and personIdCard2 are independent strings stored exactly as passed; no
     * format or length check is made, and empty strings stay empty.
     */
    private String idCard;
    private String personName2;
    private String personIdCard1;
    private String ticketType;
    /**
     * state and viewState further down are separate strings; setting one leaves the other as it
     * was.
     */
    private String state;
    private String personIdCard2;
    private String visitDate;
    private String bookingDate;
    private String viewState;
    /**
     * Despite the num prefix this is a String, so compare it as text rather than as a number.
     */
    private String numTicketType;
    private String guid;
    private String userId;
    /**
     * A second int count beside bookingNum; neither setter updates the other.
     */
    private int numBookingNumber;
    private String strOrderNumber;
    /**
     * Stored and returned by reference; null until setGroupTourList is called.
     */
    private List<ExhibitsThemeBean> groupTourList;
    /**
     * Boxed Integer, null when unset; comparing getTicketState() == 1 auto-unboxes and throws
     * NullPointerException on null, so check for null first. The same holds for ticketState1 and
     * ticketState2.
     */
    private Integer ticketState;
    private Integer ticketState1;
    private Integer ticketState2;
    
    public List<ExhibitsThemeBean> getGroupTourList() {
        return groupTourList;
    }
    
    public void setGroupTourList(List<ExhibitsThemeBean> groupTourList) {
        this.groupTourList = groupTourList;
    }
    
    public String getContacts() {
        return contacts;
    }
    
    public Integer getTicketState() {
        return ticketState;
    }
    
    public void setTicketState(Integer ticketState) {
        this.ticketState = ticketState;
    }
    
    public Integer getTicketState1() {
        return ticketState1;
    }
    
    public void setTicketState1(Integer ticketState1) {
        this.ticketState1 = ticketState1;
    }
    
    public Integer getTicketState2() {
        return ticketState2;
    }
    
    public void setTicketState2(Integer ticketState2) {
        this.ticketState2 = ticketState2;
    }
    
    public void setContacts(String contacts) {
        this.contacts = contacts;
    }
    
    public int getPeerCount() {
        return peerCount;
    }
    
    public void setPeerCount(int peerCount) {
        this.peerCount = peerCount;
    }
    
    public String getPersonIdCard1() {
        return personIdCard1;
    }
    
    public void setPersonIdCard1(String personIdCard1) {
        this.personIdCard1 = personIdCard1;
    }
    
    public String getUnitName() {
        return unitName;
    }
    
    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }
    
    public String getIdCard() {
        return idCard;
    }
    
    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }
    
    public String getPersonIdCard2() {
        return personIdCard2;
    }
    
    public void setPersonIdCard2(String personIdCard2) {
        this.personIdCard2 = personIdCard2;
    }
    
    public String getTicketType() {
        return ticketType;
    }
    
    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }
    
    public String getUserId() {
        return userId;
    }
    
    public void setUserId(String userId) {
        this.userId = userId;
    }
    
    public String getMobilePhone() {
        return mobilePhone;
    }
    
    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }
    
    public String getOfficePhone() {
        return officePhone;
    }
    
    public void setOfficePhone(String officePhone) {
        this.officePhone = officePhone;
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getPersonName2() {
        return personName2;
    }
    
    public void setPersonName2(String personName2) {
        this.personName2 = personName2;
    }
    
    public String getVisitDate() {
        return visitDate;
    }
    
    public void setVisitDate(String visitDate) {
        this.visitDate = visitDate;
    }
    
    public String getBookingDate() {
        return bookingDate;
    }
    
    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }
    
    public String getPersonName1() {
        return personName1;
    }
    
    public void setPersonName1(String personName1) {
        this.personName1 = personName1;
    }
    
    public String getState() {
        return state;
    }
    
    public void setState(String state) {
        this.state = state;
    }
    
    public String getApplyDate() {
        return applyDate;
    }
    
    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
    }
    
    public int getBookingNum() {
        return bookingNum;
    }
    
    public void setBookingNum(int bookingNum) {
        this.bookingNum = bookingNum;
    }
    
    public String getDateVisitDate() {
        return dateVisitDate;
    }
    
    public void setDateVisitDate(String dateVisitDate) {
        this.dateVisitDate = dateVisitDate;
    }
    
    public String getNumTicketType() {
        return numTicketType;
    }
    
    public void setNumTicketType(String numTicketType) {
        this.numTicketType = numTicketType;
    }
    
    public String getViewState() {
        return viewState;
    }
    
    public void setViewState(String viewState) {
        this.viewState = viewState;
    }
    
    public String getGuid() {
        return guid;
    }
    
    public void setGuid(String guid) {
        this.guid = guid;
    }
    
    public int getNumBookingNumber() {
        return numBookingNumber;
    }
    
    public void setNumBookingNumber(int numBookingNumber) {
        this.numBookingNumber = numBookingNumber;
    }
    
    public String getStrOrderNumber() {
        return strOrderNumber;
    }
    
    public void setStrOrderNumber(String strOrderNumber) {
        this.strOrderNumber = strOrderNumber;
    }
    
    /**
     * Returns 0 because the contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    
    protected BookingBean(Parcel in) {
    }
    
    /**
     * Found by Android under the name CREATOR; each createFromParcel call returns a new instance
     * built by the protected constructor.
     */
    public static final Creator<BookingBean> CREATOR = new Creator<BookingBean>() {
        @Override
        public BookingBean createFromParcel(Parcel source) {
            return new BookingBean(source);
        }
        
        @Override
        public BookingBean[] newArray(int size) {
            return new BookingBean[size];
        }
    };
}
