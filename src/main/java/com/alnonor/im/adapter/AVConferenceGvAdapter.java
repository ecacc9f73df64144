/*
 * Binds each member of a video conference to a grid tile that shows the member's video surface or
 * avatar, their name, and mute, show-video and rotate buttons. The adapter keeps its own copy of
 * the members, and refreshData adds or removes one member at a time by comparing list sizes. On
 * every bind, getView sends an OPEN or CLOSE media-control request for the member's video channel.
 * It then creates, reattaches or tears down the member's MyFrameView surface to match. The button
 * listener changes the member's isMute or isShowVideo flag and rebinds the same tile through
 * getView so the new flag takes effect.
 */
package com.alnonor.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.bsp.AVGlobal;
import com.alnonor.bsp.AVNative;
import com.alnonor.bsp.MyFrameView;
import com.alnonor.bsp.My_GLthread;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.control.ConferenceMember;
import com.alnonor.im.listener.IOnDataSetChangedListener;
import com.alnonor.im.listener.IOnVideoItemClickListener;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.tool.UImage;
import com.gx.im.data.McOption;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImManager;

import java.util.ArrayList;
import java.util.List;

public class AVConferenceGvAdapter extends BaseAdapter {
	/**
	 * The constructor copies the caller's members into this list, so later changes to the caller's
	 * list only show here through refreshData.
	 */
	List<ConferenceMember> conferenceMembers = new ArrayList<ConferenceMember>();
	/**
	 * Holds whichever row was bound last and is shared across all getView calls; each bind also
	 * links it to its member through cfm.vh.
	 */
	ViewHolder vh = null;
	Activity context;
	IOnDataSetChangedListener mIOnDataSetChangedListener;
	IOnVideoItemClickListener mIOnVideoItemClickListener;
	My_GLthread.IDecodeListener decodeListener;

	public AVConferenceGvAdapter(Activity context,
			List<ConferenceMember> conferenceMembers,
			IOnVideoItemClickListener mIOnVideoItemClickListener,
			IOnDataSetChangedListener mIOnDataSetChangedListener,
			My_GLthread.IDecodeListener decodeListener) {
		this.context = context;
		this.conferenceMembers.addAll(conferenceMembers);
		this.mIOnVideoItemClickListener = mIOnVideoItemClickListener;
		this.mIOnDataSetChangedListener = mIOnDataSetChangedListener;
		this.decodeListener = decodeListener;
	}

	/**
	 * 刷新成员增减
	 * 
	 * @param conferenceMembers
	 * @param position
	 *            (add时的增加位置  删除时待处理位置)
	 */
	public void refreshData(List<ConferenceMember> conferenceMembers,
			int position) {
		// Only the size difference decides the action. If the caller's list grew from 3 to 4 with
		// position 3, element 3 is appended. If it shrank, index position is removed from this
		// list. Equal sizes change nothing but still notify.
		if (conferenceMembers.size() > this.conferenceMembers.size()) {
			this.conferenceMembers.add(conferenceMembers.get(position));
			if (mIOnDataSetChangedListener != null) {
				// Builds a fresh tile with no recycled view and no parent, and hands it to the
				// listener to insert.
				View view = getView(position, null, null);
				mIOnDataSetChangedListener.viewItemAdd(view);
			}
		} else if (conferenceMembers.size() < this.conferenceMembers.size()) {
			// Stops and drops the member's frame view before removing the member, so no video
			// keeps running for a tile that is gone.
			MyFrameView mMyFrameView = this.conferenceMembers.get(position).mMyFrameView;
			if (mMyFrameView != null) {
				this.conferenceMembers.get(position).mMyFrameView.videoStop();
				this.conferenceMembers.get(position).mMyFrameView = null;
			}
			this.conferenceMembers.remove(position);
			if(mIOnDataSetChangedListener != null){
				// The listener is first told to shift positions, then to delete the item.
				mIOnDataSetChangedListener.updateViewsPositionAfterDelete(position);
				mIOnDataSetChangedListener.viewItemDelete(position);
			}
		}
		notifyDataSetChanged();

	}

	/**
	 * Returns the internal list itself, so callers see and change the adapter's data.
	 */
	public List<ConferenceMember> getConferenceMember() {
		return conferenceMembers;
	}

	@Override
	public int getCount() {
		return conferenceMembers.size();
	}

	@Override
	public Object getItem(int position) {
		// An out-of-range position returns null and triggers a refresh instead of throwing.
		Object object = null;
		try {
			object = conferenceMembers.get(position);
		} catch (Exception e) {
			notifyDataSetChanged();
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 避免删除之后出现的越界现象
		if (position >= conferenceMembers.size())
			position = conferenceMembers.size() - 1;
		// 资源列表中的item视频成员
		ConferenceMember cfm = conferenceMembers.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.av_call_gv_video_item, null);

			vh = new ViewHolder();// 容器
			vh.item_bg = (FrameLayout) convertView.findViewById(R.id.item_bg);
			vh.video_container = (LinearLayout) convertView
					.findViewById(R.id.av_call_gv_video_image_container);
			vh.vieo_item_mute = (ImageButton) convertView
					.findViewById(R.id.av_call_gv_video_mute);
			vh.vieo_item_opencamera = (ImageButton) convertView
					.findViewById(R.id.av_call_gv_video_open);
			vh.vieo_item_opencamera.setTag(position);
			vh.vieo_item_rotate = (ImageButton) convertView
					.findViewById(R.id.av_call_gv_video_rotate);
			vh.img = (ImageView) convertView
					.findViewById(R.id.av_call_gv_video_avatar);
			vh.txt = (TextView) convertView
					.findViewById(R.id.av_call_gv_video_name);
			// Saved on every bind; the open-camera click uses it to rebind this
			// same view.
			vh.position = position;
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// Updated on reuse so that the open-camera click rebinds with the row's current index.
			vh.position = position;
		}

		// The member keeps a link to the holder that currently shows it.
		cfm.vh = vh;

		if (cfm.isShowVideo)
			vh.vieo_item_opencamera
					.setImageResource(R.drawable.video_btom_open_other1);// 更改图标
		else
			vh.vieo_item_opencamera
					.setImageResource(R.drawable.video_btom_open_other2);
		// 当前是否静音
		if (cfm.isMute) {
			vh.vieo_item_mute.setImageResource(R.drawable.video_btom_audio2);
			// A muted member's audio channel is paused again on every bind, so a rebound tile
			// stays silent.
			AVNative.getInstance().audioPauseByChanelId(cfm.cid,
					(short) cfm.mcUserChannelNumber.audio_channel);
		} else {
			vh.vieo_item_mute.setImageResource(R.drawable.video_btom_audio1);
		}
		// 视频通道大于0则 有视频
		if (cfm.mcUserChannelNumber.video_channel > 0 && cfm.isShowVideo) {
			vh.video_container.setVisibility(View.VISIBLE);
			vh.img.setVisibility(View.INVISIBLE);
			// 发送发条视频请求
			ImManager.getInstance()
					.mcMediaControl(
							cfm.cid,
							ImDataManager.getInstance().getUserInfo()
									.getUserUuid(),
							ImDataManager.getInstance().getSessionID(),
							McOption.MediaControlType.OPEN,
							(short) cfm.mcUserChannelNumber.video_channel);
			
			// The container and the transparent placeholder both open the member in the large
			// window through the same listener.
			vh.video_container.setOnClickListener(new View.OnClickListener() {
				// 跳转到大窗口
				@Override
				public void onClick(View v) {
					if (mIOnVideoItemClickListener != null) {
						mIOnVideoItemClickListener.onVideoItemClick(v, cfm);
					}
				}
			});

			vh.item_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {// 跳转到大窗口
					if (mIOnVideoItemClickListener != null) {
						mIOnVideoItemClickListener.onVideoItemClick(v, cfm);
					}
				}
			});
			// 滑出屏幕再滑进屏幕 摄像头还是上部的状态不能切换
			if (cfm.mMyFrameView == null) {
				vh.video_container.removeAllViews();
				vh.item_bg.setVisibility(View.VISIBLE);
				// The new frame view gets the decode listener and this row's position.
				cfm.mMyFrameView = new MyFrameView(context, cfm, true, false);
				cfm.mMyFrameView.setDecodListener(decodeListener, position);
			} else {
				// 避免重复添加view
				vh.video_container.removeAllViews();
				// On a recycled row the surface may still sit in another container, and Android
				// refuses to add a view that already has a parent, so it is detached first.
				View surface = cfm.mMyFrameView.getSurfaceView();
				if (surface.getParent() instanceof ViewGroup)
					((ViewGroup) surface.getParent()).removeView(surface);
			}
			
			vh.video_container.addView(cfm.mMyFrameView.getSurfaceView());
			// The holder keeps the frame view whose surface now fills its container.
			vh.mMyFrameView = cfm.mMyFrameView;
		} else {
			// 发送关闭视频请求
			ImManager.getInstance()
					.mcMediaControl(
							cfm.cid,
							ImDataManager.getInstance().getUserInfo()
									.getUserUuid(),
							ImDataManager.getInstance().getSessionID(),
							McOption.MediaControlType.CLOSE,
							(short) cfm.mcUserChannelNumber.video_channel);

			vh.video_container.setVisibility(View.INVISIBLE);

			vh.item_bg.setVisibility(View.GONE);

			// Stopping and nulling the frame view means the next bind that shows video builds a
			// new one.
			if (cfm.mMyFrameView != null) {
				cfm.mMyFrameView.videoStop();
				vh.video_container.removeAllViews();
				cfm.mMyFrameView = null;
			}

			vh.img.setVisibility(View.VISIBLE);
			// The avatar ID maps to a downloaded image path stored in shared preferences. An empty
			// path, or an exception during lookup, leaves the image unchanged.
			String userAvatarMd5 = "";
			String id = DBMessage.getInstance()
					.getUserInfo(cfm.mcUserChannelNumber.user_uuid)
					.getAvatarID();
			try {
				if (id != null && id.length() > 0)
					userAvatarMd5 = ZApp.getInstance().mSp.getString(id, "");
			} catch (Exception e) {

			}
			// 仅在头像已下载时显示
			if (userAvatarMd5.length() > 0)
				vh.img.setImageBitmap(UImage
						.getCircleBitmap(userAvatarMd5));
		}

		// Final copies let the click listener rebind this same tile.
		final View view = convertView;
		final ViewGroup mParent = parent;
		// One listener serves all three buttons and tells them apart by view ID; every bind
		// installs a new one.
		View.OnClickListener l = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.av_call_gv_video_mute) {
					// Muting pauses native audio first, then sends CLOSE for the audio channel.
					// Unmuting reverses the order: OPEN first, then native resume.
					if (!cfm.isMute) {
						((ImageButton) v)
								.setImageResource(R.drawable.video_btom_audio2);
						cfm.isMute = true;
						// 底层库静音
						AVNative.getInstance().audioPauseByChanelId(cfm.cid,
								(short) cfm.mcUserChannelNumber.audio_channel);

						ImManager
								.getInstance()
								.mcMediaControl(
										cfm.cid,
										ImDataManager.getInstance()
												.getUserInfo().getUserUuid(),
										ImDataManager.getInstance()
												.getSessionID(),
										McOption.MediaControlType.CLOSE,
										(short) cfm.mcUserChannelNumber.audio_channel);
					} else {
						((ImageButton) v)
								.setImageResource(R.drawable.video_btom_audio1);
						cfm.isMute = false;
						// 底层库解除静音
						ImManager
								.getInstance()
								.mcMediaControl(
										cfm.cid,
										ImDataManager.getInstance()
												.getUserInfo().getUserUuid(),
										ImDataManager.getInstance()
												.getSessionID(),
										McOption.MediaControlType.OPEN,
										(short) cfm.mcUserChannelNumber.audio_channel);

						AVNative.getInstance().audioResumeByChanelId(cfm.cid,
								(short) cfm.mcUserChannelNumber.audio_channel);
					}

				} else if (v.getId() == R.id.av_call_gv_video_open) {

					// The flag flip is locked on the ConferenceMember class object.
					synchronized (cfm.getClass()) {

						if (cfm.isShowVideo) {

							cfm.isShowVideo = false;
							((ImageButton) v)
									.setImageResource(R.drawable.video_btom_open_other2);

						} else {

							cfm.isShowVideo = true;
							((ImageButton) v)
									.setImageResource(R.drawable.video_btom_open_other1);

						}
					}
					// Rebinding applies the new flag: it sends OPEN or CLOSE and builds or tears
					// down the surface.
					getView(((ViewHolder) view.getTag()).position,
							view, mParent);

				} else if (v.getId() == R.id.av_call_gv_video_rotate) {
					if (cfm.mMyFrameView != null) {
						// rotateCount is incremented before it is passed to valueOf, so each tap
						// moves to the next mode value.
						cfm.mMyFrameView.setRotate(AVGlobal.ROTATE_MODE
								.valueOf(++cfm.rotateCount));
					}
				}
			}
		};
		vh.vieo_item_mute.setOnClickListener(l);
		vh.vieo_item_opencamera.setOnClickListener(l);
		vh.vieo_item_rotate.setOnClickListener(l);

		// The name comes from the friend cache, looked up by user UUID; if the user is not cached,
		// the UUID itself is shown.
		DbUserInfo userInfo = MgrFriendInfo.getInstance().mMapUserInfo
				.get(cfm.mcUserChannelNumber.user_uuid);
		vh.txt.setText(userInfo == null ? "" + cfm.mcUserChannelNumber.user_uuid
				: userInfo.getMUserId());
		return convertView;
	}

	public static class ViewHolder {
		public ImageView img;// 头像
		public LinearLayout video_container;// 视频窗口
		ImageButton vieo_item_mute, vieo_item_opencamera, vieo_item_rotate;
		TextView txt;
		public FrameLayout item_bg;//透明占位
		/**
		 * The index this row was last bound to; it is read by the open-camera click.
		 */
		public Integer position;
		public MyFrameView mMyFrameView;
	}

}
