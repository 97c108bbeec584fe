package com.obmeno.sciencepalace.bean;

/**
 * The signed-in user's details, kept as Gson JSON in SharedPreferences under "userinfo".
 * sex is the display text (男/女), birthday the text shown on the page.
 */
public class UserInfoBean {

    private String userName;
    private String idCard;
    private String telphone;
    private String head_url;
    private String sex;
    private String birthday;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getHead_url() {
        return head_url;
    }

    public void setHead_url(String head_url) {
        this.head_url = head_url;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }
}
