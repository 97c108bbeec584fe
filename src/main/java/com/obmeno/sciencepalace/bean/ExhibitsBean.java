/*
 * Describes one exhibit: its ids, theme and mark (each as a guid and a name), floor, release time,
 * cover and QR image paths, lists of extended knowledge and videos, plus code, note, position and
 * experiment text. Most getters return fields unchanged; getQr_url and getCover_url instead
 * normalize path separators and return an empty string for null. It has a public no-arg
 * constructor for direct creation and implements Parcelable through a protected Parcel constructor
 * and CREATOR.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ExhibitsBean implements Parcelable {
    
    /**
     * guid : b0814b3e-b745-49e3-b3c3-5062f5957b97
     * theme_guid : 577b2898-8eb6-4d7f-92a4-091d845acc22
     * theme_name : 大自然与人类
     * exhibits_name : 恐龙时代
     * mark_guid : ef457515-217b-46bf-bd24-b2828cfcc112
     * mark_name : MAX影院
     * exhibits_floor : 3
     * relase_time : 2018-05-13 00:00:00
     * cover_url :
     * cover_name : 展品介绍
     */
    
    private String guid;
    private String experiment;
    private String theme_guid;
    private String theme_name;
    private String exhibits_name;
    private String mark_guid;
    private String mark_name;
    /**
     * Primitive int, so an unset floor reads 0 and can't be told apart from a real floor 0.
     */
    private int exhibits_floor;
    private String relase_time;
    private String cover_url;
    private String cover_name;
    private String qr_url;
    /**
     * Both lists are stored and returned by reference and stay null until their setters are
     * called.
     */
    private List<ExhibitsExpandBean> expandList;
    private List<ExhibitsMovieBean> videoList;
    private String exhibits_code;
    private String note;
    private String position;
    
    public String getPosition() {
        return position;
    }
    
    public void setPosition(String position) {
        this.position = position;
    }
    
    public String getNote() {
        return note;
    }
    
    public void setNote(String note) {
        this.note = note;
    }
    
    public String getExhibits_code() {
        return exhibits_code;
    }
    
    public void setExhibits_code(String exhibits_code) {
        this.exhibits_code = exhibits_code;
    }
    
    public String getExperiment() {
        return experiment;
    }
    
    public void setExperiment(String experiment) {
        this.experiment = experiment;
    }
    
    /**
     * First turns every backslash into a slash, then collapses "//" to "/" in one left-to-right
     * pass: qr\\a.png (two backslashes) becomes qr//a.png, then qr/a.png. Because the pass runs
     * once, "///" ends as "//", and a "//" after a scheme such as http: is also collapsed. Null
     * gives an empty string.
     */
    public String getQr_url() {
        if(this.qr_url != null)
            return this.qr_url.replace("\\","/").replace("//","/");
        else
            return "";
    }
    
    public void setQr_url(String qr_url) {
        this.qr_url = qr_url;
    }
    
    public String getCover_name() {
        return cover_name;
    }
    
    public void setCover_name(String cover_name) {
        this.cover_name = cover_name;
    }
    
    public List<ExhibitsExpandBean> getExpandList() {
        return expandList;
    }
    
    public void setExpandList(List<ExhibitsExpandBean> expandList) {
        this.expandList = expandList;
    }
    
    public List<ExhibitsMovieBean> getVideoList() {
        return videoList;
    }
    
    public void setVideoList(List<ExhibitsMovieBean> videoList) {
        this.videoList = videoList;
    }
    
    /**
     * Same two-step rewrite as getQr_url: backslashes to slashes, then one pass turning each "//"
     * into "/"; a null field gives an empty string rather than null.
     */
    public String getCover_url() {
        if(this.cover_url != null)
        return this.cover_url.replace("\\","/").replace("//","/");
        else
            return "";
    }
    
    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
    
    public int getExhibits_floor() {
        return exhibits_floor;
    }
    
    public void setExhibits_floor(int exhibits_floor) {
        this.exhibits_floor = exhibits_floor;
    }
    
    public String getMark_guid() {
        return mark_guid;
    }
    
    public void setMark_guid(String mark_guid) {
        this.mark_guid = mark_guid;
    }
    
    public String getTheme_name() {
        return theme_name;
    }
    
    public void setTheme_name(String theme_name) {
        this.theme_name = theme_name;
    }
    
    public String getTheme_guid() {
        return theme_guid;
    }
    
    public void setTheme_guid(String theme_guid) {
        this.theme_guid = theme_guid;
    }
    
    public String getGuid() {
        return guid;
    }
    
    public void setGuid(String guid) {
        this.guid = guid;
    }
    
    public String getExhibits_name() {
        return exhibits_name;
    }
    
    public void setExhibits_name(String exhibits_name) {
        this.exhibits_name = exhibits_name;
    }
    
    public String getRelase_time() {
        return relase_time;
    }
    
    public void setRelase_time(String relase_time) {
        this.relase_time = relase_time;
    }
    
    public String getMark_name() {
        return mark_name;
    }
    
    public void setMark_name(String mark_name) {
        this.mark_name = mark_name;
    }
    
    /**
     * Public no-arg constructor; without it only code in this package or subclasses could
     * construct instances, since the Parcel constructor is protected.
     */
    public ExhibitsBean() {
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
    
    protected ExhibitsBean(Parcel in) {
    }
    
    /**
     * Android locates this by the name CREATOR; newArray returns an array of the given size with
     * every slot null.
     */
    public static final Creator<ExhibitsBean> CREATOR = new Creator<ExhibitsBean>() {
        @Override
        public ExhibitsBean createFromParcel(Parcel source) {
            return new ExhibitsBean(source);
        }
        
        @Override
        public ExhibitsBean[] newArray(int size) {
            return new ExhibitsBean[size];
        }
    };
}
