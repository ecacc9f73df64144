/*
 * Names the conference and the user to be monitored in a monitoring setup, as a small serializable
 * record with getters and setters.
 */
package com.gx.im.data;

import java.io.Serializable;

@SuppressWarnings("all")
public class McMonitorCreateInfo implements Serializable {
    public String conference_id;
    public long monitored_user_uuid;

    public McMonitorCreateInfo() {
    }

    /**
     * Stores both values as given; no check ties the user uuid to the conference.
     */
    public McMonitorCreateInfo(String cid, long uuid) {
        this.conference_id = cid;
        this.monitored_user_uuid = uuid;
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return conference_id;
    }

    public void setMonitored_user_uuid(long id) {
        this.monitored_user_uuid = id;
    }

    public long getMonitored_user_uuid() {
        return this.monitored_user_uuid;
    }
}
