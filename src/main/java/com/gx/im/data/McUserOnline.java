/*
 * Reports that a user has joined a conference, storing the user's uuid and session id, the channel
 * numbers assigned to that user, and the uuid of the user who invited them. The constructor copies
 * the protocol's UserChannelNumber into an internal McUserChannelNumber, and toString prints the
 * whole record with the channel's nested form.
 */
package com.gx.im.data;

import java.io.Serializable;

import mediaserver.MediaProtocol;

@SuppressWarnings("all")
public class McUserOnline implements Serializable {
    public String conference_id;
    public long user_uuid;
    public String session_id;
    public McUserChannelNumber user_channel;
    public long inviter_user_uuid;

    public McUserOnline() {
    }

    /**
     * A null cha throws NullPointerException when its getters are called, before inviter_user_uuid
     * is set.
     */
    public McUserOnline(String cid, long uuid, String sid, MediaProtocol.UserChannelNumber cha, long ruuid) {
        this.conference_id = cid;
        this.user_uuid = uuid;
        this.session_id = sid;
        // The channel record takes its user uuid from cha, not from the uuid argument; both values
        // are stored exactly as given, so this record carries two user ids drawn from separate
        // inputs.
        this.user_channel = new McUserChannelNumber(cha.getUserUuid(),
                cha.getAudioChannel(),
                cha.getVideoChannel(),
                cha.getVideoChannelLowres());
        this.inviter_user_uuid = ruuid;
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return conference_id;
    }

    public void setUser_uuid(long id) {
        this.user_uuid = id;
    }

    public long getUser_uuid() {
        return this.user_uuid;
    }

    public void setSession_id(String id) {
        this.session_id = id;
    }

    public String getSession_id() {
        return this.session_id;
    }

    public void setUser_channel(McUserChannelNumber cha) {
        this.user_channel = cha;
    }

    public McUserChannelNumber getUser_channel() {
        return user_channel;
    }

    public void setInviter_user_uuid(long id) {
        this.inviter_user_uuid = id;
    }

    public long getInviter_user_uuid() {
        return inviter_user_uuid;
    }

    @Override
    public String toString() {
        // Example: McUserOnline{conference_id='c1', user_uuid=7, session_id='s1',
        // user_channel=McUserChannelNumber{...}, inviter_user_uuid=3}, where the nested part comes
        // from McUserChannelNumber.toString and a missing channel prints as null.
        return "McUserOnline{" +
                "conference_id='" + conference_id + '\'' +
                ", user_uuid=" + user_uuid +
                ", session_id='" + session_id + '\'' +
                ", user_channel=" + user_channel +
                ", inviter_user_uuid=" + inviter_user_uuid +
                '}';
    }
}
