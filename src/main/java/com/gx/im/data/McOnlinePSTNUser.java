/*
 * Reports a phone-line participant's state in a conference: the conference id, a string user id,
 * that user's channel numbers and a PSTNType status. The constructor converts the protocol's
 * channel record and status into the internal McUserChannelNumber and McOption.PSTNType forms.
 */
package com.gx.im.data;

import java.io.Serializable;

import mediaserver.MediaProtocol;

@SuppressWarnings("all")
public class McOnlinePSTNUser implements Serializable {
    public String conference_id;
    public String user_id;
    public McUserChannelNumber user_chanel;
    public McOption.PSTNType pstn_result;

    public McOnlinePSTNUser() {
    }

    public McOnlinePSTNUser(String cid, String uid, MediaProtocol.UserChannelNumber item, MediaProtocol.PSTNType t) {
        this.conference_id = cid;
        this.user_id = uid;
        // Builds a new internal record from the protocol object's four getters, so later changes
        // go to this copy rather than the protocol message.
        this.user_chanel = new McUserChannelNumber(item.getUserUuid(),
                item.getAudioChannel(),
                item.getVideoChannel(),
                item.getVideoChannelLowres());
        // Numbers 0 to 4 map to RING through OFFLINE, and any other number, including -1, becomes
        // UNRECOGNIZED; a null t throws NullPointerException.
        this.pstn_result = McOption.PSTNType.valueOf(t.getNumber());
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return conference_id;
    }

    public void setUser_id(String id) {
        this.user_id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setPstn_result(McOption.PSTNType t) {
        this.pstn_result = t;
    }

    public McOption.PSTNType getPstn_result() {
        return pstn_result;
    }

    public McUserChannelNumber getUser_chanel() {
        return user_chanel;
    }

    public void setUser_chanel(McUserChannelNumber user_chanel) {
        this.user_chanel = user_chanel;
    }
}
