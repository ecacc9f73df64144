/*
 * Shows one chat group's info page and lets the user act on it: see the group's name, creator,
 * avatar and a searchable member grid; chat or join; invite and remove members; delete or leave
 * the group; rename it; and change its avatar. The group arrives in the fragment arguments.
 * Members come first from the MgrGroupInfo cache and then from ImManager.getGroupMembers, whose
 * reply in onResult refills imGroupMemberInfos (the full list) and imGroupMemberInfosEnd (what the
 * grid shows). Each server request keeps its returned id in messageUuid and its kind in changeId
 * under the fragment's lock, and onAckMessage uses both to finish the action. An avatar change
 * runs camera or album, then crop, then changeAvatar upload, then onSendResult, then
 * updateGroupInfo, then the ack.
 */
package com.alnonor.im.frag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.greendao.dao.DbFriendInfoDao;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.Add2GroupActivity;
import com.alnonor.im.AddFriendActivity;
import com.alnonor.im.ChatPageActivity;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.listener.IMPLIImListenerContact;
import com.alnonor.im.manager.DBFile;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.manager.MgrPositionInfo;
import com.alnonor.im.media.ImageSelectActivity;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.USDCard;
import com.alnonor.im.tool.UT;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.tool.Utils;
import com.alnonor.im.view.CameraSearchView;
import com.alnonor.im.view.ContactSelectableListPopWindow;
import com.alnonor.im.view.DChooseFragment;
import com.alnonor.im.view.IFilterableAdapter;
import com.alnonor.im.view.MSearchView;
import com.alnonor.im.view.PopWindowMore;
import com.alnonor.im.view.SearchStateChange;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImFileMessageType;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImGroupMemberInfo;
import com.gx.im.data.ImTransferResult;
import com.gx.im.data.ImUserInfo;
import com.gx.im.listener.GroupMemberInfoListListener;
import com.gx.im.message.CGroupMemberInfoList;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImListenerTransfer;
import com.gx.im.sdk.ImManager;
import com.gx.im.util.MD5;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Receives acks, member-list replies and file-transfer results from ImManager; the registrations
 * made in onActivityCreated, the dialog confirm and changeAvatar are all removed in onDestroy.
 */
public class ContactInfoRoomFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IImListenerAck, GroupMemberInfoListListener,
	IFilterableAdapter, SearchStateChange, ImListenerTransfer {

	protected TextView room_name;
	protected TextView room_member;
	protected TextView room_units;

	protected TextView room_telephone;
	protected TextView room_organization;
	protected TextView room_phone;

	protected ImageView room_avatar;

	protected Button btn_right;

	protected Button btn_chat;
	DChooseFragment mDialogChoose;

	private GridView group_gl;

	private PopWindowMore popWindowMore;

	/**
	 * The group on display. It is read from the "user" argument, or built from an ImGroupInfo when
	 * the page is opened from Add2GroupActivity.
	 */
	public DbGroupInfo mDbGroupInfo;

	private RelativeLayout user_infos_layout1;
	private ContactSelectableListPopWindow addPopWindow;
	protected TextView user_infos_room_host_name;
	/**
	 * Stays null until updateGroupMember finds the creator among the members; MyPopupWindowGroup
	 * shows it as is.
	 */
	private String groupHostName;
	/**
	 * Creator uuid as text, passed to the member popup in showGroupMembers.
	 */
	private String groupHostUuid;
	/**
	 * The one list instance backing the grid adapter. It is cleared and refilled in place and
	 * never reassigned, so the adapter keeps seeing its contents.
	 */
	private LinkedList<ImGroupMemberInfo> imGroupMemberInfosEnd = new LinkedList<ImGroupMemberInfo>();
	/**
	 * Static, so one list is shared by every instance of this fragment; it is refilled with the
	 * latest members in onResult and onGroupChangeRequest.
	 */
	public static LinkedList<ImGroupMemberInfo> imGroupMemberInfo = new LinkedList<ImGroupMemberInfo>();
	private GroupMemberAdapter groupMemberAdapter;
	/**
	 * Full member list from cache or server. Searching filters a copy and never this list.
	 */
	LinkedList<ImGroupMemberInfo> imGroupMemberInfos = new LinkedList<ImGroupMemberInfo>();

	/**
	 * Set when the remove-member dialog opens, and cleared on cancel or on the matching ack. The
	 * confirm handler and onAckMessage use it to tell a member removal from a delete or leave.
	 */
	boolean isDeleteMember;
	/**
	 * True only when the current user's uuid equals the group's creator id (see initView).
	 */
	boolean isGroupManager;
	private TranslateAnimation translateAnim;
	private CameraSearchView cameraSearchView;
	private MyPopupWindowGroup myPopupWindowGroup;

	private ImageView group_info_card;
	/**
	 * Scratch list of search hits, rebuilt on each setFilterString call.
	 */
	private LinkedList<ImGroupMemberInfo> imGroupMemberInfosSearch = new LinkedList<ImGroupMemberInfo>();

	/**
	 * Number of real member cells, written by the adapter's getCount. A grid position equal to it
	 * is the trailing "add member" cell.
	 */
	private int count;

	/**
	 * When it equals Add2GroupActivity's simple name, the page works in join mode: no adapter, no
	 * member listener, and the chat button joins the group.
	 */
	String FROM_PAGE = "";

	private ImGroupInfo imGroupInfo;

	// 修改头像
	public static final int PHOTO_CROP_RESULT = 4;
	/**
	 * Request codes for startActivityForResult. A camera shot (TAKE_SMALL_PICTURE) and an album
	 * pick (PHOTO_PICKER_WITH_PATH) both lead to a crop that returns as CROP_SMALL_PICTURE.
	 */
	public static final int PHOTO_PICKER_WITH_PATH = 3;
	private static final int CROP_SMALL_PICTURE = 2;
	private static final int TAKE_SMALL_PICTURE = 1;
	/**
	 * Id of the last request sent from this page that still waits for its ack. It is written and
	 * cleared only under the fragment's lock.
	 */
	String messageUuid;
	/**
	 * Target file of the camera shot and of the crop output. It is kept in a field because the
	 * later onActivityResult step needs the same file.
	 */
	private Uri imageUri = null;
	private MyPopupWindow mMyPopupWindowGetPic;
	private File mCurrentPhotoFile;

	private String uuid = "";
	/**
	 * MD5 of the chosen avatar file. It serves as the new avatar id, and onSendResult matches it
	 * against the transfer's task id.
	 */
	private String mFileMD5 = "";
	private String path = "";
	/**
	 * Current avatar id, also the key in ZApp.mSp under which the local image path is stored.
	 */
	private String oldMD5 = "";

	/**
	 * Tells onAckMessage which request the pending ack is for: R.id.chang_group_name_btn for a
	 * rename, R.id.group_change_head for an avatar change, 0 for member removal, delete or leave.
	 */
	private int changeId = 0;
	private String groupName = "";
	private String newPath = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_infos_room_window, null);
		return view;
	}

	/**
	 * A loop that finds no creator keeps the raw creator id on the label, and an empty list leaves
	 * the label unchanged. When the creator is found, the label shows the creator's name, or the
	 * user id if the name is blank, and the scan stops.
	 */
	private void updateGroupMember() {
		imGroupMemberInfosEnd.clear();

		for (ImGroupMemberInfo imGroupMemberInfo : imGroupMemberInfos) {
			if (imGroupMemberInfo.getUserUuid() == mDbGroupInfo.getMGroupCreaterID()) {
				groupHostName = imGroupMemberInfo.getUserBasicInfo().getUserName();
				if (groupHostName == null || "".equals(groupHostName.trim())) {
					groupHostName = "" + imGroupMemberInfo.getUserBasicInfo().getUserId();
				}
				groupHostUuid = "" + imGroupMemberInfo.getUserUuid();
				user_infos_room_host_name.setText("群主：" + groupHostName);
				break;
			} else {
				user_infos_room_host_name.setText("群主：" + mDbGroupInfo.getMGroupCreaterID());
			}
		}

		// The grid is refilled with every member, so a refresh shows all members whatever the
		// search text is.
		imGroupMemberInfosEnd.addAll(imGroupMemberInfos);
		// In join mode no adapter was created, so the notify is skipped.
		if (!Add2GroupActivity.class.getSimpleName().equals(FROM_PAGE)) {
			groupMemberAdapter.notifyDataSetChanged();
		}
		// The count shows the full list size: with 5 members a manager reads "移除成员（5人）" and others
		// read "全部成员（5人）".
		if (isGroupManager) {
			room_member.setText("移除成员（" + imGroupMemberInfos.size() + "人）");
		} else {
			room_member.setText("全部成员（" + imGroupMemberInfos.size() + "人）");
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run first: it reads the arguments and sets mDbGroupInfo and FROM_PAGE,
		// which every following step uses.
		initView();
		initAction();
		if (!Add2GroupActivity.class.getSimpleName().equals(FROM_PAGE)) {
			ImManager.getInstance().addListener(GroupMemberInfoListListener.class, this);
		}

		long uuid = mDbGroupInfo.getMGroupUuid();
		LinkedList<ImGroupMemberInfo> linkedList = new LinkedList<ImGroupMemberInfo>();
		// Cached members are shown at once, before the server's answer arrives.
		if (MgrGroupInfo.getInstance().getGroupMemberInfoList(uuid) != null) {
			linkedList.addAll(MgrGroupInfo.getInstance().getGroupMemberInfoList(uuid));
		}
		if (imGroupMemberInfos != null) {
			if (linkedList.size() > 0) {
				imGroupMemberInfos.addAll(linkedList);
			}
		}

		Log.e("fc", "Room---185");

		updateGroupMember();

		// Asks the server for a fresh member list; the answer comes back through onResult, which
		// replaces the cached list.
		ImManager.getInstance().getGroupMembers(mDbGroupInfo.getMGroupUuid());

		ImManager.getInstance().addListener(IImListenerAck.class, this);

	}

	@Override
	protected void initTopbarView() {
		super.initTopbarView();
		mTopbar_title.setText("群组信息");
	}

	/**
	 * Finds the views, reads the arguments, and sets up either join mode or the normal page with
	 * the member grid.
	 */
	protected void initView() {
		group_info_card = (ImageView) fViewAddClick(R.id.group_info_card);
		user_infos_layout1 = (RelativeLayout) fView(R.id.user_infos_layout1);
		cameraSearchView = (CameraSearchView) fView(R.id.search_group_room);
		cameraSearchView.mSearchText.setHint("搜索群成员");
		btn_right = (Button) fViewAddClick(R.id.topbar_right_btn);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText("更多");
		user_infos_room_host_name = (TextView) fView(R.id.user_infos_room_host_name);
		room_avatar = (ImageView) fViewAddClick(R.id.user_infos_room_avatar);
		room_name = (TextView) fView(R.id.user_infos_room_name);
		room_member = (TextView) fView(R.id.user_infos_room_mumber);
		group_gl = (GridView) fView(R.id.group_gl);
		fViewAddClick(R.id.user_infos_layout4);
		btn_chat = (Button) fViewAddClick(R.id.user_infos_btn_chat_room);

		Bundle bundle = getArguments();
		if (bundle != null) {
			FROM_PAGE = bundle.getString("FROM_PAGE");
		}
		// Join mode: the group comes as an ImGroupInfo, and management controls, search and grid
		// are hidden. The creator label prefers the creator's display name when creator info is
		// present.
		if (Add2GroupActivity.class.getSimpleName().equals(FROM_PAGE)) {
			imGroupInfo = (ImGroupInfo) bundle.getSerializable("user");
			mDbGroupInfo = new DbGroupInfo().init(imGroupInfo);
			btn_chat.setText("加入群组");
			btn_right.setVisibility(View.GONE);
			cameraSearchView.setVisibility(View.GONE);
			group_gl.setVisibility(View.GONE);
			fView(R.id.user_infos_view4).setVisibility(View.GONE);
			fView(R.id.user_infos_layout4).setVisibility(View.INVISIBLE);
			if (imGroupInfo.getCreaterInfo() != null) {
				user_infos_room_host_name.setText("群主：" + imGroupInfo.getCreaterInfo().getUserDisplayName());
			} else {
				user_infos_room_host_name.setText("群主：" + mDbGroupInfo.getMGroupCreaterID());
			}
			group_info_card.setVisibility(View.GONE);
		} else {
			mDbGroupInfo = (DbGroupInfo) bundle.getSerializable("user");
		}

		room_name.setText(mDbGroupInfo.getMGroupName());

		// Management rights (remove members, delete, rename, change avatar) depend only on this
		// uuid comparison.
		if (ImDataManager.getInstance().getUserInfo().getUserUuid() == (mDbGroupInfo.getMGroupCreaterID())) {
			isGroupManager = true;
		}

		if (!Add2GroupActivity.class.getSimpleName().equals(FROM_PAGE)) {
			// The adapter gets imGroupMemberInfosEnd itself, so later clears and addAll calls on
			// that field change what the grid shows.
			groupMemberAdapter = new GroupMemberAdapter(imGroupMemberInfosEnd);
			group_gl.setAdapter(groupMemberAdapter);
			group_gl.setOnItemClickListener(this);
		}

		// The avatar id is looked up in ZApp.mSp to find a local image path. An empty id or a
		// missing path leaves the layout's default image.
		oldMD5 = mDbGroupInfo.getMGroupAvatarId();
		if (oldMD5.length() > 0) {
			newPath = ZApp.getInstance().mSp.getString(oldMD5, "");
			if (newPath.length() != 0) {
				room_avatar.setImageBitmap(UImage.getCircleBitmap(newPath));
			}
		}
	}

	private void initAction() {
		// This fragment filters the grid itself: the search view calls back into setFilterString
		// and setState.
		cameraSearchView.setFilterableAdapter(this);
		cameraSearchView.setSearchStateChange(this);
	}

	/**
	 * Opens the contact picker in mode 0. The checked friends are read back in onClick when
	 * call_btn_add_complete is pressed.
	 */
	protected void showAddMember() {
		addPopWindow = new ContactSelectableListPopWindow(this, null, 0);
		addPopWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * Opens the member list popup in mode 1, passing the creator's uuid.
	 */
	protected void showGroupMembers() {
		addPopWindow = new ContactSelectableListPopWindow(this, null, 1, groupHostUuid);
		addPopWindow.setTitle("群成员");
		addPopWindow.onChange();
		addPopWindow.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);

	}

	/**
	 * mDialogChoose must already be created by the caller; dismiss() sets it back to null, so each
	 * use needs a new dialog.
	 */
	protected void showDeleteContactDialog() {

		mDialogChoose.setListener(new DChooseFragment.IButtonClickListener() {
			@Override
			public void onConfirmClick(View v) {
				// Registering again keeps the ack listener in place for the request that follows.
				ImManager.getInstance().addListener(IImListenerAck.class, ContactInfoRoomFragment.this);
				// The request id is stored under the same lock that onAckMessage holds, so an
				// early ack waits until messageUuid is set.
				synchronized (ContactInfoRoomFragment.this) {
					changeId = 0;
					// Only a manager who opened the dialog from a member item removes that member;
					// the member comes from the dialog's arguments. Any other confirm deletes the
					// group (manager) or leaves it (others).
					if (isGroupManager && isDeleteMember) {
						ImGroupMemberInfo imGroupMemberInfo = (ImGroupMemberInfo) mDialogChoose.getArguments().getSerializable("ImGroupMemberInfo");
						messageUuid = ImManager.getInstance().removeGroupMember(mDbGroupInfo.getMGroupUuid(), imGroupMemberInfo.getUserUuid(),
							imGroupMemberInfo.getUserBasicInfo());
						// The member is dropped from local storage right away; the member list
						// itself is fetched again when the ack arrives.
						MgrGroupInfo.getInstance().deleteGroupMember(imGroupMemberInfo.getUserUuid(), mDbGroupInfo.getMGroupUuid());
					} else {
						if (isGroupManager) {
							messageUuid = ImManager.getInstance().deleteGroup(mDbGroupInfo.getMGroupUuid());
						} else {
							messageUuid = ImManager.getInstance().exitGroup(mDbGroupInfo.getMGroupUuid());
						}
						// Delete and leave are started from the More popup, so it is closed here.
						popWindowMore.dismiss();
					}
				}
				dismiss();
			}

			@Override
			public void onCancelClick(View v) {
				// Clearing the flag keeps a later delete or leave from being handled as a member
				// removal.
				isDeleteMember = false;
				dismiss();
			}

			private void dismiss() {
				mDialogChoose.dismiss();
				mDialogChoose = null;
			}
		});

		mDialogChoose.show(getFragmentManager(), "");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Group change and quit events reach this page only while it is resumed.
		MgrContact.getInstance().addListIImListenserContact(impliImListenerContact);
	}

	@Override
	public void onPause() {
		MgrContact.getInstance().removeListIImListenserContact(impliImListenerContact);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.topbar_right_btn) {

			// Builds the More popup with one action: delete the group for the manager, leave it
			// for others.
			popWindowMore = new PopWindowMore(getActivity(), this);
			popWindowMore.msetHeight(200);
			popWindowMore.getPop_01_iv().setBackgroundResource(R.drawable.pop_delete_friend);
			popWindowMore.getPop_02_ll().setBackgroundColor(Color.alpha(0));
			popWindowMore.getPop_03_ll().setVisibility(View.INVISIBLE);

			if (isGroupManager) {
				popWindowMore.getPop_01_tv().setText("删除群组");
			} else {
				popWindowMore.getPop_01_tv().setText("退出群组");
			}
			popWindowMore.setAnimationStyle(R.style.AnimationPoP);
			popWindowMore.update();
			// Right-aligns the popup with the button, 6dp in from its edge. For example, a 300px
			// popup, a 100px button and 6dp = 18px give x = 218, so the popup is shown 218px to
			// the left.
			int xPosition = popWindowMore.getWidth() - mTopbar_right_btn.getWidth() + Utils.dpToPx(getActivity(), 6);
			popWindowMore.showAsDropDown(mTopbar_right_btn, -xPosition, 0);

		} else if (id == R.id.call_btn_add_complete) {
			addPopWindow.dismiss();
			ArrayList<DbFriendInfo> dbFriendInfos = addPopWindow.getCheckedContacts();

			if (dbFriendInfos != null && dbFriendInfos.size() > 0) {
				for (DbFriendInfo dbFriendInfo : dbFriendInfos) {
					// One invite request is sent per checked friend.
					ImManager.getInstance().inviteUserToGroup(mDbGroupInfo.getImGroupInfo(), dbFriendInfo.getMUser_uuid());
				}
			}

		} else if (id == R.id.user_infos_layout4) {
			// Only the manager of a default group is stopped here; everyone else gets the member
			// list.
			if (isGroupManager && mDbGroupInfo.getMDefaultGroup()) {
				Toast.makeText(getActivity(), "默认群组无法移除成员", Toast.LENGTH_LONG).show();

			} else {
				showGroupMembers();
			}
		} else if (id == R.id.user_infos_btn_chat_room) {
			// avoidMoreTouch guards against repeated taps. In join mode the button joins the group
			// (not allowed for default groups) and closes the page; otherwise it opens the group
			// chat.
			if (UTime.avoidMoreTouch()) {
				if (Add2GroupActivity.class.getSimpleName().equals(FROM_PAGE)) {
					if (mDbGroupInfo.getMDefaultGroup()) {
						Toast.makeText(getActivity(), "默认群组无法加入", Toast.LENGTH_LONG).show();

					} else {
						ImManager.getInstance().joinGroup(mDbGroupInfo.getMGroupUuid(), mDbGroupInfo.getMGroupCreaterID());
						getActivity().finish();
					}
				} else {

					Intent intent = ChatPageActivity.createIntent(mDbGroupInfo);
					startActivity(intent);
				}
			}
		} else if (id == R.id.user_infos_btn_video_chat) {
			showToast("视频通话");
		} else if (id == R.id.pop_02_ll) {
			popWindowMore.dismiss();
		} else if (id == R.id.pop_01_ll) {
			// Default groups can be neither deleted nor left. Otherwise a confirm dialog is
			// created and wired through showDeleteContactDialog.
			if (isGroupManager) {
				if (mDbGroupInfo.getMDefaultGroup()) {
					Toast.makeText(getActivity(), "默认群组无法删除", Toast.LENGTH_LONG).show();

				} else {
					mDialogChoose = DChooseFragment.newInstance("删除群组", "是否删除该群组？");
					showDeleteContactDialog();
				}
			} else {
				if (mDbGroupInfo.getMDefaultGroup()) {
					Toast.makeText(getActivity(), "默认群组无法退出", Toast.LENGTH_LONG).show();
				} else {
					mDialogChoose = DChooseFragment.newInstance("退出群组", "是否退出该群组？");
					showDeleteContactDialog();
				}

			}
		} else if (id == R.id.group_info_card) {
			myPopupWindowGroup = new MyPopupWindowGroup(this.getActivity());
			myPopupWindowGroup.showAtLocation(getView(), Gravity.CENTER, 0, 0);
		} else if (id == R.id.user_infos_room_avatar) {

		} else if (R.id.pop_05_ll == id) {
			popWindowMore.dismiss();
			// Passes every member's uuid to MgrPositionInfo; pop_06 below does the same for
			// removal.
			if (mDbGroupInfo != null) {
				List<Long> uuidList = new ArrayList<Long>();
				for (ImGroupMemberInfo member : imGroupMemberInfos) {
					uuidList.add(member.getUserUuid());
				}
				MgrPositionInfo.getInstance().addFriendListPosistion(uuidList);
			}
		} else if (R.id.pop_06_ll == id) {
			popWindowMore.dismiss();
			if (mDbGroupInfo != null) {
				List<Long> uuidList = new ArrayList<Long>();
				for (ImGroupMemberInfo member : imGroupMemberInfos) {
					uuidList.add(member.getUserUuid());
				}
				MgrPositionInfo.getInstance().removeFriendListPosition(uuidList);
			}
		}
	}

	/**
	 * Of the transfer callbacks, only onSendResult is used.
	 */
	@Override
	public void onFileInfo(ImFileInfo ret) {

	}

	@Override
	public void onReceiveResult(ImTransferResult ret) {

	}

	@Override
	public void onFilePercent(String tid, int percent) {

	}

	@Override
	public void onFileSendTimeStamp(String tid, long timeStamp, long friendUuid, String md5) {

	}

	protected void doTakePhoto() {

		try {

			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A new file named after the current time in milliseconds; imageUri keeps it so the
			// crop step can read and overwrite it.
			imageUri = Uri.fromFile(new File(USDCard.getPath("pictures"), System.currentTimeMillis() + ".png"));
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(cameraIntent, TAKE_SMALL_PICTURE);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 从相机或相册中获取图片后裁剪并修改群头像
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK (a cancelled camera, crop or picker) are ignored.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case TAKE_SMALL_PICTURE: {
					// The photo is cropped to 240x240 and the crop is written back over the same
					// file.
					cropImageUri(imageUri, 240, 240, CROP_SMALL_PICTURE, imageUri);
				}
					break;
				case CROP_SMALL_PICTURE: {
					try {
						// Asks the media scanner to index the cropped file before it is uploaded.
						getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri));
						changeAvatar(imageUri.getPath());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
					break;
				case PHOTO_PICKER_WITH_PATH: {
					// The picker returns a file path in "select_result". The crop writes to a new
					// file in the pictures folder with the same name, so the picked original is
					// left untouched.
					String result = data.getStringExtra("select_result");
					if (null != result) {
						mCurrentPhotoFile = new File(result);
						imageUri = Uri.fromFile(new File(USDCard.getPath("pictures") + mCurrentPhotoFile.getName()));
						cropImageUri(Uri.fromFile(mCurrentPhotoFile), 240, 240, CROP_SMALL_PICTURE, imageUri);
					}
				}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Asks for a square 1:1 crop of outputX by outputY. The result is written as JPEG to resultUri
	 * instead of being returned as bitmap data, and onActivityResult then reads that file.
	 */
	private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode, Uri resultUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, resultUri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, requestCode);
	}

	protected void doPickPhoto() {
		Intent intent = new Intent(getActivity(), ImageSelectActivity.class);
		intent.putExtra("select_count_mode", 0);

		startActivityForResult(intent, PHOTO_PICKER_WITH_PATH);
	}

	/**
	 * Skips the upload when the file's MD5 equals the current avatar id. Otherwise the transfer
	 * listener is removed and then added, so it is registered once. The file is sent under its
	 * MD5, and a progress dialog stays open until the ack or a failed send.
	 */
	public void changeAvatar(String filePath) {
		mFileMD5 = MD5.getMD5(new File(filePath));
		if (oldMD5.equals(mFileMD5)) {

		} else {
			ImManager.getInstance().removeListener(ImListenerTransfer.class, this);
			ImManager.getInstance().addListener(ImListenerTransfer.class, this);
			path = filePath;
			DBFile.getInstance().addSendAvatar(mFileMD5);
			uuid = ImManager.getInstance().sendFileTo(0, filePath, ImFileMessageType.IMAGE_MESSAGE, true, false, mFileMD5, "");
			dialogShow("头像修改中，请稍后...");
		}
	}

	@Override
	public void onSendResult(ImTransferResult ret) {
		// Only the transfer whose task id equals the avatar MD5 is handled; other uploads on the
		// same listener are ignored.
		if (mFileMD5.equals(ret.getTaskid())) {
			ImManager.getInstance().removeListener(ImListenerTransfer.class, this);
			if (ret.getResult()) {
				ImManager.getInstance().removeListener(IImListenerAck.class, this);
				ImManager.getInstance().addListener(IImListenerAck.class, this);
				// On a successful upload the group info is resent with the new MD5 as the avatar
				// id, keeping organisation and name. changeId is set under the lock together with
				// messageUuid, so the ack is routed to the avatar branch.
				synchronized (ContactInfoRoomFragment.this) {
					changeId = R.id.group_change_head;
					messageUuid = ImManager.getInstance().updateGroupInfo(mDbGroupInfo.getMGroupUuid(), mDbGroupInfo.getMGroupOrg(), mFileMD5, mDbGroupInfo.getMGroupName());
				}
			} else {
				ZApp.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
					}
				});
			}
		}
	}

	@Override
	public synchronized void onAckMessage(final ImAckMessage message) {
		// Only the ack for the last request sent from this page is handled. Clearing messageUuid
		// makes a repeated ack for the same message do nothing. Requests keep their messageUuid
		// under this object's lock, so an ack that comes back before it is kept waits for it.
		if (message.getMessageUuid().equals(messageUuid)) {
			messageUuid = null;
			// Rename ack: the new name is kept locally and contact listeners are told about the
			// group change. The label is updated on the UI thread because acks may arrive on
			// another thread.
			if (changeId == R.id.chang_group_name_btn) {
				changeId = 0;
				mDbGroupInfo.setMGroupName(groupName);
				MgrGroupInfo.getInstance().updateGroupInfo(mDbGroupInfo.getImGroupInfo());
				MgrContact.getInstance().onGroupChangeRequestById(mDbGroupInfo.getMGroupUuid());
				ZApp.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						room_name.setText(mDbGroupInfo.getMGroupName());
					}
				});

			} else if (changeId == R.id.group_change_head) {
				changeId = 0;
				ZApp.getInstance().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialogDismiss();
						UT.showOnUi("头像修改成功");
						mDbGroupInfo.setMGroupAvatarId(mFileMD5);
						ZApp.getInstance().mSp.edit().putString(mFileMD5, path).commit();
						ZApp.getInstance().mSp.edit().remove(oldMD5).commit();
						oldMD5 = mFileMD5;

						MgrGroupInfo.getInstance().updateGroupInfo(mDbGroupInfo.getImGroupInfo());
						MgrContact.getInstance().onGroupChangeRequestById(mDbGroupInfo.getMGroupUuid());

						String id = mDbGroupInfo.getMGroupAvatarId();
						String filePath = ZApp.getInstance().mSp.getString(id, "");
						room_avatar.setImageBitmap(UImage.getCircleBitmap(filePath));
					}
				});
			} else {
				// Member-removal ack: the member list is fetched again, and the grid refreshes
				// through onResult.
				if (isDeleteMember) {
					isDeleteMember = false;
					UT.showOnUi("已移除!");
					ImManager.getInstance().getGroupMembers(mDbGroupInfo.getMGroupUuid());
				} else {
					// Delete or leave ack: the contact listener is removed, the leave is reported
					// to MgrContact, and the page closes.
					if (isGroupManager) {
						UT.showOnUi("已删除!");
					} else {
						UT.showOnUi("已退出!");
					}
					MgrContact.getInstance().removeListIImListenserContact(impliImListenerContact);
					MgrContact.getInstance().onLeaveGroup(mDbGroupInfo.getMGroupUuid());
					getActivity().finish();
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The trailing cell (position == count) invites members; default groups refuse invites.
		if (position == count) {
			if (mDbGroupInfo.getMDefaultGroup()) {
				Toast.makeText(getActivity(), "默认群组无法邀请成员", Toast.LENGTH_LONG).show();
			} else {
				if (UTime.avoidMoreTouch()) {
					showAddMember();
				}
			}
			return;
		}

		if (position != count) {
			Object object = parent.getAdapter().getItem(position);
			if (object instanceof ImGroupMemberInfo) {
				ImGroupMemberInfo imGroupMemberInfo = (ImGroupMemberInfo) object;
				switch (parent.getId()) {
					// Clicks from a view with id android.R.id.list can only start a member
					// removal: the creator and oneself are refused, and only the creator gets the
					// confirm dialog.
					case android.R.id.list:
						if (imGroupMemberInfo.getUserUuid() == mDbGroupInfo.getMGroupCreaterID()) {
							UT.showOnUi("这是群主!");
						} else if (imGroupMemberInfo.getUserUuid() == ImDataManager.getInstance().getUserInfo().getUserUuid()) {
							UT.showOnUi("这是自己!");
						} else {

							if (mDbGroupInfo.getMGroupCreaterID() == ImDataManager.getInstance().getUserInfo().getUserUuid()) {
								isDeleteMember = true;
								mDialogChoose = DChooseFragment.newInstance("移除成员", "是否删除该成员？");
								Bundle bundle = mDialogChoose.getArguments();
								bundle.putSerializable("ImGroupMemberInfo", imGroupMemberInfo);
								mDialogChoose.setArguments(bundle);
								showDeleteContactDialog();
							}
						}
						break;
					default:
						Intent intent;
						ArrayList<DbFriendInfo> listFriendInfo;

						// Grid clicks look the member up in the friend table: a non-friend opens
						// the contact page marked as coming from AddFriendActivity, and a friend
						// opens it with the stored user info.
						QueryBuilder<DbFriendInfo> qb = ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().queryBuilder();
						listFriendInfo = new ArrayList<DbFriendInfo>();
						listFriendInfo.addAll(qb.where(DbFriendInfoDao.Properties.MUser_uuid.eq(imGroupMemberInfo.getUserUuid())).list());

						int size = listFriendInfo.size();

						if (size == 0) {
							ImUserInfo userInfo = imGroupMemberInfo.getUserBasicInfo();
							long userUuid = imGroupMemberInfo.getUserUuid();
							String from_page = ContactInfoActivity.TypeContactInfoPage.RosterContact.value;

							intent = ContactInfoActivity.createIntent(DbUserInfo.init(userInfo), from_page);
							intent.putExtra("FROM_PAGE", AddFriendActivity.class.getSimpleName());
							if (userUuid == ImDataManager.getInstance().getUserInfo().getUserUuid()) {
								Toast.makeText(getActivity(), "这是自己", Toast.LENGTH_LONG).show();
							} else if (UTime.avoidMoreTouch()) {
								startActivity(intent);
							}

						} else {
							long userUuid = imGroupMemberInfo.getUserUuid();
							intent = ContactInfoActivity.createIntent(listFriendInfo.get(0).getDbUserInfo(), ContactInfoActivity.TypeContactInfoPage.RosterContact.value);
							// In this branch the self-check compares the uuid as text with the
							// current user's id string.
							if (("" + userUuid).equals(ImDataManager.getInstance().getUserInfo().getUserId())) {
								Toast.makeText(getActivity(), "这是自己", Toast.LENGTH_LONG).show();
							} else {
								if (UTime.avoidMoreTouch()) {
									startActivity(intent);
								}
							}
						}

						break;
				}
			}
		}
	}

	@Override
	public void onResult(final CGroupMemberInfoList rspMsg) {
		// The lists feed the adapter, so they are replaced on the UI thread.
		ZApp.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				imGroupMemberInfos.clear();
				imGroupMemberInfosEnd.clear();
				imGroupMemberInfos.addAll(rspMsg.getGroupMemberInfoList().getGroupMemberInfoList());

				// The static list gets a copy of the fresh members.
				imGroupMemberInfo.clear();
				imGroupMemberInfo.addAll(imGroupMemberInfos);

				Log.e("fc", "Room---892");

				updateGroupMember();

			}
		});

	}

	/**
	 * Caches the two cell views in the cell's tag, so recycled cells skip findViewById.
	 */
	public class ViewHolder {
		ImageView member_head_img;

		TextView member_name_tv;

		public ViewHolder(View v) {
			member_head_img = (ImageView) v.findViewById(R.id.member_head_img);

			member_name_tv = (TextView) v.findViewById(R.id.member_name_tv);
		}
	}

	/**
	 * Looks up the member's avatar id in the group's stored user info and maps it to a local path
	 * through mSp. Without a path, the current user falls back to their own avatar and others get
	 * the default icon.
	 */
	private void doAvatar(ImageView avatar, DbUserInfo friendInfo) {

		String path = "";

		long uuid;
		uuid = friendInfo.getMUserUuid();;
		String id = DBMessage.getInstance().getGroupUserInfo(mDbGroupInfo.getMGroupUuid(), uuid).getAvatarID();

		try {
			if (id != null)
				if (id.length() > 0) {
					path = ZApp.getInstance().mSp.getString(id, "");
				}
		} catch (Exception e) {
		}

		if (path.length() > 0) {
			avatar.setImageBitmap(UImage.getCircleBitmap(path));
		} else if (ImDataManager.getInstance().getUserInfo().getUserUuid() == uuid)
			findAvatar(avatar);
		else
			avatar.setImageResource(R.drawable.avatar_iconfinder_default);
	}

	/**
	 * Shows the given list plus one extra "add member" cell at the end.
	 */
	public class GroupMemberAdapter extends BaseAdapter {

		private LinkedList<ImGroupMemberInfo> imGroupMemberInfosSearch;

		public GroupMemberAdapter(LinkedList<ImGroupMemberInfo> imGroupMemberInfosSearch) {
			this.imGroupMemberInfosSearch = imGroupMemberInfosSearch;
		}

		@Override
		public int getCount() {
			// Records the member count for getView and onItemClick. For example, 3 members give
			// count = 3 and 4 cells, and position 3 is the add cell.
			count = imGroupMemberInfosSearch.size();
			return imGroupMemberInfosSearch.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// Valid only below count; onItemClick returns before calling it for the add cell.
			return imGroupMemberInfosSearch.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.group_member_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// And bind.

			while (position < count) {
				ImGroupMemberInfo imGroupMemberInfo = (ImGroupMemberInfo) getItem(position);
				ImUserInfo imUserInfo = imGroupMemberInfo.getUserBasicInfo();
				DbUserInfo dbUserInfo = DbUserInfo.init(imUserInfo);
				dbUserInfo.setMUserUuid(imGroupMemberInfo.getUserUuid());

				// 备注名 》昵称 》用户ID

				String displayName = ImDataManager.getInstance().getFriendDisplayName(imGroupMemberInfo.getUserUuid());
				String name = dbUserInfo.getMUserName();
				String userId = dbUserInfo.getMUserId();
				String endName = "";

				if (!"".equals(displayName.trim())) {
					endName = displayName;
				} else if (!"".equals(name.trim())) {
					endName = name;
				} else {
					endName = userId;
				}

				// Clears the add-cell background a recycled view may still carry.
				viewHolder.member_head_img.setBackgroundResource(0);
				doAvatar(viewHolder.member_head_img, dbUserInfo);
				viewHolder.member_name_tv.setText(endName);

				break;// 跳出循环
			}

			// The add cell shows no name and the round add icon.
			if (position == count) {
				viewHolder.member_name_tv.setText("");
				viewHolder.member_head_img.setBackgroundResource(R.drawable.round_add_group);
				viewHolder.member_head_img.setImageResource(R.drawable.round_add_group);
			}
			return convertView;
		}
	}

	/**
	 * Both options close the chooser after starting the camera or the album. The cancel view
	 * shares this listener and only closes it.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (mMyPopupWindowGetPic != null) {
				if (id == R.id.tv_avatar_modify) {
					doTakePhoto();
				} else if (id == R.id.tv_avatar_show) {
					doPickPhoto();
				}
				mMyPopupWindowGetPic.dismiss();
			}
		}
	};

	/**
	 * Bottom sheet with two options and cancel. The labels are replaced only when exactly two are
	 * given; touches are all consumed, and a release above pop_layout's top closes the sheet.
	 */
	class MyPopupWindow extends PopupWindow {

		private View mView;
		private TextView tv_bt1;
		private TextView tv_bt2;
		private TextView cancel;

		@SuppressWarnings("static-access")
		public MyPopupWindow(Context context, String[] selectOptions, View.OnClickListener listener) {
			mView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindow_avatar_abt, null);

			tv_bt1 = (TextView) mView.findViewById(R.id.tv_avatar_modify);
			tv_bt2 = (TextView) mView.findViewById(R.id.tv_avatar_show);
			cancel = (TextView) mView.findViewById(R.id.popcancel);

			// check list
			if (selectOptions != null && selectOptions.length == 2) {
				tv_bt1.setText(selectOptions[0]);
				tv_bt2.setText(selectOptions[1]);
			}

			// 设置按钮监听
			tv_bt1.setOnClickListener(listener);
			tv_bt2.setOnClickListener(listener);
			cancel.setOnClickListener(listener);

			// 设置弹出窗体的View
			this.setContentView(mView);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(0);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 触摸空白消失
			mView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int height = mView.findViewById(R.id.pop_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						}
					}
					return true;
				}
			});
		}
	}

	@Override
	public void setFilterString(String groupSearchFriend) {

		setState(MSearchView.ModleFocusOn);

		imGroupMemberInfosEnd.clear();
		imGroupMemberInfosSearch.clear();

		if (groupSearchFriend.equals("")) {
			imGroupMemberInfosEnd.addAll(imGroupMemberInfos);
			groupMemberAdapter.notifyDataSetChanged();
		} else {

			for (ImGroupMemberInfo imGroupMemberInfo : imGroupMemberInfos) {
				if (("" + imGroupMemberInfo.getUserUuid()).trim().contains(groupSearchFriend) || imGroupMemberInfo.getUserBasicInfo().getUserId().trim().contains(groupSearchFriend)
					|| imGroupMemberInfo.getUserBasicInfo().getUserName().trim().contains(groupSearchFriend)) {
					imGroupMemberInfosSearch.add(imGroupMemberInfo);
				}
			}

			imGroupMemberInfosEnd.addAll(imGroupMemberInfosSearch);
			groupMemberAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setState(int state) {

		if (state == MSearchView.ModleFocusOn) {

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes all three ImManager listeners this fragment may have added.
		ImManager.getInstance().removeListener(ImListenerTransfer.class, this);
		ImManager.getInstance().removeListener(IImListenerAck.class, this);
		ImManager.getInstance().removeListener(GroupMemberInfoListListener.class, this);
		group_gl.setOnItemClickListener(null);
	}

	/**
	 * Group card popup. Managers can rename the group and change its avatar; others only see name,
	 * creator and member count.
	 */
	private class MyPopupWindowGroup extends PopupWindow implements View.OnClickListener {

		private View mView;

		private Button chang_group_name_btn;
		private ImageView group_info_img;
		private Button group_ok;
		private View group_line_input;
		private TextView group_host_name;
		private TextView group_info_name;
		private TextView group_member_num;
		private Button group_change_head;
		private EditText group_info_name_ed;
		private Boolean sureVisible = false;

		@SuppressWarnings("deprecation")
		public MyPopupWindowGroup(Context context) {
			mView = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popupwindow_group_info, null);
			initV();

			group_info_name.setText(mDbGroupInfo.getMGroupName());
			group_host_name.setText(groupHostName);
			group_member_num.setText(imGroupMemberInfos.size() + "人");

			// 设置弹出窗体的View
			this.setContentView(mView);
			// 设置弹出窗体的宽
			this.setWidth(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体的高
			this.setHeight(LayoutParams.MATCH_PARENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			// 设置弹出窗体动画效果
			this.setAnimationStyle(R.style.AnimBottom);
			// 实例化一个ColorDrawable颜色为透明
			ColorDrawable dw = new ColorDrawable(0);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 触摸空白消失
			mView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int height = mView.findViewById(R.id.pop_ll).getTop();

					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {
						if (y < height) {
							dismiss();
						} else {
							// A release above pop_ll's top, or more than 234 + 24 dp below it,
							// closes the card.
							if (y > height + (Utils.dpToPx(getActivity(), (234) + (24)))) {
								dismiss();
							}
						}
					}
					return true;
				}
			});
		}

		private void initV() {
			group_line_input = mView.findViewById(R.id.group_line_input);
			group_info_img = (ImageView) mView.findViewById(R.id.group_info_img);
			group_change_head = (Button) mView.findViewById(R.id.group_change_head);
			chang_group_name_btn = (Button) mView.findViewById(R.id.chang_group_name_btn);
			group_ok = (Button) mView.findViewById(R.id.group_ok);
			group_info_name = (TextView) mView.findViewById(R.id.group_info_name);
			group_host_name = (TextView) mView.findViewById(R.id.group_host_name);
			group_member_num = (TextView) mView.findViewById(R.id.group_member_num);
			group_info_name_ed = (EditText) mView.findViewById(R.id.group_info_name_ed);

			// Only the manager sees the rename and change-avatar buttons.
			if (!isGroupManager) {
				group_change_head.setVisibility(View.GONE);
				chang_group_name_btn.setVisibility(View.GONE);
			}
			group_info_img.setOnClickListener(this);
			group_change_head.setOnClickListener(this);
			chang_group_name_btn.setOnClickListener(this);
			group_ok.setOnClickListener(this);

			String id = mDbGroupInfo.getMGroupAvatarId();
			String filePath = ZApp.getInstance().mSp.getString(id, "");
			if (filePath.length() != 0) {
				group_info_img.setImageBitmap(UImage.getCircleBitmap(filePath));
			}
		}

		@Override
		public void onClick(View view) {
			int id = view.getId();
			if (id == R.id.group_info_img) {
			} else if (id == R.id.group_change_head) {
				// Opens the camera or album chooser and closes the card; the upload starts later
				// from onActivityResult.
				changeId = R.id.group_change_head;
				mMyPopupWindowGetPic = new MyPopupWindow(getActivity(), new String[] { "拍照", "从相册中选择" }, listener);
				mMyPopupWindowGetPic.showAtLocation(getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				dismiss();
			} else if (id == R.id.chang_group_name_btn) {
				// The first press swaps the name label for an edit box. The second press sends the
				// new name with the current organisation and avatar id. The card label changes at
				// once, but the page title and stored group change only on the ack.
				if (sureVisible) {
					changeId = R.id.chang_group_name_btn;
					groupName = group_info_name_ed.getText().toString();
					synchronized (ContactInfoRoomFragment.this) {
						messageUuid = ImManager.getInstance().updateGroupInfo(mDbGroupInfo.getMGroupUuid(), mDbGroupInfo.getMGroupOrg(), mDbGroupInfo.getMGroupAvatarId(), groupName);
					}
					group_info_name_ed.setVisibility(View.INVISIBLE);
					group_info_name.setText(groupName);
					group_info_name.setVisibility(View.VISIBLE);
					chang_group_name_btn.setText("修改群名");
					sureVisible = false;
				} else {
					String str = group_info_name.getText().toString();
					group_info_name.setVisibility(View.INVISIBLE);
					group_info_name_ed.setText(str);
					group_info_name_ed.setVisibility(View.VISIBLE);
					chang_group_name_btn.setText("   确  定   ");
					sureVisible = true;
				}
			} else if (id == R.id.group_ok) {
				dismiss();
			}
		}
	}

	private IMPLIImListenerContact impliImListenerContact = new IMPLIImListenerContact() {

		@Override
		public void onGroupChangeRequest(final ImGroupInfo info) {
			// Handles only events for the group on display, and reloads members from the
			// MgrGroupInfo cache on the UI thread.
			if (mDbGroupInfo != null && mDbGroupInfo.getMGroupUuid() == info.getGroupUuid()) {

				ZApp.getInstance().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						imGroupMemberInfos.clear();
						imGroupMemberInfosEnd.clear();

						imGroupMemberInfos.addAll(MgrGroupInfo.getInstance().getGroupMemberInfoList(info.getGroupUuid()));

						imGroupMemberInfo.clear();
						imGroupMemberInfo.addAll(imGroupMemberInfos);

						// A blank name keeps the current title; a non-empty avatar id is resolved
						// to a local path through mSp.
						if (info.getGroupName() != null && !"".equals(info.getGroupName().trim())) {
							room_name.setText(info.getGroupName());
						}
						String id = info.getmGroupAvatarId();
						if (id != null && !"".equals(id)) {
							String filePath = ZApp.getInstance().mSp.getString(id, "");
							room_avatar.setImageBitmap(UImage.getCircleBitmap(filePath));
						}
						Log.e("fc", "Room---917");

						updateGroupMember();
					}
				});

			}
		}

		@Override
		public void onGroupQuitRequest(long g_uuid) {
			// Closes the page when the displayed group is left or removed.
			if (mDbGroupInfo != null && mDbGroupInfo.getMGroupUuid() == g_uuid) {
				getActivity().finish();
			}
		}
	};

	/**
	 * Shows the current user's avatar from the path stored under its avatar id, or the default
	 * icon when there is no id or no stored path.
	 */
	public void findAvatar(ImageView avatar) {

		String avatarID = ImDataManager.getInstance().getUserInfo().getAvatarID();
		String filePath = "";
		if (avatarID != null) {
			try {
				if (avatarID.length() > 0) {
					filePath = ZApp.getInstance().mSp.getString(avatarID, "");
				}
			} catch (Exception e) {
			}
		}
		if (filePath.length() > 0) {
			avatar.setImageBitmap(UImage.getCircleBitmap(filePath));
		} else {
			avatar.setImageResource(R.drawable.avatar_iconfinder_default);
		}
	}
}
