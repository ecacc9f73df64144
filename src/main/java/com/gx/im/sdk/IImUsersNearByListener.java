/*
 * Callback interface with one method that receives the reply to a nearby-users query.
 */
package com.gx.im.sdk;

import com.gx.im.data.ImUsersNearBy;

public interface IImUsersNearByListener{


    /**
     * 附近的人信息反馈
     * @param userNearBy
     */
    void onUsersNearbyResult(ImUsersNearBy userNearBy);

}
