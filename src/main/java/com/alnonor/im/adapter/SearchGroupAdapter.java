/*
 * Shows group search results in the shared contact row layout, switched to its group row. Every
 * row uses the default group drawable, with no stored avatar lookup, and the signature and status
 * labels are hidden. The caller owns the result list, which is kept by reference and not copied.
 */
package com.alnonor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;

import java.util.ArrayList;

public class SearchGroupAdapter extends BaseAdapter {

    private Context context;
    /**
     * Kept by reference; the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<DbGroupInfo> dbGroupInfo;

    public SearchGroupAdapter(Context context, ArrayList<DbGroupInfo> dbGroupInfo){
        this.context = context;
        this.dbGroupInfo = dbGroupInfo;
    }

    @Override
    public int getCount() {
        return dbGroupInfo.size();
    }

    @Override
    public DbGroupInfo getItem(int position) {
        return dbGroupInfo.get(position);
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
            // The holder tags itself onto the new view, so the getTag cast in the else branch gets
            // it back when the view is recycled.
            viewHolderContact = new ViewHolderContact(convertView);
        }else{
            viewHolderContact = (ViewHolderContact)convertView.getTag();
        }

        DbGroupInfo groupInfo = dbGroupInfo.get(position);

        // Switches the layout from the contact panel to the group row. Recycled views can arrive
        // in either mode, so this runs on every bind.
        viewHolderContact.panel.setVisibility(View.GONE);
        viewHolderContact.group_re.setVisibility(View.VISIBLE);
        viewHolderContact.group_name.setText(groupInfo.getMGroupName());

        viewHolderContact.avatar.setImageResource(R.drawable.avatar_iconfinder_group);
        // Clears any color filter left on the reused image view.
        viewHolderContact.avatar.setColorFilter(null);
        viewHolderContact.isDefault.setVisibility(View.GONE);
        viewHolderContact.signtext.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Looks up each child view once per inflated row, so binds do not repeat findViewById.
     */
    public class ViewHolderContact{
        ImageView avatar;
        RelativeLayout panel;
        TextView name;
        TextView status;
        RelativeLayout group_re;
        LinearLayout accept_refuse_container;
        Button accept;
        Button refuse;
        TextView isNew;
        TextView isDefault;
        TextView signtext;
        TextView group_name;

        public ViewHolderContact(View view){
            view.setTag(this);
            avatar = (ImageView)view.findViewById(R.id.avatar);
            panel = (RelativeLayout)view.findViewById(R.id.panel);
            name = (TextView)view.findViewById(R.id.name);
            status = (TextView)view.findViewById(R.id.status);
            group_re = (RelativeLayout)view.findViewById(R.id.group_re);
            accept_refuse_container = (LinearLayout)view.findViewById(R.id.item_contact_accept_refuse_container);
            accept = (Button)view.findViewById(R.id.item_contact_accept);
            refuse = (Button)view.findViewById(R.id.item_contact_refuse);
            isNew = (TextView)view.findViewById(R.id.item_contact_isnew);
            isDefault = (TextView)view.findViewById(R.id.item_contact_default);
            signtext = (TextView)view.findViewById(R.id.signtext);
            group_name = (TextView)view.findViewById(R.id.group_name);
        }
    }
}
