/*
 * Implements IImListenerContact with an empty body for each callback, so an instance can be
 * registered to receive group, friend, user-state and location events and discard all of them.
 * Because nothing is done, no state is kept and the calls may come in any order without effect. A
 * subclass can override just the callbacks it cares about and leave the rest ignored.
 */
package com.alnonor.im.listener;

import com.gx.im.data.ImAddFriendRequest;
import com.gx.im.data.ImAddFriendResponse;
import com.gx.im.data.ImGroupCreateResponse;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupJoinRequest;
import com.gx.im.data.ImGroupMemberInfoListList;
import com.gx.im.data.ImGroupMemberStateMessage;
import com.gx.im.data.ImInviteUserToGroupRequest;
import com.gx.im.data.ImInviteUserToGroupRequestResponse;
import com.gx.im.data.ImJoinGroupRequestResponse;
import com.gx.im.data.ImLocationInfo;
import com.gx.im.data.ImUserInfoChange;
import com.gx.im.data.ImUserStateChange;
import com.gx.im.sdk.IImListenerContact;

/**
 * A concrete class, so it can be passed directly wherever IImListenerContact is required when
 * these events should simply be dropped.
 */
public class IMPLIImListenerContact implements IImListenerContact {

    @Override
    public void onGroupJoinRequest(ImGroupJoinRequest message) {

    }

    @Override
    public void onGroupCreateResponse(ImGroupCreateResponse groupMessage) {

    }

    @Override
    public void onGroupCreateRequestResponse(ImJoinGroupRequestResponse message) {

    }

    @Override
    public void onGroupInviteRequest(ImInviteUserToGroupRequest message) {

    }

    @Override
    public void onGroupInviteRequestResponse(ImInviteUserToGroupRequestResponse message) {

    }

    @Override
    public void onGroupMemberListList(ImGroupMemberInfoListList message) {

    }

    @Override
    public void onGroupMemberStateChange(ImGroupMemberStateMessage message) {

    }

    @Override
    public void onUserStateChange(ImUserStateChange req) {

    }

    @Override
    public void onUserInfoChange(ImUserInfoChange req) {

    }

    @Override
    public void onAddFriendRequest(ImAddFriendRequest req) {

    }

    @Override
    public void onAddFriendResponse(ImAddFriendResponse result) {

    }

    @Override
    public void onLocationInform(ImLocationInfo result) {

    }

    /**
     * Unlike the other callbacks here, friend deletion and group quit arrive as bare ids (uuid,
     * g_uuid) rather than data objects, and both are ignored too.
     */
    @Override
    public void onDeleteFriendRequest(long uuid) {

    }

    @Override
    public void onGroupChangeRequest(ImGroupInfo info) {

    }

    @Override
    public void onGroupQuitRequest(long g_uuid) {

    }
}
