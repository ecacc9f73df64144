/*
 * Lists the users currently present in a conference along with each user's channel numbers. The
 * converting constructor walks the protocol's UserChannelNumber list and builds an internal
 * McUserChannelNumber for each entry, keeping the input order. toString renders the whole list for
 * logging through each element's own toString.
 */
package com.gx.im.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mediaserver.MediaProtocol;

@SuppressWarnings("all")
public class McOnlineMembers implements Serializable {
    public String conference_id;
    /**
     * Initialized eagerly so the converting constructor can append to it; the setter replaces the
     * reference and the getter returns this same list, so changes through either side are shared.
     */
    public List<McUserChannelNumber> user_channel_numbers = new ArrayList<>();

    public McOnlineMembers() {
    }

    /**
     * 由PB类型转化为内部类型
     *
     * @param cid
     * @param pbUcn
     */
    public McOnlineMembers(String cid, List<MediaProtocol.UserChannelNumber> pbUcn) {
        this.conference_id = cid;
        // An empty input leaves the list empty, while a null input throws NullPointerException on
        // this loop.
        for (MediaProtocol.UserChannelNumber item : pbUcn) {
            McUserChannelNumber temp = new McUserChannelNumber(item.getUserUuid(),
                    item.getAudioChannel(),
                    item.getVideoChannel(),
                    item.getVideoChannelLowres());
            user_channel_numbers.add(temp);
        }
    }

    public void setConference_id(String id) {
        this.conference_id = id;
    }

    public String getConference_id() {
        return this.conference_id;
    }

    public void setChannelNumberList(List<McUserChannelNumber> list) {
        this.user_channel_numbers = list;
    }

    public List<McUserChannelNumber> getChannelNumberList() {
        return user_channel_numbers;
    }

    @Override
    public String toString() {
        // Example: one member with uuid 7 and channels 1, 2, 3 prints as
        // McOnlineMembers{conference_id='c1',
        // user_channel_numbers=[McUserChannelNumber{user_uuid=7, audio_channel=1, video_channel=2,
        // video_channel_lowres=3}]}.
        return "McOnlineMembers{" +
                "conference_id='" + conference_id + '\'' +
                ", user_channel_numbers=" + user_channel_numbers +
                '}';
    }
}
