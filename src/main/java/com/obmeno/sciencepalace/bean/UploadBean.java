package com.obmeno.sciencepalace.bean;

/**
 * Answer of a file upload: guid is sent back later as strFileGuid, head_url is the picture's
 * address.
 */
public class UploadBean {

    private String guid;
    private String head_url;

    public String getGuid() {
        return guid;
    }

    public String getHead_url() {
        return head_url;
    }
}
