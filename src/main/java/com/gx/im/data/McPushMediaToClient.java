/*
 * Directs a set of media sources to one client user, pairing the target user uuid with a list of
 * source ids.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class McPushMediaToClient implements Serializable {

    public long toUserUuid;
    public List<String> sourceIdList = new ArrayList<>();

    public McPushMediaToClient(long toUserUuid, List<String> sourceIdList) {
        this.toUserUuid = toUserUuid;
        // Overwrites the field's initial empty list with the caller's reference, so the record
        // then holds exactly what was passed, null included, and shares it with the caller.
        this.sourceIdList = sourceIdList;
    }

    public long getToUserUuid() {
        return toUserUuid;
    }

    public void setToUserUuid(long toUserUuid) {
        this.toUserUuid = toUserUuid;
    }

    public List<String> getSourceIdList() {
        return sourceIdList;
    }

    public void setSourceIdList(List<String> sourceIdList) {
        this.sourceIdList = sourceIdList;
    }
}
