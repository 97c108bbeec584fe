package com.obmeno.sciencepalace.bean;

/**
 * The newest app version: versionCode is a dotted name such as 1.0.0.1, compared part by part
 * with the installed versionName; url is the APK address.
 */
public class VersionBean {

    private String versionCode;
    private String url;

    public String getVersionCode() {
        return versionCode;
    }

    public String getUrl() {
        return url;
    }
}
