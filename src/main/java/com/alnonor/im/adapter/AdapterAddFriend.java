/*
 * Lists users found by a search, with their avatar, display name and signature, in the shared
 * contact-item layout. The name falls back to the user ID when blank, and an empty signature is
 * replaced by a fixed placeholder. mNotifyDateSetChanged clears and refills the list and redraws.
 */
package com.alnonor.im.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UImage;
import com.gx.im.data.ImUserInfo;

import java.util.LinkedList;

/**
 * 搜索用户列表适配器
 *
 */
public class AdapterAddFriend extends BaseAdapter {

	Context mContext;
	LinkedList<ImUserInfo> mListUser;

	public AdapterAddFriend(Context mContext,
			LinkedList<ImUserInfo> listUser) {
		this.mContext = mContext;
		// Keeps the caller's list object itself, so refreshing also changes the caller's list.
		this.mListUser = listUser;
	}

	public void mNotifyDateSetChanged(LinkedList<ImUserInfo> listUser) {
		mListUser.clear();
		mListUser.addAll(listUser);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mListUser.size();
	}

	@Override
	public ImUserInfo getItem(int position) {
		return mListUser.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAddFriend holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.base_contact_item, parent, false);
			holder = new ViewHolderAddFriend(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderAddFriend) convertView.getTag();
		}

		ImUserInfo usrInfo = mListUser.get(position);
		// An empty avatar id, or one with no stored path, shows the layout's default avatar.
		holder.avatar.setImageDrawable(holder.defaultAvatar);
		String oldMD5 = usrInfo.getAvatarID();
		if (oldMD5.length() > 0) {
			String newPath = ZApp.getInstance().mSp.getString(oldMD5, "");
			if (newPath.length() != 0) {
				holder.avatar.setImageBitmap(UImage.getCircleBitmap(newPath));
			}
		}

		// Because the name is trimmed first, a name of only spaces counts as blank and the user ID
		// is shown instead.
		if (usrInfo.getUserName().trim().equals("")) {
			holder.name.setText(usrInfo.getUserId());
		} else {
			holder.name.setText(usrInfo.getUserName());
		}

		// The default label is hidden for every search result.
		holder.item_contact_default.setVisibility(View.GONE);
		// The signature is not trimmed, so only an exactly empty signature gets the placeholder; a
		// signature of spaces is shown as it is.
		if (usrInfo.getSignature().equals(""))
			holder.signtext.setText("这个人很懒，什么都没有留下！");
		else
			holder.signtext.setText(usrInfo.getSignature());

		return convertView;
	}

	class ViewHolderAddFriend {

		ImageView avatar;
		Drawable defaultAvatar;
		RelativeLayout panel;
		TextView name;
		TextView status;
		TextView item_contact_default;
		TextView signtext;

		public ViewHolderAddFriend(View view) {
			view.setTag(this);
			this.avatar = (ImageView) view.findViewById(R.id.avatar);
			// Saves the layout's own avatar drawable, which each bind restores before trying a
			// stored avatar.
			this.defaultAvatar = this.avatar.getDrawable();
			this.panel = (RelativeLayout) view.findViewById(R.id.panel);
			this.name = (TextView) view.findViewById(R.id.name);
			this.status = (TextView) view.findViewById(R.id.status);
			this.item_contact_default = (TextView) view
					.findViewById(R.id.item_contact_default);
			this.signtext = (TextView) view.findViewById(R.id.signtext);
		}
	}
}
