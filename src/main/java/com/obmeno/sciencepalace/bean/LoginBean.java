package com.obmeno.sciencepalace.bean;

/**
 * Answer of a successful login; both values are stored to SharedPreferences.
 */
public class LoginBean {

    private String userguid;
    private String token;

    public String getUserguid() {
        return userguid;
    }

    public String getToken() {
        return token;
    }
}
