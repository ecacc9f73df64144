/*
 * Shows an accept/decline dialog for one incoming request passed in the intent's SER_OBJ extra: a
 * friend request, a group invitation or a request to join a group. onCreate works out which kind
 * it is and sets flags, then initView picks the title and message from those flags. Tapping either
 * button closes the activity.
 */
package com.alnonor.im;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.gx.im.data.ImAddFriendRequest;
import com.gx.im.data.ImGroupJoinRequest;
import com.gx.im.data.ImInviteUserToGroupRequest;

public class DialogActivity extends ABaseActivity {
    TextView mDialog_title;
    TextView mDialog_message;
    Button mDialog_bt_confirm;
    Button mDialog_bt_cancel;
    Object object;
    ImAddFriendRequest mImAddFriendRequest;
    ImInviteUserToGroupRequest mImInviteUserToGroupRequest;
    ImGroupJoinRequest mImGroupJoinRequest;
    /**
     * Set for a group invitation, while isManager is set for a join request; with neither set,
     * initView treats the request as a friend request.
     */
    boolean isGroup;
    boolean isGroupCreater;
    boolean isManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_choose);

        object = (Object) this.getIntent().getSerializableExtra("SER_OBJ");
        if (object instanceof ImAddFriendRequest) {
            mImAddFriendRequest = (ImAddFriendRequest) object;
        } else if (object instanceof ImInviteUserToGroupRequest) {
            mImInviteUserToGroupRequest = (ImInviteUserToGroupRequest) object;
            isGroup = true;

            // Marks the invitation as sent by the group's own creator, by comparing the group's
            // creator id with the inviter's id.
            if (mImInviteUserToGroupRequest.getGroupInfo().getGroupCreaterId() == mImInviteUserToGroupRequest.getFromUserId()) {
                isGroupCreater = true;
            }
        } else if (object instanceof ImGroupJoinRequest) {
            mImGroupJoinRequest = (ImGroupJoinRequest) object;
            isManager = true;
        }
        // Views are bound only after the flags are set, because initView reads them to choose the
        // texts.
        initView();

    }

    private void initView() {
        mDialog_title = (TextView) fView(R.id.tv_dialog_title);
        mDialog_message = (TextView) fView(R.id.tv_dialog_message);
        mDialog_bt_confirm = (Button) fViewAddClick(R.id.bt_dialog_confirm);
        mDialog_bt_cancel = (Button) fViewAddClick(R.id.bt_dialog_cancel);

        mDialog_bt_confirm.setText("接受");
        mDialog_bt_cancel.setText("拒绝");

        // Checked in this order; the friend-request branch is the fallback, so it reads
        // mImAddFriendRequest's user name.
        if (isGroup) {
            mDialog_title.setText("加入群组邀请");
            mDialog_message.setText(mImInviteUserToGroupRequest.getFromUserId() + "邀请你加入群组");
        } else if (isManager) {
            mDialog_title.setText("加入群组请求");
            mDialog_message.setText(mImGroupJoinRequest.getUserUuid() +"请求加入群组");
        } else {
            mDialog_title.setText("添加好友请求");
            mDialog_message.setText(mImAddFriendRequest.mUserBasicInfo.getUserName() + "请求添加您为好友");
        }

    }

    @Override
    public void initTopBar() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_dialog_confirm:
                break;

            case R.id.bt_dialog_cancel:
                break;
            default:
                break;
        }
        // Both buttons, and any other click reaching here, close the dialog once the base class
        // has handled the click.
        finish();
    }

    /**
     * Sets only the target class; the request itself is read from the SER_OBJ extra in onCreate.
     */
    public static Intent createIntent(Context cxt) {
        return new Intent(cxt, DialogActivity.class);
    }
}
