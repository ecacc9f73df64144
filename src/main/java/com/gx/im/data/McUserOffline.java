/*
 * Reports that a user's session has left a conference, storing the conference id, the user uuid
 * and the session uuid as a serializable record.
 */
package com.gx.im.data;

import java.io.Serializable;

@SuppressWarnings("all")
public class McUserOffline implements Serializable {
    public String conference_id;
    public long user_uuid;
    public String session_uuid;

    public McUserOffline() {
    }

    /**
     * Keeps the session uuid alongside the user uuid, so a departure is tied to one session of
     * that user.
     */
    public McUserOffline(String cid, long uid, String sid) {
        this.conference_id = cid;
        this.user_uuid = uid;
        this.session_uuid = sid;
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return this.conference_id;
    }

    public void setUser_uuid(long id) {
        this.user_uuid = id;
    }

    public long getUser_uuid() {
        return this.user_uuid;
    }

    public void setSession_uuid(String id) {
        this.session_uuid = id;
    }

    public String getSession_uuid() {
        return this.session_uuid;
    }
}
