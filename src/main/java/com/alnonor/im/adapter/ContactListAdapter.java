/*
 * Feeds an expandable list with two fixed groups, contacts and groups, whose children are the
 * friend and group records stored for the signed-in account. onChange reloads both lists from the
 * greenDAO session and redraws. refreshRequest, removeRefreshRequests and onChange share flags
 * guarded by refreshLock, so requested reloads are spaced by REFRESH_INTERVAL and a request that
 * arrives during a reload is replayed afterwards. The adapter is a Runnable posted on its own
 * Handler, and while resumed it sits in the friend and contact managers' listRunnable lists with a
 * contact listener that redraws on state changes. Friend avatars come from a cached path and are
 * dimmed when the friend's state is offline, unrecognized or unknown.
 */
package com.alnonor.im.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.greendao.dao.DbFriendInfoDao;
import com.alnonor.greendao.dao.DbGroupInfoDao;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.listener.IMPLIImListenerContact;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.tool.UImage;
import com.gx.im.data.ImUserState;
import com.gx.im.data.ImUserStateChange;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

// 联系人列表
public class ContactListAdapter extends BaseExpandableListAdapter implements
		Runnable {

	/**
	 * Group titles indexed by group position, so getGroupCount is 2: group 0 is friends and group
	 * 1 is groups.
	 */
	public static String groupTitle[] = {"联系人", "群组"};
	/**
	 * Minimum gap in milliseconds between the end of one reload and the next requested one.
	 */
	static private  final long REFRESH_INTERVAL = 1000;

	ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();
	ArrayList<DbGroupInfo> listGroupInfo = new ArrayList<>();

	Activity mActivity;
	private final Handler handler;
	private final Object refreshLock;
	/**
	 * refreshRequested marks a request received while a reload runs. refreshInProgess is true
	 * during onChange's reload. nextRefresh is the earliest time a requested reload may start.
	 */
	private boolean refreshRequested;
	private boolean refreshInProgess;
	private Date nextRefresh;


	public ContactListAdapter(Activity activity) {

		mActivity = activity;
		handler = new Handler();
		refreshLock = new Object();
		refreshRequested = false;
		refreshInProgess = false;
		// nextRefresh starts at the present time, so the first request runs with no delay.
		nextRefresh = new Date();
	}

	/**
	 * Must be paired with onPause. Each call adds this adapter and its listener to the managers'
	 * lists, and onPause removes them.
	 */
	public void onResume() {
		MgrFriendInfo.getInstance().listRunnable.add(this);
		MgrContact.getInstance().listRunnable.add(this);
		MgrContact.getInstance().addListIImListenserContact(listenerContact);
	}

	public void onPause() {
		MgrFriendInfo.getInstance().listRunnable.remove(this);
		MgrContact.getInstance().listRunnable.remove(this);
		MgrContact.getInstance().removeListIImListenserContact(listenerContact);
	}

	@Override
	public int getGroupCount() {
		return groupTitle.length;
	}// getGroupCount

	@Override
	public int getChildrenCount(int groupPosition) {

		int count = 0;
		if (groupPosition == 0) {
			count = listFriendInfo.size();
		} else if (groupPosition == 1) {
			count = listGroupInfo.size();
		}

		return count;
	}// getChildrenCount

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Group positions other than 0 and 1 return null, and childPosition must be inside the
		// matching list.
		Object object = null;
		if (groupPosition == 0) {
			object = listFriendInfo.get(childPosition);
		} else if (groupPosition == 1) {
			object = listGroupInfo.get(childPosition);
		}
		return object;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int goupId, int childId) {

		// Ids are plain child indices, which fits hasStableIds returning false.
		return childId;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	// 分组标题
	@Override
	public View getGroupView(int groupId, boolean isExpanded, View convertView, ViewGroup parent) {
		View view = null;
		if (groupId == 0) {
			// Group headers are inflated anew on every call and show the child count as status
			// text, for example "12" for twelve friends.
			view = getGenericView(groupId, "" + listFriendInfo.size());
		} else if (groupId == 1) {
			view = getGenericView(groupId, "" + listGroupInfo.size());
		}
		return view;
	}// getGroupView

	public View getGenericView(int groupId, String status) {

		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.base_contact_grouptitle, null);

		TextView tvTitleName = (TextView) view
				.findViewById(R.id.address_sort_title_name);
		TextView tvTitleBadge = (TextView) view
				.findViewById(R.id.address_sort_title_badge);
		TextView tvTitleStatus = (TextView) view
				.findViewById(R.id.address_sort_title_status);

		tvTitleBadge.setVisibility(View.GONE);
		tvTitleName.setText(groupTitle[groupId]);
		tvTitleStatus.setText(status);
		// The group index is kept as the view tag; groupId must be 0 or 1 to index groupTitle.
		view.setTag(groupId);
		return view;
	}

	// 取子节点数据
	@Override
	public View getChildView(int groupId, int childId, boolean isLastChild, View child,
			ViewGroup parent) {

		ViewHolderContact viewHolder = null;
		// New rows get a ViewHolderContact, whose constructor stores itself as the view tag;
		// recycled rows read it back from the tag.
		if (child == null) {
			child = LayoutInflater.from(mActivity).inflate(
					R.layout.base_contact_item, parent, false);

			viewHolder = new ViewHolderContact(child);

		} else {
			viewHolder = (ViewHolderContact) child.getTag();
		}

		if (groupId == 0) {
			DbFriendInfo friendInfo = listFriendInfo.get(childId);
			String strText = friendInfo.getDbUserInfo().getMUserName();
			// Falls back to the user id when the display name is empty.
			if (strText.isEmpty())
				strText = friendInfo.getDbUserInfo().getMUserId();
			viewHolder.name.setText(strText);
			viewHolder.signtext.setText(friendInfo.getDbUserInfo().getMSignature());
			doAvatar(viewHolder.avatar, friendInfo);
		} else if (groupId == 1) {
			DbGroupInfo groupInfo = listGroupInfo.get(childId);
			viewHolder.name.setText(groupInfo.getMGroupName());
			viewHolder.avatar.setImageResource(R.drawable.avatar_iconfinder_group);
			// Clears any dimming filter that a recycled friend row may have left on the avatar.
			viewHolder.avatar.setColorFilter(null);
		}

		return child;
	}// getChildView

    private void doAvatar(ImageView avatar, DbFriendInfo friendInfo) {
        String pathDefault = "";
        long useruuid = friendInfo.getMUser_uuid();
        // The avatar id comes from DBMessage and is mapped to a local file path through the app's
        // shared preferences. A null or empty id, a missing entry, or an exception leaves the path
        // empty, so the default image is used.
        String id = DBMessage.getInstance().getUserInfo(useruuid).getAvatarID();
        if (id != null) {
            try {
                if (id.length() > 0) {
                    pathDefault = ZApp.getInstance().mSp.getString(id, "");
                }
            } catch (Exception ignored) {
            }
        }

        if (pathDefault.length() > 0) {
            Bitmap roundBitmap = UImage.getCircleBitmap(pathDefault);
            avatar.setImageBitmap(roundBitmap);
        } else {
            avatar.setImageResource(R.drawable.avatar_iconfinder_default);
        }

        // A friend with no recorded state, or with OFF_LINE or UNRECOGNIZED, gets a translucent
        // black filter. Any other state clears the filter, which matters because rows are
        // recycled.
        ImUserState state = MgrContact.getInstance().getFriendState().get(useruuid);// 状态
        if (state == null || state.equals(ImUserState.OFF_LINE) || state.equals(ImUserState.UNRECOGNIZED))
            // 离线时头像变暗
            avatar.setColorFilter(0x99000000);
        else
            avatar.setColorFilter(null);
    }

    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}// isChildSelectable

	public class ViewHolderContact {

		ImageView avatar;
		RelativeLayout panel;
		TextView name;
		TextView status;
		LinearLayout accept_refuse_container;
		TextView isNew;
		Button accept;
		Button refuse;
		TextView isDefault;
		TextView signtext;

		public ViewHolderContact(View v) {

			v.setTag(this);

			avatar = (ImageView) v.findViewById(R.id.avatar);
			panel = (RelativeLayout) v.findViewById(R.id.panel);
			name = (TextView) v.findViewById(R.id.name);
			status = (TextView) v.findViewById(R.id.status);

			accept_refuse_container = (LinearLayout) v
					.findViewById(R.id.item_contact_accept_refuse_container);
			accept = (Button) v.findViewById(R.id.item_contact_accept);
			refuse = (Button) v.findViewById(R.id.item_contact_refuse);
			isNew = (TextView) v.findViewById(R.id.item_contact_isnew);
			isDefault = (TextView) v.findViewById(R.id.item_contact_default);
			signtext = (TextView) v.findViewById(R.id.signtext);
		}
	}

	private IMPLIImListenerContact listenerContact = new IMPLIImListenerContact() {

		@Override
		public void onUserStateChange(ImUserStateChange req) {
			// The redraw is posted through runOnUiThread so it runs on the UI thread whatever
			// thread delivers the callback. Redrawing re-evaluates every avatar's dimming.
			ZApp.getInstance().runOnUiThread(new Runnable() {
				public void run() {
					ContactListAdapter.this.notifyDataSetChanged();
				}
			});
		};
	};

	// 通知刷新
	public void refreshRequest() {
		// Nothing happens while refreshRequested is set, and during a reload the request is only
		// flagged. Otherwise the run is posted after the time left until nextRefresh. For example,
		// a reload ending at t sets nextRefresh to t+1000, so a request at t+300 waits 700 ms and
		// one at t+1500 waits 0.
		synchronized (refreshLock) {
			if (!refreshRequested) {
				if (refreshInProgess) {
					refreshRequested = true;
				} else {
					long delay = nextRefresh.getTime() - (new Date()).getTime();
					handler.postDelayed(this, delay > 0 ? delay : 0);
				}
			}
		}
	}

	/**
	 * Cancels any posted run and clears both flags, so a flagged request is dropped rather than
	 * replayed.
	 */
	public void removeRefreshRequests() {
		synchronized (refreshLock) {
			refreshRequested = false;
			refreshInProgess = false;
			handler.removeCallbacks(this);
		}
	}

	// 刷新
	public void onChange() {

		// Marks the reload as running and drops any posted duplicate before the lists are touched.
		synchronized (refreshLock) {
			refreshRequested = false;
			refreshInProgess = true;
			handler.removeCallbacks(this);
		}

		// 刷新数据
		listFriendInfo.clear();
		listGroupInfo.clear();
		QueryBuilder<DbFriendInfo> friendQb = ZApp.getInstance()
				.getmDaoSession().getDbFriendInfoDao().queryBuilder();
		listFriendInfo.addAll(friendQb.where(
				DbFriendInfoDao.Properties.MAccountUuid
						.eq(ImDataManager.getInstance().getUserInfo()
								.getUserUuid())).list());
		QueryBuilder<DbGroupInfo> groupQb = ZApp.getInstance().getmDaoSession()
				.getDbGroupInfoDao().queryBuilder();
		listGroupInfo.addAll(groupQb.where(
				DbGroupInfoDao.Properties.MAccountUuid.eq(ImDataManager
						.getInstance().getUserInfo().getUserUuid())).list());

		notifyDataSetChanged();

		// Sets the next allowed time one interval ahead and clears the in-progress flag. It
		// reposts after REFRESH_INTERVAL only if refreshRequest was called during the reload.
		synchronized (refreshLock) {
			nextRefresh = new Date((new Date()).getTime() + REFRESH_INTERVAL);
			refreshInProgess = false;
			handler.removeCallbacks(this);
			if (refreshRequested) {
				handler.postDelayed(this, REFRESH_INTERVAL);
			}
		}
	}

	/**
	 * Posted by refreshRequest and by onChange itself; each run performs a full reload.
	 */
	@Override
	public void run() {
		onChange();
	}
}
