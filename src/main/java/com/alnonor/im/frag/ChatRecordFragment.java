/*
 * Offers two actions for one conversation, chosen by the DbUserInfo or DbGroupInfo in the intent
 * extra "user". One opens the paged history screen; the other deletes all stored messages after a
 * confirmation dialog.
 */
package com.alnonor.im.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.ChatRecordDetailActivity;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.view.DChooseFragment;

import java.io.Serializable;

public class ChatRecordFragment extends BaseFragment implements DChooseFragment.IButtonClickListener {

    protected DbUserInfo dbUserInfo;
    protected DbGroupInfo dbGroupInfo;
    protected boolean isGroup;

    private DChooseFragment mDChooseFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_record_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extra's type sets isGroup; any other value shows a toast and finishes the activity.
        Serializable obj = getActivity().getIntent().getSerializableExtra("user");
        if (obj instanceof DbUserInfo) {
            dbUserInfo = (DbUserInfo) obj;
        } else if (obj instanceof DbGroupInfo) {
            isGroup = true;
            dbGroupInfo = (DbGroupInfo) obj;
        } else {
            showToast("没有接收到数据(DbUserInfo/DbGroupInfo)");
            getActivity().finish();
        }
        fViewAddClick(R.id.ll_record_find);
        fViewAddClick(R.id.ll_record_delete);
    }

    @Override
    public void onClick(View v) {

        // The same object that arrived under "user" is passed on under that key, because the
        // detail fragment reads it back the same way.
        if (v.getId() == R.id.ll_record_find) {
            Intent intent = new Intent(getActivity(), ChatRecordDetailActivity.class);
            intent.putExtra("user", isGroup ? (Serializable) dbGroupInfo : (Serializable) dbUserInfo);
            startActivity(intent);
        } else if (v.getId() == R.id.ll_record_delete) {
            showDialog();
        }

    }

    /**
     * The dialog is built once and reused, so its message keeps the name read at first creation;
     * this fragment receives its button clicks.
     */
    private void showDialog() {
        if (mDChooseFragment == null) {
            mDChooseFragment = DChooseFragment.newInstance("提示",
                    "确定要删除与\"" + getUserName() + "\"的聊天记录?");
            mDChooseFragment.setListener(this);
        }
        mDChooseFragment.show(getFragmentManager(), "聊天记录");
    }

    /**
     * Deletes every message stored under the conversation's uuid, which is a group or user uuid
     * depending on isGroup.
     */
    @Override
    public void onConfirmClick(View contentView) {
        showToast("删除成功");
        mDChooseFragment.dismiss();
        DBMessage.getInstance().deleteAllMsg(getUserUuid());
    }

    @Override
    public void onCancelClick(View contentView) {
        mDChooseFragment.dismiss();
    }

    public long getUserUuid() {
        if (isGroup) {
            return dbGroupInfo.getMGroupUuid();
        }
        return dbUserInfo.getMUserUuid();
    }

    /**
     * Group name or user name, shown in the delete confirmation text.
     */
    public String getUserName() {
        if (isGroup) {
            return dbGroupInfo.getMGroupName();
        }
        return dbUserInfo.getMUserName();
    }

}
