/*
 * Records the channel numbers assigned to one user: audio, video, and low-resolution video. Other
 * records in this package embed it after copying values out of the protocol's UserChannelNumber,
 * and its toString feeds their log output.
 */
package com.gx.im.data;

import java.io.Serializable;

@SuppressWarnings("all")
public class McUserChannelNumber implements Serializable {
    public long user_uuid;
    public int audio_channel;
    public int video_channel;
    public int video_channel_lowres;

    public McUserChannelNumber() {
    }

    /**
     * Parameter order is user uuid, audio, video, low-res video; the three ints share a type, so a
     * misordered call still compiles.
     */
    public McUserChannelNumber(long id, int cha, int chv, int chvl) {
        this.user_uuid = id;
        this.audio_channel = cha;
        this.video_channel = chv;
        this.video_channel_lowres = chvl;
    }

    public void setUserUuid(long id) {
        this.user_uuid = id;
    }

    public long getUserUuid() {
        return this.user_uuid;
    }

    public void setAudioChannel(int ch) {
        this.audio_channel = ch;
    }

    public int getAudioChannel() {
        return this.audio_channel;
    }

    public void setVideoChannel(int ch) {
        this.video_channel = ch;
    }

    public int getVideoChannel() {
        return this.video_channel;
    }

    public void setVideoChannelLowres(int ch) {
        this.video_channel_lowres = ch;
    }

    public int getVideoChannelLowres() {
        return this.video_channel_lowres;
    }

    @Override
    public String toString() {
        // Example: uuid 7 with channels 1, 2, 3 prints McUserChannelNumber{user_uuid=7,
        // audio_channel=1, video_channel=2, video_channel_lowres=3}.
        return "McUserChannelNumber{" +
                "user_uuid=" + user_uuid +
                ", audio_channel=" + audio_channel +
                ", video_channel=" + video_channel +
                ", video_channel_lowres=" + video_channel_lowres +
                '}';
    }
}
