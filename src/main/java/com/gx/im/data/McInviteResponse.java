/*
 * Holds an invitee's reply to a conference invitation: the conference id, the invitee's user uuid
 * and the reply as an InviteResponse. It is a plain serializable record read and written through
 * public fields or getters and setters.
 */
package com.gx.im.data;

import java.io.Serializable;

@SuppressWarnings("all")
public class McInviteResponse implements Serializable {
    public String conference_id;
    public long invitee_user_uuid;
    public McOption.InviteResponse inviteResponse;

    public McInviteResponse() {
    }

    /**
     * Leaves inviteResponse null, so callers using this constructor must call setInviteResponse
     * before the reply is read.
     */
    public McInviteResponse(String cid, long euuid) {
        this.conference_id = cid;
        this.invitee_user_uuid = euuid;
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return this.conference_id;
    }

    public void setInvitee_user_uuid(long id) {
        this.invitee_user_uuid = id;
    }

    public long getInvitee_user_uuid() {
        return this.invitee_user_uuid;
    }

    public McOption.InviteResponse getInviteResponse() {
        return inviteResponse;
    }

    public void setInviteResponse(McOption.InviteResponse inviteResponse) {
        this.inviteResponse = inviteResponse;
    }
}
