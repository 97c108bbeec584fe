package com.obmeno.sciencepalace.bean;

/**
 * A still picture of a theater film; downloadUrl is the image path.
 */
public class TheaterPictureBean {

    private String downloadUrl;

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
