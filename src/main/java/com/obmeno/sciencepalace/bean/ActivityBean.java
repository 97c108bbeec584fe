/*
 * Carries one activity record: name, cost, organizer, conditions, location, QR code, several start
 * and end times kept as plain strings, a list of time slots and the current user's sign-up state.
 * Two families of fields sit side by side, snake_case ones that mirror the keys listed in the
 * class comment and str/date-prefixed ones, and nothing in the class copies values between them.
 * Every getter returns its field unchanged except getCover_url, which rewrites separators and
 * turns null into an empty string. Sign-up state is held twice, as a boolean flag and as an
 * ActivitySignBean, and each is set on its own.
 */
package com.obmeno.sciencepalace.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ActivityBean implements Parcelable {
    /**
     * guid : string
     * activity_name : string
     * release_time : string
     * cover_url : string
     * activity_cost : 0
     * conditions : string
     * organizer : string
     * activitydate_start : 2018-05-19 17:12:36
     * activitydate_end : 2018-05-19 17:12:36
     * signdate_start : 2018-05-19 17:12:36
     * signdate_end : 2018-05-19 17:12:36
     * activityLocation : string
     * limitPersenal : 0
     * qrcode : string
     * activity_guid : string
     */

    private String guid;
    private String activity_name;
    private String release_time;
    private String cover_url;
    /**
     * Primitive int, so it reads 0 both when the cost was never set and when it is really zero.
     */
    private int activity_cost;
    private String conditions;
    private String organizer;
    private String activitydate_start;
    private String activitydate_end;
    private String signdate_start;
    private String signdate_end;
    private String activityLocation;
    /**
     * Held as a String even though the listed sample is numeric; a caller needing a number must
     * parse it and handle null or non-numeric text.
     */
    private String limitPersenal;
    private String qrcode;
    private String activity_guid;
    /**
     * This field and the date/str fields below pair up by name with the snake_case fields above
     * (conditions with strConditions, organizer with strOrganizer, and so on), but no setter fills
     * its partner, so each must be set separately.
     */
    private String strConditions;

    private String dateActivityDateEnd;
    private String dateActivityDateStart;
    private String dateReleaseTime;
    private String strActivityLocation;
    private String strOrganizer;
    private String dateSignDateStart;
    private String dateSignDateEnd;
    /**
     * Stored and returned as the same list reference, so changes a caller makes to the returned
     * list show up here; null until setActivityTime is called.
     */
    private List<ActivityTimeBean> activityTime;

    /**
     * Sign-up record for this activity; kept apart from the isSignUp flag further down, and
     * neither setter touches the other, so callers decide which one to trust.
     */
    private ActivitySignBean hadSignUp;

    public List<ActivityTimeBean> getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(List<ActivityTimeBean> activityTime) {
        this.activityTime = activityTime;
    }


    public String getDateSignDateEnd() {
        return dateSignDateEnd;
    }

    public void setDateSignDateEnd(String dateSignDateEnd) {
        this.dateSignDateEnd = dateSignDateEnd;
    }

    public String getDateSignDateStart() {
        return dateSignDateStart;
    }

    public void setDateSignDateStart(String dateSignDateStart) {
        this.dateSignDateStart = dateSignDateStart;
    }

    public String getStrOrganizer() {
        return strOrganizer;
    }

    public void setStrOrganizer(String strOrganizer) {
        this.strOrganizer = strOrganizer;
    }

    public String getStrActivityLocation() {
        return strActivityLocation;
    }

    public void setStrActivityLocation(String strActivityLocation) {
        this.strActivityLocation = strActivityLocation;
    }

    public String getDateActivityDateStart() {
        return dateActivityDateStart;
    }

    public void setDateActivityDateStart(String dateActivityDateStart) {
        this.dateActivityDateStart = dateActivityDateStart;
    }

    public String getDateActivityDateEnd() {
        return dateActivityDateEnd;
    }

    public void setDateActivityDateEnd(String dateActivityDateEnd) {
        this.dateActivityDateEnd = dateActivityDateEnd;
    }

    public String getStrConditions() {
        return strConditions;
    }

    public void setStrConditions(String strConditions) {
        this.strConditions = strConditions;
    }

    public String getActivity_guid() {
        return activity_guid;
    }

    public void setActivity_guid(String activity_guid) {
        this.activity_guid = activity_guid;
    }

    public String getLimitPersenal() {
        return limitPersenal;
    }

    public void setLimitPersenal(String limitPersenal) {
        this.limitPersenal = limitPersenal;
    }

    public String getActivitydate_start() {
        return activitydate_start;
    }

    public void setActivitydate_start(String activitydate_start) {
        this.activitydate_start = activitydate_start;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getSigndate_end() {
        return signdate_end;
    }

    public void setSigndate_end(String signdate_end) {
        this.signdate_end = signdate_end;
    }

    public String getSigndate_start() {
        return signdate_start;
    }

    public void setSigndate_start(String signdate_start) {
        this.signdate_start = signdate_start;
    }

    public String getActivityLocation() {
        return activityLocation;
    }

    public void setActivityLocation(String activityLocation) {
        this.activityLocation = activityLocation;
    }

    public String getActivitydate_end() {
        return activitydate_end;
    }

    public void setActivitydate_end(String activitydate_end) {
        this.activitydate_end = activitydate_end;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public String getRelease_time() {
        return release_time;
    }

    public void setRelease_time(String release_time) {
        this.release_time = release_time;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getDateReleaseTime() {
        return dateReleaseTime;
    }

    public void setDateReleaseTime(String dateReleaseTime) {
        this.dateReleaseTime = dateReleaseTime;
    }

    /**
     * Replaces every backslash with a forward slash, e.g. a stored img\a\b.jpg comes back as
     * img/a/b.jpg; unlike the other getters it never returns null, giving an empty string when the
     * field is unset.
     */
    public String getCover_url() {
        if (this.cover_url != null) {
            return this.cover_url.replace("\\", "/");
        } else {
            return "";
        }
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getActivity_cost() {
        return activity_cost;
    }

    public void setActivity_cost(int activity_cost) {
        this.activity_cost = activity_cost;
    }


    /**
     * Returns 0 because none of the contents are special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected ActivityBean(Parcel in) {
    }

    /**
     * Looked up by Android under the fixed name CREATOR; createFromParcel delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ActivityBean> CREATOR = new Creator<ActivityBean>() {
        @Override
        public ActivityBean createFromParcel(Parcel source) {
            return new ActivityBean(source);
        }

        @Override
        public ActivityBean[] newArray(int size) {
            return new ActivityBean[size];
        }
    };

    /**
     * Defaults to false until setSignUp is called; the getter takes the is-prefix form used for
     * boolean properties.
     */
    private boolean isSignUp;

    public boolean isSignUp() {
        return isSignUp;
    }

    public void setSignUp(boolean signUp) {
        isSignUp = signUp;
    }

    public ActivitySignBean getHadSignUp() {
        return hadSignUp;
    }

    public void setHadSignUp(ActivitySignBean hadSignUp) {
        this.hadSignUp = hadSignUp;
    }
}
