/*
 * Reports how a media-control request on a conference ended, storing the control type, the result
 * and a message uuid. The constructor converts the protocol's MediaControlType and ResultType into
 * McOption values by number, so callers always see the internal enums.
 */
package com.gx.im.data;

import java.io.Serializable;

import mediaserver.MediaProtocol;

@SuppressWarnings("all")
public class McMediaControlResponse implements Serializable {
    public String conference_id;
    public McOption.MediaControlType media_control_type;
    public McOption.ResultType result_type;
    /**
     * Set only through the constructor or direct field access, since no getter or setter exists
     * for it.
     */
    public String message_uuid;

    public McMediaControlResponse() {
    }

    public McMediaControlResponse(String cid, MediaProtocol.MediaControlType mtype, MediaProtocol.ResultType rtype, String mid) {
        this.conference_id = cid;
        // Conversion goes through getNumber: for example protocol value 3 gives CAMERA_CONTROL,
        // while 2 or any unmatched number gives UNDEFINED, and for result_type any number above 2
        // gives UNKNOWN.
        this.media_control_type = McOption.MediaControlType.valueOf(mtype.getNumber());
        this.result_type = McOption.ResultType.valueOf(rtype.getNumber());
        this.message_uuid = mid;
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return conference_id;
    }

    public void setMedia_control_type(McOption.MediaControlType t) {
        this.media_control_type = t;
    }

    public McOption.MediaControlType getMedia_control_type() {
        return media_control_type;
    }

    public void setResult_type(McOption.ResultType t) {
        this.result_type = t;
    }

    public McOption.ResultType getResult_type() {
        return result_type;
    }
}
