/*
 * Callback interface for conference and monitoring events: invitations with their
 * acknowledgements, responses and results, room and conference creation, media pushes and control
 * replies, online member lists, users going online and offline, channel numbers, and PSTN user
 * additions. Each event arrives as its own data object, and since no method has a default body,
 * implementers must provide all of them.
 */
package com.gx.im.sdk;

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

public interface McListener {

    /*
     * 被邀请
     */
    void onInvited(McInvited info);

    /*
     * 房间创建信息返回
     */
    void onMonitorCreateInfo(McMonitorCreateInfo info);

    void onOnlinePSTNUser(McOnlinePSTNUser info);

    void onInviteResult(McInviteResult info);

    void onMonitoredRequest(McMonitoredRequest info);

    void onPushMediaToClient(McPushMediaToClient info);

    void onMediaControlResponse(McMediaControlResponse info);

    void onInvitedAck(McInvitedAckMessage info);

    void onInviteResponse(McInviteResponse info);

    void onUserChannelNumber(McChannelNumberInfo info);

    void onUserOnline(McUserOnline info);

    void onUserOffline(McUserOffline info);

    void onConferenceCreate(McConferenceCreateResponse info);

    void onAddPSTNUserResponse(McAddPSTNUserResponse info);


    /*
     * 向服务器申请，直播列表
     */
    void onOnlineMembers(McOnlineMembers info);

    void onAddPSTNUserForward(McAddPSTNUserForward info);

}
