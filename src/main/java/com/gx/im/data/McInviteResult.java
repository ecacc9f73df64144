/*
 * Carries the outcome of an invitation back to the inviting side: the conference id, both parties'
 * user uuids, the invitee's session uuid and the reply. It is a serializable record with public
 * fields mirrored by getters and setters and no logic of its own.
 */
package com.gx.im.data;

import java.io.Serializable;

@SuppressWarnings("all")
public class McInviteResult implements Serializable {
    public String conference_id;
    public long inviter_user_uuid;
    public long invitee_user_uuid;
    public String invitee_session_uuid;
    /**
     * Despite its name this holds a full InviteResponse, not a yes/no flag, so BUSY, NOTONLINE and
     * NOANSWER are all kept as distinct values.
     */
    public McOption.InviteResponse invited_yes;

    public McInviteResult() {
    }

    /**
     * The arguments are positional: ruuid is the inviter and euuid the invitee, and swapping them
     * compiles silently because both are long.
     */
    public McInviteResult(String cid, long ruuid, long euuid, String esuuid, McOption.InviteResponse rsp) {
        this.conference_id = cid;
        this.inviter_user_uuid = ruuid;
        this.invitee_user_uuid = euuid;
        this.invitee_session_uuid = esuuid;
        this.invited_yes = rsp;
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

    public void setInvitee_session_uuid(String id) {
        this.invitee_session_uuid = id;
    }

    public String getInvitee_session_uuid() {
        return this.invitee_session_uuid;
    }

    public void setInvited_yes(McOption.InviteResponse rsp) {
        this.invited_yes = rsp;
    }

    public McOption.InviteResponse getInvited_yes() {
        return this.invited_yes;
    }
}
