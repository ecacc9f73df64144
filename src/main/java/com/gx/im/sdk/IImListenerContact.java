package com.gx.im.sdk;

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

/**
 * Friend, group, user-state and location callbacks. Most deliver a data object, but
 * onDeleteFriendRequest and onGroupQuitRequest pass only a long id. onGroupCreateRequestResponse
 * carries an ImJoinGroupRequestResponse, the reply to a join request, despite its name.
 */
public interface IImListenerContact{

    /**
     *加好友
     * @param request
     */
    void onAddFriendRequest(ImAddFriendRequest request);

    /**
     * 加好友回复
     * @param response
     */
    void onAddFriendResponse(ImAddFriendResponse response);

    /**
     * 删除好友请求
     * @param  user_uuid 删除的好友ID
     */
    void onDeleteFriendRequest(long user_uuid);

    /**
     * 用户信息变化
     * @param user_info_change
     */
    void onUserInfoChange(ImUserInfoChange user_info_change);

    /**
     * 群创建请求反馈
     * @param response
     */
    void onGroupCreateResponse(ImGroupCreateResponse response);

    /**
     * 群加入请求
     * @param request
     */
    void onGroupJoinRequest(ImGroupJoinRequest request);

    /**
     * 群加入请求回复
     * @param response
     */
    void onGroupCreateRequestResponse(ImJoinGroupRequestResponse response);

    /**
     * 群内邀请成员请求
     * @param request
     */
    void onGroupInviteRequest(ImInviteUserToGroupRequest request);

    /**
     * 邀请用户入群回复
     * @param response
     */
    void onGroupInviteRequestResponse(ImInviteUserToGroupRequestResponse response);

    /**
     * 群变更请求
     * @param request
     */
    void onGroupChangeRequest(ImGroupInfo request);

    /**
     *群成员状态变更请求
     * @param request
     */
    void onGroupMemberStateChange(ImGroupMemberStateMessage request);

    /**
     * 位置上报
     * @param location_info
     */
    void onLocationInform(ImLocationInfo location_info);

    /**
     * 群成员列表
     * @param member_info_list
     */
    void onGroupMemberListList(ImGroupMemberInfoListList member_info_list);

    /**
     * 用户上线 离线通知
     * @param user_state_change
     */
    void onUserStateChange(ImUserStateChange user_state_change);


    /**
     * 群减人
     * @param group_uuid
     */
    void onGroupQuitRequest(long group_uuid);


}
