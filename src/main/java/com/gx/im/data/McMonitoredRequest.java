/*
 * Carries a monitoring request from one user to another: the conference id, the sending and
 * receiving user uuids, the inviter's session uuid, a message uuid and a key. It is a plain
 * serializable record whose fields are public and also reachable through getters and setters.
 */
package com.gx.im.data;

import java.io.Serializable;

@SuppressWarnings("all")
public class McMonitoredRequest implements Serializable {
    public String conference_id;
    public long from_user_uuid;
    public long to_user_uuid;
    public String inviter_session_uuid;
    public String message_uuid;
    /**
     * Unlike McInvited.key this has no initializer, so a record built with the no-arg constructor
     * holds null here until setKey is called.
     */
    public String key;

    public McMonitoredRequest() {
    }

    /**
     * Positional order is conference, from, to, inviter session, message, key; fuuid and tuuid
     * share a type, as do the three trailing strings, so misordered arguments still compile.
     */
    public McMonitoredRequest(String cid, long fuuid, long tuuid,
                              String isuuid, String msguuid, String key) {
        this.conference_id = cid;
        this.from_user_uuid = fuuid;
        this.to_user_uuid = tuuid;
        this.inviter_session_uuid = isuuid;
        this.message_uuid = msguuid;
        this.key = key;
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return this.conference_id;
    }

    public void setFrom_user_uuid(long id) {
        this.from_user_uuid = id;
    }

    public long getFrom_user_uuid() {
        return this.from_user_uuid;
    }

    public void setTo_user_uuid(long id) {
        this.to_user_uuid = id;
    }

    public long getTo_user_uuid() {
        return this.to_user_uuid;
    }

    public void setInviter_session_uuid(String id) {
        this.inviter_session_uuid = id;
    }

    public String getInviter_session_uuid() {
        return this.inviter_session_uuid;
    }

    public void setMessage_uuid(String id) {
        this.message_uuid = id;
    }

    public String getMessage_uuid() {
        return this.message_uuid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
