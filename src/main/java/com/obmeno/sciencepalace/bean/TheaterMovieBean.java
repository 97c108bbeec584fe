package com.obmeno.sciencepalace.bean;

/**
 * A video of a theater film: downloadUrl is the video address, picture_url its cover.
 */
public class TheaterMovieBean {

    private String downloadUrl;
    private String picture_url;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPicture_url() {
        return picture_url;
    }
}
