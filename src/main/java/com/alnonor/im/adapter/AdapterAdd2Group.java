/*
 * Shows a list of groups to join using the shared contact-item layout. Each row hides the person
 * fields and shows only the group section, with its name and avatar. mNotifyDateSetChanged
 * replaces the contents in place and redraws.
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
import com.gx.im.data.ImGroupInfo;

import java.util.LinkedList;

/**
 * 要加入的组列表
 *
 */
public class AdapterAdd2Group extends BaseAdapter {

	Context mContext;
	/**
	 * The constructor replaces this initial list with the caller's list, so the two share one
	 * object.
	 */
	LinkedList<ImGroupInfo> listGroupInfo = new LinkedList<ImGroupInfo>();

	public AdapterAdd2Group(Context mContext,
			LinkedList<ImGroupInfo> listGroupInfo) {
		this.mContext = mContext;
		this.listGroupInfo = listGroupInfo;
	}

	/**
	 * Clears and refills the same list object rather than swapping references, so the caller's
	 * list is changed as well.
	 */
	public void mNotifyDateSetChanged(LinkedList<ImGroupInfo> listGroupInfo) {
		this.listGroupInfo.clear();
		this.listGroupInfo.addAll(listGroupInfo);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return listGroupInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return listGroupInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAdd2Group holder;
		// Nothing sets the tag here because the holder constructor tags the view itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.base_contact_item, parent, false);
			holder = new ViewHolderAdd2Group(convertView);
		} else {
			holder = (ViewHolderAdd2Group) convertView.getTag();
		}
		ImGroupInfo usrInfo = listGroupInfo.get(position);
		// The person name, default label and signature are hidden, and the group section is made
		// visible.
		holder.name.setVisibility(View.GONE);
		holder.item_contact_default.setVisibility(View.INVISIBLE);
		holder.signtext.setVisibility(View.INVISIBLE);
		holder.group_re.setVisibility(View.VISIBLE);
		holder.group_name.setText(usrInfo.getGroupName());

		// An empty avatar id means no avatar. One with no stored path shows the layout's default image.
		holder.avatar.setImageDrawable(holder.defaultAvatar);
		String oldMD5 = usrInfo.getmGroupAvatarId();
		// Example: if the group's avatar ID has a stored path, that file is drawn as a circle. If
		// no path is stored, the default set just above stays.
		if (oldMD5.length() > 0) {
			String newPath = ZApp.getInstance().mSp.getString(oldMD5, "");
			if (newPath.length() != 0) {
				holder.avatar.setImageBitmap(UImage.getCircleBitmap(newPath));
			}
		}
		return convertView;
	}

	class ViewHolderAdd2Group {

		ImageView avatar;
		Drawable defaultAvatar;
		RelativeLayout panel;
		TextView name;
		TextView status;
		TextView item_contact_default;
		TextView signtext;
		TextView group_name;
		RelativeLayout group_re;

		public ViewHolderAdd2Group(View view) {
			view.setTag(this);
			this.avatar = (ImageView) view.findViewById(R.id.avatar);
			// Saves the layout's own avatar drawable at inflation, so every bind can reset a
			// recycled row to it.
			this.defaultAvatar = this.avatar.getDrawable();
			this.panel = (RelativeLayout) view.findViewById(R.id.panel);
			this.name = (TextView) view.findViewById(R.id.name);
			this.status = (TextView) view.findViewById(R.id.status);
			this.item_contact_default = (TextView) view.findViewById(R.id.item_contact_default);
			this.signtext = (TextView) view.findViewById(R.id.signtext);
			this.group_name = (TextView) view.findViewById(R.id.group_name);
			this.group_re = (RelativeLayout) view.findViewById(R.id.group_re);
		}
	}
}
