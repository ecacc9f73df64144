/*
 * Implements McListener with an empty body for each callback, so conference creation, invitations,
 * monitoring requests, member online and offline notices, PSTN user events, media control
 * responses and media pushes are all received and dropped. No state is kept, so call order has no
 * effect. A subclass can override only the events it needs and inherit silent handling for the
 * rest.
 */
package com.alnonor.im.listener;

import com.gx.im.data.McAddPSTNUserForward;
import com.gx.im.data.McAddPSTNUserResponse;
import com.gx.im.data.McChannelNumberInfo;
import com.gx.im.data.McConferenceCreateResponse;
import com.gx.im.data.McInviteResponse;
import com.gx.im.data.McInviteResult;
import com.gx.im.data.McInvited;
import com.gx.im.data.McInvitedAckMessage;
import com.gx.im.data.McMediaControlResponse;
import com.gx.im.data.McMonitorCreateInfo;
import com.gx.im.data.McMonitoredRequest;
import com.gx.im.data.McOnlineMembers;
import com.gx.im.data.McOnlinePSTNUser;
import com.gx.im.data.McPushMediaToClient;
import com.gx.im.data.McUserOffline;
import com.gx.im.data.McUserOnline;
import com.gx.im.sdk.McListener;

/**
 * A concrete class, so it can be passed directly wherever an McListener is required when every
 * event should be ignored.
 */
public class ImplMcListener implements McListener {

    @Override
    public void onConferenceCreate(McConferenceCreateResponse ret) {

    }

    @Override
    public void onUserChannelNumber(McChannelNumberInfo ret) {

    }

    @Override
    public void onMonitoredRequest(McMonitoredRequest ret) {

    }

    @Override
    public void onInvitedAck(McInvitedAckMessage ret) {

    }

    @Override
    public void onInviteResponse(McInviteResponse ret) {

    }

    @Override
    public void onInviteResult(McInviteResult ret) {

    }

    @Override
    public void onMonitorCreateInfo(McMonitorCreateInfo ret) {

    }

    @Override
    public void onUserOnline(McUserOnline ret) {

    }

    @Override
    public void onOnlineMembers(McOnlineMembers ret) {

    }

    @Override
    public void onInvited(McInvited ret) {

    }

    @Override
    public void onAddPSTNUserForward(McAddPSTNUserForward ret) {

    }

    @Override
    public void onAddPSTNUserResponse(McAddPSTNUserResponse ret) {

    }

    @Override
    public void onOnlinePSTNUser(McOnlinePSTNUser ret) {

    }

    @Override
    public void onUserOffline(McUserOffline ret) {

    }

    @Override
    public void onMediaControlResponse(McMediaControlResponse ret) {

    }

    @Override
    public void onPushMediaToClient(McPushMediaToClient ret) {

    }

}
