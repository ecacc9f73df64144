/*
 * Acknowledges that an invitation reached the invitee, pairing the conference id with both users'
 * uuids and both users' session uuids. It is a serializable record with matching getters and
 * setters and no behaviour beyond storing values.
 */
package com.gx.im.data;

import java.io.Serializable;

@SuppressWarnings("all")
public class McInvitedAckMessage implements Serializable {
    public String conference_id;
    public long inviter_user_uuid;
    public long invitee_user_uuid;
    /**
     * The two session fields let a reply be routed to a specific session of each user, not only to
     * the user uuid.
     */
    public String inviter_session_uuid;
    public String invitee_session_uuid;

    public McInvitedAckMessage() {
    }

    /**
     * Argument order is inviter uuid, invitee uuid, then inviter session, invitee session; the
     * pairs share types, so a swapped pair is not caught by the compiler.
     */
    public McInvitedAckMessage(String cid, long ruuid, long euuid,
                               String rsuuid, String esuuid) {
        this.conference_id = cid;
        this.inviter_user_uuid = ruuid;
        this.invitee_user_uuid = euuid;
        this.inviter_session_uuid = rsuuid;
        this.invitee_session_uuid = esuuid;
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

    public void setInvitee_session_uuid(String id) {
        this.invitee_session_uuid = id;
    }

    public String getInvitee_session_uuid() {
        return this.invitee_session_uuid;
    }
}
