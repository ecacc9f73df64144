/*
 * Shows friend search results in the shared contact row layout. Each row gets a name (the user id
 * when the name is empty), a signature (placeholder text when it is empty), an avatar resolved
 * through shared preferences, and an online or offline label taken from MgrContact's friend state
 * map. The caller owns the result list; the adapter keeps the reference it was given.
 */
package com.alnonor.im.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.tool.UImage;
import com.gx.im.data.ImUserState;

import java.util.ArrayList;

public class SearchFriendAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference and never copied; if the caller changes it, the caller must call
     * notifyDataSetChanged.
     */
    private ArrayList<DbFriendInfo> listFriendSearchInfo;

    public SearchFriendAdapter(Context context, ArrayList<DbFriendInfo> listFriendSearchInfo){
        this.context = context;
        this.listFriendSearchInfo = listFriendSearchInfo;
    }

    @Override
    public int getCount() {
        return listFriendSearchInfo.size();
    }

    @Override
    public DbFriendInfo getItem(int position) {
        return listFriendSearchInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderContact viewHolderContact;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.base_contact_item, null);
            viewHolderContact = new ViewHolderContact(convertView);
        }else{
            viewHolderContact = (ViewHolderContact)convertView.getTag();
        }

        DbFriendInfo fInfo = listFriendSearchInfo.get(position);

        // getDbUserInfo and its name and signature must be non-null, because equals is called on
        // the values that come back.
        String userName = fInfo.getDbUserInfo().getMUserName();
        String userID = fInfo.getDbUserInfo().getMUserId();
        String signtext = fInfo.getDbUserInfo().getMSignature();
        if (!userName.equals("")){
            viewHolderContact.name.setText(userName);
        }else{
            viewHolderContact.name.setText(userID);
        }
        if (!signtext.equals("")){
            viewHolderContact.signtext.setText(signtext);
        }else{
            // Placeholder shown when the friend has no signature: "This person is too lazy, left
            // nothing behind!"
            viewHolderContact.signtext.setText("这个人太懒了，什么也没留下！");
        }

        doAvatar(viewHolderContact.avatar ,fInfo,viewHolderContact.isDefault);

        return convertView;
    }

    public class ViewHolderContact{
        ImageView avatar;
        RelativeLayout panel;
        TextView name;
        TextView status;
        LinearLayout accept_refuse_container;
        Button accept;
        Button refuse;
        TextView isNew;
        TextView isDefault;
        TextView signtext;

        public ViewHolderContact(View view){
            view.setTag(this);
            avatar = (ImageView)view.findViewById(R.id.avatar);
            panel = (RelativeLayout)view.findViewById(R.id.panel);
            name = (TextView)view.findViewById(R.id.name);
            status = (TextView)view.findViewById(R.id.status);
            accept_refuse_container = (LinearLayout)view.findViewById(R.id.item_contact_accept_refuse_container);
            accept = (Button)view.findViewById(R.id.item_contact_accept);
            refuse = (Button)view.findViewById(R.id.item_contact_refuse);
            isNew = (TextView)view.findViewById(R.id.item_contact_isnew);
            isDefault = (TextView)view.findViewById(R.id.item_contact_default);
            signtext = (TextView)view.findViewById(R.id.signtext);
        }
    }

    /**
     * Gets the avatar id from DBMessage by the friend's uuid, not from fInfo's own user info. A
     * null or empty id, or an exception from the preferences lookup, leaves the path empty, and
     * the default avatar drawable is used.
     */
    private void doAvatar(ImageView imageView, DbFriendInfo fInfo, TextView isDefault){
        String path = "";

        long contactID = fInfo.getMUser_uuid();
        String avatarID = DBMessage.getInstance().getUserInfo(contactID).getAvatarID();
        try{
            if(avatarID != null){
                if(avatarID.length() > 0){
                    ZApp zApp = ZApp.getInstance();
                    path = zApp.mSp.getString(avatarID,"");
                }else{
                    path = "";
                }
            }else{
                path = "";
            }
        }catch(Exception e){
            path = "";
        }

        if(path.length() > 0){
            imageView.setImageBitmap(UImage.getCircleBitmap(path));
        }else{
            imageView.setImageResource(R.drawable.avatar_iconfinder_default);
        }

        // The state map is keyed by friend uuid. A missing entry, OFF_LINE and UNRECOGNIZED all
        // count as offline: the avatar is dimmed by a 0x99000000 filter (black at alpha 153 of
        // 255), and the label reads offline in light gray. Any other state clears the filter and
        // shows online in darker gray, which resets recycled rows.
        ImUserState st = MgrContact.getInstance().getFriendState().get(contactID);
        if ((st == null) || (st.equals(ImUserState.OFF_LINE)) || (st.equals(ImUserState.UNRECOGNIZED))) {
            imageView.setColorFilter(0x99000000);
            isDefault.setText("离线");
            int colorText = Color.parseColor("#DADADA");
            isDefault.setTextColor(colorText);
        } else {
            imageView.setColorFilter(null);
            isDefault.setText("在线");
            int colorText = Color.parseColor("#666666");
            isDefault.setTextColor(colorText);
        }
    }

}
