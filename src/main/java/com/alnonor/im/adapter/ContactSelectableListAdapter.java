/*
 * Backs a contact list that shows either the current account's friends, each with a check box, or
 * the members of one group with no check boxes. In NORMAL and INVITE modes the rows come from the
 * friend table, queried for the logged-in account. NORMAL mode also drops anyone found in
 * ContactInfoRoomFragment's member list. A Boolean array parallel to the friend list holds the
 * check marks. In MEMBER mode the rows come from MgrGroupInfo and are replaced when the
 * group-member callback arrives. Each row shows a resolved name, a host marker and an avatar found
 * through an image path stored in shared preferences.
 */
package com.alnonor.im.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.greendao.dao.DbFriendInfoDao;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.frag.ContactInfoRoomFragment;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.UL;
import com.gx.im.data.ImGroupMemberInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.listener.GroupMemberInfoListListener;
import com.gx.im.message.CGroupMemberInfoList;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ContactSelectableListAdapter extends BaseAdapter implements GroupMemberInfoListListener{
	/**
	 * The mode picks both the data source and whether rows can be checked; the constructor sets
	 * it, and every list method branches on it.
	 */
	public static final int MODE_NORMAL = 0;
	public static final int MODE_MEMBER = 1;
	public static final int MODE_INVITE = 2;
	public int mode = MODE_NORMAL;
	private final Activity activity;
	private List<DbFriendInfo> dbFriendInfos = new ArrayList<DbFriendInfo>();
	LinkedList<ImGroupMemberInfo> imGroupMemberInfos = new LinkedList<ImGroupMemberInfo>();
	private Collection<String> skippedIds;

	/**
	 * Holds one entry per row of dbFriendInfos, at the same index. It stays null in MEMBER mode
	 * and is reallocated whenever the friend list is rebuilt, so the two lengths match.
	 */
	private Boolean[] checked;
	private String groupHostUuid;
	/**
	 * Zero when the three-argument constructor is used; read for the member request and for member
	 * avatar lookups.
	 */
	private long groupUuid;
	IOnItemCheckedListener mIOnItemCheckedListener;

	public void setIOnItemCheckedListener(IOnItemCheckedListener mItemCheckedListener) {
		this.mIOnItemCheckedListener = mItemCheckedListener;
	}

	public interface IOnItemCheckedListener {
		/**
		 * Called after a row tap with the avatar bitmap on display, the new check state and the
		 * row position.
		 */
		void onItemChecked(Bitmap bitmap,boolean isChecked,int position);
	}

	public ContactSelectableListAdapter(Activity activity, int mode, long groupUuid, String groupHostUuid) {
		this.groupUuid = groupUuid;
		this.activity = activity;
		this.mode = mode;
		this.groupHostUuid = groupHostUuid;
		if(mode == MODE_NORMAL || mode == MODE_INVITE) {
			QueryBuilder<DbFriendInfo> builder = ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().queryBuilder();
			builder.where(DbFriendInfoDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()));
			dbFriendInfos.addAll(builder.list());
			// The member list must be assigned before filtering, because setAddFriend compares
			// against it; in INVITE mode it stays the empty list and nothing is filtered.
			if(mode == MODE_NORMAL){
				// friends who are already group members are left out
				imGroupMemberInfos = ContactInfoRoomFragment.imGroupMemberInfo;
				setAddFriend(dbFriendInfos);
				}
			// Allocated after filtering so its length matches the final friend list; Boolean
			// elements start as null, hence the explicit false.
			this.checked = new Boolean[dbFriendInfos.size()];
			for (int i = 0; i < checked.length; i++) {
				checked[i] = false;
			}
		} else if(mode == MODE_MEMBER) {
			this.imGroupMemberInfos = MgrGroupInfo.getInstance().getGroupMemberInfoList(groupUuid);
			// In MEMBER mode this notify skips syncDataChange and only redraws with the cached
			// members.
			notifyDataSetChanged();
			// The listener is registered before the request, so the reply reaches onResult, which
			// replaces the cached list shown in the meantime.
			ImManager.getInstance().addListener(GroupMemberInfoListListener.class,this);
			ImManager.getInstance().getGroupMembers(groupUuid);
		}
	}

	public ContactSelectableListAdapter(Activity activity, int mode, String groupHostUuid) {
		this(activity, mode, 0, groupHostUuid);
	}

	/**
	 * Collects every friend whose user uuid equals a member's basic-info uuid, then removes them
	 * all at once, so removal never shifts indexes inside the loop. For example, friends 5, 7, 9
	 * and member 7 leave 5, 9; a friend collected twice is still removed cleanly by removeAll.
	 */
	public void setAddFriend(List<DbFriendInfo> dbFriendInfos){
		List<DbFriendInfo> tempFriendInfos = new ArrayList<DbFriendInfo>();
		for (int i = 0;i<dbFriendInfos.size() ;i++){
			for (int j = 0;j < imGroupMemberInfos.size();j ++){
				if (dbFriendInfos.get(i).getDbUserInfo().getMUserUuid().longValue() == imGroupMemberInfos.get(j).getUserBasicInfo().getUserUuid()){
					tempFriendInfos.add(dbFriendInfos.get(i));
				}
			}
		}
		this.dbFriendInfos.removeAll(tempFriendInfos);
	}

	@Override
	public void onResult(final CGroupMemberInfoList rspMsg) {
		ZApp.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The list is cleared and refilled inside the posted Runnable, together with the
				// notify, so the change and the redraw happen on the UI thread.
				imGroupMemberInfos.clear();
				imGroupMemberInfos.addAll(rspMsg.getGroupMemberInfoList().getGroupMemberInfoList());
				notifyDataSetChanged();
			}
		});
	}

	public void setSkippedIds(Collection<String> skippedIds) {
		this.skippedIds = skippedIds;
	}

	/**
	 * Reloads the friends from the database and keeps the check mark of every friend that is still
	 * listed. In NORMAL mode existing group members are left out again.
	 */
	protected void syncDataChange() {
		// Captured before the clear, because getCheckedItem reads dbFriendInfos by index; if no
		// check array exists yet, nothing is carried over.
		List<DbFriendInfo> previouslyChecked = checked != null ? getCheckedItem() : new ArrayList<DbFriendInfo>();
		dbFriendInfos.clear();

		if(mode == MODE_NORMAL || mode == MODE_INVITE) {
			QueryBuilder<DbFriendInfo> builder = ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().queryBuilder();
			List<DbFriendInfo> fromDB = builder.where(DbFriendInfoDao.Properties.MAccountUuid.eq(Long.valueOf(ImDataManager.getInstance().getUserInfo().getUserUuid()))).list();
			dbFriendInfos.addAll(fromDB);
			if(mode == MODE_NORMAL){
				setAddFriend(dbFriendInfos);
			}

			this.checked = new Boolean[dbFriendInfos.size()];
			for (int i = 0; i < checked.length; i++) {
				checked[i] = false;
				// Check marks are carried over by user uuid rather than by index, because
				// filtering can move friends. For example, an old list A, B, C with B checked and
				// a new list B, C gives checked = {true, false}.
				for (DbFriendInfo old : previouslyChecked) {
					if (old.getDbUserInfo().getMUserUuid().longValue() == dbFriendInfos.get(i).getDbUserInfo().getMUserUuid().longValue()) {
						checked[i] = true;
					}
				}
			}
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// In NORMAL and INVITE modes every notify reloads from the database first, so callers
		// refresh rows just by notifying; MEMBER mode shows whatever list was set beforehand.
		if(mode == MODE_NORMAL || mode == MODE_INVITE) {
			syncDataChange();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int count = 0;
		if(mode == MODE_NORMAL || mode == MODE_INVITE) {
			count = dbFriendInfos.size();
		} else if(mode == MODE_MEMBER) {
			count = imGroupMemberInfos.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if(mode == MODE_NORMAL || mode == MODE_INVITE) {
			object = dbFriendInfos.get(position);
		} else if(mode == MODE_MEMBER) {
			object = imGroupMemberInfos.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position stands in.
		return position;
	}

	class VHPopFriendInfo {
		ImageView avatarView;
		TextView nameView;
		TextView descView;
		TextView ownerView;
		CheckBox checkbox;

		public VHPopFriendInfo(View view) {
			// The holder stored here is what getView and the row click handler read back.
			view.setTag(this);
			avatarView = (ImageView) view.findViewById(R.id.av_call_avatar);
			nameView = (TextView) view.findViewById(R.id.av_call_name);
			descView = (TextView) view.findViewById(R.id.av_call_desc);
			ownerView = (TextView) view.findViewById(R.id.av_call_is_owner);
			checkbox = (CheckBox) view.findViewById(R.id.av_call_CheckBox01);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		VHPopFriendInfo holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.popup_group_member_item, parent, false);
			holder = new VHPopFriendInfo(convertView);
		} else {
			holder = (VHPopFriendInfo) convertView.getTag();
		}

		DbUserInfo dbUserInfo = null;
		if(mode == MODE_NORMAL || mode == MODE_INVITE) {
			DbFriendInfo dbFriendInfo = (DbFriendInfo) getItem(position);
			dbUserInfo = dbFriendInfo.getDbUserInfo();
		} else if(mode == MODE_MEMBER) {
			ImGroupMemberInfo dbGroupInfo = (ImGroupMemberInfo) getItem(position);
			ImUserInfo imUserInfo = dbGroupInfo.getUserBasicInfo();
			// After conversion the uuid is overwritten with the member record's own uuid, so the
			// name lookup, host check and avatar lookup all use the member's id.
			dbUserInfo = DbUserInfo.init(imUserInfo);
			dbUserInfo.setMUserUuid(dbGroupInfo.getUserUuid());
		}

		// Fallback order: the friend display name if it is non-empty, else the trimmed user name
		// if it is not blank, else the user id.
		String name = ImDataManager.getInstance().getFriendDisplayName(dbUserInfo.getMUserUuid());
		if(!name.equals("")){}else if (dbUserInfo.getMUserName() != null&&!dbUserInfo.getMUserName().trim().equals("")){
			name = dbUserInfo.getMUserName().trim();
		}else{
			name = dbUserInfo.getMUserId();
		}
		// The uuid becomes a decimal string to compare with groupHostUuid, for example 1024
		// becomes "1024"; on a match the owner marker is appended.
		if (("" + dbUserInfo.getMUserUuid()).equals(groupHostUuid)) {
			name = name + "(群主)";
		}
		holder.nameView.setText(name);
		doAvatar(holder.avatarView, dbUserInfo);

		if(mode == MODE_MEMBER) {
			// The box is hidden and also unchecked, so a recycled row shows no leftover state.
			holder.checkbox.setVisibility(View.GONE);
			holder.checkbox.setClickable(false);
			holder.checkbox.setChecked(false);
		} else if(mode == MODE_NORMAL || mode == MODE_INVITE) {

			// The handler is rebound on every call because recycled rows change position. It
			// toggles the box, stores the new state at that position, then passes the displayed
			// avatar bitmap to the listener.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					VHPopFriendInfo vh = (VHPopFriendInfo) v.getTag();
					vh.checkbox.setChecked(!vh.checkbox.isChecked());
					checked[position] = vh.checkbox.isChecked();
					BitmapDrawable drawable = (BitmapDrawable) vh.avatarView.getDrawable();
					Bitmap bitmapAvatar = drawable.getBitmap();
					if (mIOnItemCheckedListener != null) {
						mIOnItemCheckedListener.onItemChecked(bitmapAvatar,vh.checkbox.isChecked(),position);
					}
				}
			});

			// Restores this position's mark, since a recycled view still shows its previous row's
			// state.
			holder.checkbox.setChecked(checked[position]);
			holder.checkbox.setTag(position);
		}

		return convertView;
	}

	/**
	 * Member rows read the avatar id from the group's member record, other rows from the user
	 * record. The id is a key into shared preferences whose value is a local image path, and any
	 * exception while reading leaves the path empty. With an empty path, the row falls back to the
	 * logged-in user's own avatar if it is that user, otherwise to the default image.
	 */
	private void doAvatar(ImageView avatar, DbUserInfo friendInfo) {
		String path = "";
		long uuid = friendInfo.getMUserUuid();
		if(mode == MODE_MEMBER) {
			String avatarId = DBMessage.getInstance().getGroupUserInfo(groupUuid, uuid).getAvatarID();
			try {
				if(avatarId != null && avatarId.length() > 0) {
					path = ZApp.getInstance().mSp.getString(avatarId, "");
				}
				UL.i(uuid + "----" + path + "-------");
			} catch (Exception e) {
				path = "";
			}
		} else {
			String avatarId = DBMessage.getInstance().getUserInfo(uuid).getAvatarID();
			try {
				if(avatarId != null && avatarId.length() > 0) {
					path = ZApp.getInstance().mSp.getString(avatarId, "");
				}
				UL.i(uuid + "----" + path + "-------");
			} catch (Exception e) {
				path = "";
			}
		}

		if (path.length() > 0) {
			avatar.setImageBitmap(UImage.getCircleBitmap(path));
		} else {
			if(ImDataManager.getInstance().getUserInfo().getUserUuid() == uuid) {
				findAvatar(avatar);
			} else {
				avatar.setImageResource(R.drawable.avatar_iconfinder_default);
			}
		}
	}

	/**
	 * Same preference lookup as doAvatar, but keyed by the logged-in user's own avatar id, with
	 * the default image when no path is found.
	 */
	public void findAvatar(ImageView avatar) {
		String avaterID = ImDataManager.getInstance().getUserInfo().getAvatarID();
		String path = "";
		try {
			if (avaterID != null && avaterID.length() > 0)
				path = ZApp.getInstance().mSp.getString(avaterID, "");

		} catch (Exception e) {
			path = "";
		}

		if (path.length() > 0) {
			avatar.setImageBitmap(UImage.getCircleBitmap(path));
		} else {
			avatar.setImageResource(R.drawable.avatar_iconfinder_default);
		}
	}

	/**
	 * Returns the friends whose flag is true, in list order; it relies on checked and
	 * dbFriendInfos having equal length.
	 */
	public ArrayList<DbFriendInfo> getCheckedItem() {
		ArrayList<DbFriendInfo> result = new ArrayList<DbFriendInfo>();
		for (int i = 0; i < checked.length; i++) {
			if (checked[i]) {
				result.add(dbFriendInfos.get(i));
			}
		}
		return result;
	}
}
