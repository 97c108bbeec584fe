package com.obmeno.sciencepalace.bean;

/**
 * One time slot of an activity (an element of ActivityBean.activityTime).
 * All values are kept as strings as the server sends them; limitPersenal is the slot's
 * place count, e.g. "30".
 */
public class ActivityTimeBean {

    private String guid;
    private String time;
    private String limitPersenal;

    public String getGuid() {
        return guid;
    }

    public String getTime() {
        return time;
    }

    public String getLimitPersenal() {
        return limitPersenal;
    }
}
