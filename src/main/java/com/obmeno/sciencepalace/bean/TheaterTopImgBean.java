package com.obmeno.sciencepalace.bean;

/**
 * The picture at the top of the theater list.
 */
public class TheaterTopImgBean {

    private String url;

    public String getUrl() {
        return url;
    }
}
