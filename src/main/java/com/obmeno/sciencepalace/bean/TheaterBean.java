package com.obmeno.sciencepalace.bean;

import java.util.List;

/**
 * One film of the special-effect theater. guid, dateOpenTime, strCinamePosition and
 * ticketPriceInfo come from CinemaBean; the lists are null when the JSON has no such key.
 */
public class TheaterBean extends CinemaBean {

    private String picture_url;
    private String strMovieName;
    private String dateShowTime;
    private String strMovieLength;
    private String strField;
    private List<TheaterMovieBean> movieList;
    private List<TheaterPictureBean> pictureList;

    public String getPicture_url() {
        return picture_url;
    }

    public String getStrMovieName() {
        return strMovieName;
    }

    public String getDateShowTime() {
        return dateShowTime;
    }

    public String getStrMovieLength() {
        return strMovieLength;
    }

    public String getStrField() {
        return strField;
    }

    public List<TheaterMovieBean> getMovieList() {
        return movieList;
    }

    public List<TheaterPictureBean> getPictureList() {
        return pictureList;
    }
}
