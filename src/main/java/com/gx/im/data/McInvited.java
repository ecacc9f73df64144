/*
 * Describes an invitation delivered to an invitee: the conference, the inviter and invitee uuids,
 * the inviter's session, a key string and the conference type. The full constructor takes the
 * protocol's ConferenceType and converts it to the internal McOption form by number, so the stored
 * type is always an McOption value.
 */
package com.gx.im.data;

import java.io.Serializable;

import mediaserver.MediaProtocol;

@SuppressWarnings("all")
public class McInvited implements Serializable {
    public String conference_id;
    public long inviter_user_uuid;
    public long invitee_user_uuid;
    public String inviter_session_uuid;
    /**
     * Only the no-arg constructor keeps this initializer value; the full constructor overwrites it
     * with whatever key is passed, null included.
     */
    public String key = "";
    /**
     * Package-private, unlike the other fields, so code outside com.gx.im.data reaches it only
     * through the getter and setter.
     */
    McOption.ConferenceType conference_type;

    public McInvited() {
    }

    public McInvited(String cid, long ruuid, long euuid, String suuid, MediaProtocol.ConferenceType type, String key) {
        this.conference_id = cid;
        this.inviter_user_uuid = ruuid;
        this.invitee_user_uuid = euuid;
        this.inviter_session_uuid = suuid;
        // Matches the enums by number, not by name: a protocol value of 2 becomes CONF_T_MONITOR,
        // and any number without a case, such as 9, becomes CONF_T_ERROR; a null type throws
        // NullPointerException here.
        this.conference_type = McOption.ConferenceType.valueOf(type.getNumber());
        this.key = key;
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return this.conference_id;
    }

    public void setInviter_user_uuid(long id) {
        this.inviter_user_uuid = id;
    }

    public long getInviter_user_uuid() {
        return this.inviter_user_uuid;
    }

    public void setInvitee_user_uuid(long id) {
        this.invitee_user_uuid = id;
    }

    public long getInvitee_user_uuid() {
        return this.invitee_user_uuid;
    }

    public void setInviter_session_uuid(String id) {
        this.inviter_session_uuid = id;
    }

    public String getInviter_session_uuid() {
        return this.inviter_session_uuid;
    }

    public void setConference_type(McOption.ConferenceType type) {
        this.conference_type = type;
    }

    public McOption.ConferenceType getConference_type() {
        return this.conference_type;
    }
}
