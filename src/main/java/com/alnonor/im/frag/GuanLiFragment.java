/*
 * Lets a user edit named camera groups ("schemes"), each an ordered list of camera names, and
 * store them per user. On creation the groups are read from `UDataAccess` into `titles` and
 * `mapItems`, and an `ExpandableListView` shows them: each group is a title row and its cameras
 * are child rows. Adding, renaming and deleting go through popup windows, while picking a camera
 * goes through `SelectCameraActivity` and is collected in `onResume` via static fields of
 * `SelectCameraFragment`. Every edit clears `queding` and sets the "guanli" state flag. Leaving
 * then either saves with `saveFangan` or asks first through `dialog`.
 */
package com.alnonor.im.frag;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.ManageCameraActivity;
import com.alnonor.im.SelectCameraActivity;
import com.alnonor.im.manager.CameraManager;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.UDialog;
import com.alnonor.im.tool.UToast;
import com.alnonor.im.tool.Utils;
import com.gx.im.data.McCameraInformation;
import com.gx.im.sdk.ImDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the scheme editor and answers the activity's back-press callback through `backCall`.
 */
public class GuanLiFragment extends Fragment implements OnClickListener, ManageCameraActivity.BackPress {

    View view;

    protected ExpandableListView expandlistview;

    protected Button add_fangan;

    /**
     * Scheme names in display order; the position here is the group position used by the adapter
     * and by the view tags.
     */
    protected List<String> titles;
    /**
     * Maps each scheme name to its camera names. Every entry of `titles` is expected to have a key
     * here, since the adapter looks lists up with `mapItems.get(titles.get(pos))` and does not
     * check for null.
     */
    protected Map<String, List<String>> mapItems;
    protected ManageAdapter adapter;
    /**
     * Key stems for storage: the group count is stored under userName + `MANAGE_CAMERA_COUNT`, and
     * group i under userName + `MANAGE_CAMERA_CONTENT` + i.
     */
    public static final String MANAGE_CAMERA_CONTENT = "manage_camera_content";
    public static final String MANAGE_CAMERA_COUNT = "manage_camera_count";
    /**
     * Number of stored entries read at load time; `saveFangan` writes `titles.size()` back
     * instead.
     */
    protected int cameraCount = 0;
    /**
     * User id that prefixes every storage key, so each user keeps a separate set of schemes.
     */
    protected String userName;
    /**
     * True while there are no unsaved edits. Each add, rename, delete or camera pick sets it
     * false, and it governs whether leaving asks to save.
     */
    private Boolean queding = true;
    /**
     * Group position that the next camera returned from the picker is added to; -1 until
     * `showSelectCamera` sets it.
     */
    protected int groupId = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates the layout first because `initView` looks its controls up on `view`.
        // `initController` runs before `initView` so that the lists exist when the adapter is
        // attached.
        view = inflater.inflate(R.layout.fragment_guan_li, container, false);
        initController();
        initView();
        return view;
    }

    protected void initController() {
        // Starts each visit with the "guanli" flag false, matching `queding` being true.
        UDataAccess.setState(getActivity(), "guanli", false);
        // The user id must be known before `getFangan`, because it forms the storage keys.
        userName = ImDataManager.getInstance().getUserInfo().getUserId();
        getFangan();
        // Indentation for child rows, 50dp converted to pixels and used by the adapter's
        // `getView`.
        padding = Utils.dpToPx(getActivity(), 50);
    }

    /**
     * Asks whether to save before leaving. "Yes" saves, resets both unsaved markers and finishes
     * the activity. "No" finishes without saving, so edits since the last save are lost.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("是否保存摄像头方案？");
        builder.setTitle("提示");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                queding = true;
                UDataAccess.setState(getActivity(), "guanli", false);
                saveFangan();
                getActivity().finish();
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getActivity().finish();
            }
        });
        builder.create().show();
    }

    /**
     * Title-bar buttons: the left one leaves, the right one saves and leaves.
     */
    private Button backImageView, okImageView;

    protected void initView() {
        backImageView = (Button) view.findViewById(R.id.iv_guanli_title_left);
        okImageView = (Button) view.findViewById(R.id.iv_guanli_title_right);
        okImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        add_fangan = (Button) view.findViewById(R.id.add_fangan);
        add_fangan.setOnClickListener(this);
        expandlistview = (ExpandableListView) view
                .findViewById(R.id.expandlistview);
        // The adapter reads `titles` and `mapItems` directly, so `getFangan` must already have
        // filled them.
        adapter = new ManageAdapter();
        expandlistview.setAdapter(adapter);
    }

    /**
     * Rebuilds both collections from storage. Each entry is "title%cam1%cam2…": the part before
     * the first '%' is the group name and the rest are its cameras. For example, "Gate%A%B" gives
     * group "Gate" with [A, B], and a bare "Gate" gives an empty list.
     */
    public void getFangan() {
        titles = new ArrayList<String>();
        mapItems = new HashMap<String, List<String>>();
        // Reads the count with a default of 0, so a user with nothing stored gets no groups and
        // the loop below does not run.
        cameraCount = UDataAccess.getInt(getActivity(), userName
                + MANAGE_CAMERA_COUNT, 0);
        for (int i = 0; i < cameraCount; i++) {
            String result = UDataAccess.getString(getActivity(), userName
                    + MANAGE_CAMERA_CONTENT + i, "");
            // Skips empty or missing entries, which come back as the "" default.
            if (result.length() > 0) {
                try {
                    String[] tmp = result.split("%");
                    List<String> tmpList = new ArrayList<String>();

                    // Starts at 1 because `tmp[0]` is the title and not a camera.
                    for (int n = 1; n < tmp.length; n++)
                        tmpList.add(tmp[n]);
                    result = tmp[0];
                    titles.add(result);
                    mapItems.put(result, tmpList);
                } catch (Exception e) {
                    continue;
                }
            }
        }
    }

    /**
     * Writes the inverse of `getFangan`'s format: the count first, then one '%'-joined string per
     * group in title order. Stored entries at indices at or above the new count are left
     * untouched, but `getFangan` reads only up to the count, so they are not loaded again.
     */
    public void saveFangan() {
        int count = titles.size();
        UDataAccess.saveInt(getActivity(), userName + MANAGE_CAMERA_COUNT,
                count);
        for (int i = 0; i < count; i++) {
            StringBuilder sb = new StringBuilder();
            String result = titles.get(i);
            // Relies on every title having a list in `mapItems`, which all the add and rename
            // paths here ensure.
            List<String> tmpList = mapItems.get(result);
            sb.append(result);
            for (int j = 0; j < tmpList.size(); j++) {
                sb.append("%");
                sb.append(tmpList.get(j));
            }
            UDataAccess.saveString(getActivity(), userName
                    + MANAGE_CAMERA_CONTENT + i, sb.toString());
        }
    }

    /**
     * Groups are titles in list order and children are that title's camera names; a group's id
     * follows its camera list, which a rename keeps, and child ids are plain positions.
     */
    class ManageAdapter extends BaseExpandableListAdapter implements
            OnClickListener {

        /**
         * One group per title, so the list is empty when there are no titles.
         */
        @Override
        public int getGroupCount() {
            return titles.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return mapItems.get(titles.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titles.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return mapItems.get(titles.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Because the value comes from the list object's identity, a rename that moves the
            // same list under a new key keeps the group's id unchanged.
            return System.identityHashCode(mapItems.get(titles.get(groupPosition)));
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions, so they shift after a deletion within a group.
            return childPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // Group and child rows share one layout; `getView` tells them apart with the `isGroup`
            // flag. The 0 child position is ignored for groups.
            return getView(groupPosition, 0, convertView, true);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            return getView(groupPosition, childPosition, convertView, false);
        }

        @Override
        public boolean hasStableIds() {
            // Stable ids let the list keep groups expanded across `notifyDataSetChanged` calls.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Inflates `fang_an_item` only when there is no recycled view. The holder keeps the
         * looked-up children, and the listeners are attached once at inflation. Later reuse only
         * refreshes the text, visibility and tags, and `onClick` decodes those tags.
         */
        public View getView(int groupPosition, int childPosition,
                View convertView, boolean isGroup) {
            View view;
            ViewHolder holder;
            if (convertView == null) {
                view = LayoutInflater.from(getActivity()).inflate(
                        R.layout.fang_an_item, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                holder.iv_add = (ImageView) view.findViewById(R.id.iv_add);
                holder.iv_add.setOnClickListener(this);
                holder.iv_del = (ImageView) view.findViewById(R.id.iv_del);
                holder.iv_del.setOnClickListener(this);
                holder.iv_rename = (ImageView) view
                        .findViewById(R.id.iv_rename);
                holder.iv_rename.setOnClickListener(this);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // Group rows use no indent, while child rows are indented by `padding` so they read as
            // nested.
            if (isGroup) {
                holder.tv_name.setPadding(0, 0, 0, 0);
                holder.tv_name.setText(titles.get(groupPosition));
                // A group accepts at most 4 cameras. With 3 the add button shows, and with 4 or
                // more it is gone, so a camera can no longer be picked for that group from here.
                if (mapItems.get(titles.get(groupPosition)).size() < 4)
                    holder.iv_add.setVisibility(View.VISIBLE);
                else
                    holder.iv_add.setVisibility(View.GONE);
                // The add and rename buttons carry the group position as an Integer, which
                // `onClick` casts back.
                holder.iv_add.setTag(groupPosition);
                holder.iv_del.setTag("g" + groupPosition);
                holder.iv_rename.setTag(groupPosition);
            } else {
                holder.tv_name.setPadding(padding, 0, 0, 0);
                String name = mapItems.get(titles.get(groupPosition)).get(
                        childPosition);
                holder.tv_name.setText(name);
                // Child rows offer only delete, so the add and rename buttons are hidden.
                holder.iv_add.setVisibility(View.GONE);
                holder.iv_rename.setVisibility(View.GONE);
                holder.iv_del.setTag("c" + groupPosition + "#" + childPosition);
            }
            return view;
        }

        /**
         * Routes a row button click using the tag set in `getView`. Delete and rename open popups
         * centered over the fragment's root view.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_add:
                showSelectCamera((Integer) v.getTag());
                break;
            case R.id.iv_del:
                fangAnPopDelete = new FangAnPopDelete(getActivity(), (String) v.getTag());
                fangAnPopDelete.showAtLocation(GuanLiFragment.this.getView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_rename:
                int pos = (Integer) v.getTag();
                fangAnPop = new FangAnPop(getActivity(),titles.get(pos),pos);
                fangAnPop.showAtLocation(GuanLiFragment.this.getView(), Gravity.CENTER, 0, 0);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Collects the camera chosen in `SelectCameraActivity`. The picker hands it back through the
     * static `SelectCameraFragment.shouldPlayCamera`. It is appended by name to group `groupId`
     * and marks the schemes as edited.
     */
    @SuppressWarnings("static-access")
    @Override
    public void onResume() {
        super.onResume();
        if (SelectCameraFragment.shouldPlayCamera != null) {
            // With `groupId` still -1 no group was targeted, so the pick is dropped but still
            // cleared below.
            if (groupId != -1) {
                mapItems.get(titles.get(groupId)).add(
                        SelectCameraFragment.shouldPlayCamera
                                .getCamera_name());
                queding = false;
                UDataAccess.setState(getActivity(), "guanli", true);
                adapter.notifyDataSetChanged();
            }
            // Clearing the static field stops the same camera from being added again on a later
            // resume.
            SelectCameraFragment.shouldPlayCamera = null;
        }
    }

    /**
     * Pixel width of the child-row indent, set in `initController`.
     */
    private int padding;


        /**
         * Handles the title bar and the add button. Saving sets the unsaved markers back to
         * "saved" before writing and finishing. Back shows the save prompt only when `queding` is
         * false.
         */
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.iv_guanli_title_right:
                queding = true;
                UDataAccess.setState(getActivity(), "guanli", false);
                saveFangan();
                getActivity().finish();
                break;
            case R.id.add_fangan:
                addFangAnPop = new AddFangAnPop(getActivity());
                addFangAnPop.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_guanli_title_left:
                // With unsaved edits, sets the flag and asks before leaving.
                if (!queding) {
                    UDataAccess.setState(getActivity(), "guanli", true);
                    dialog();
                } else {
                    // When there are no unsaved edits and the activity sits inside a parent
                    // activity, it forwards a back key to the parent and also shows the prompt.
                    // Otherwise it simply finishes.
                    if (getActivity().getParent() != null) {
                        getActivity().getParent().onKeyDown(KeyEvent.KEYCODE_BACK,
                                null);
                        dialog();
                    } else {
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
            }
        }

    /**
     * Back-press hook for `ManageCameraActivity`. It prompts only when there are unsaved edits,
     * and otherwise takes no action here.
     */
    public void backCall() {
        if (!queding) {
            UDataAccess.setState(getActivity(), "guanli", true);
            dialog();
        }
    }

    /**
     * Caches a row's views so a recycled row skips `findViewById`.
     */
    private static class ViewHolder {
        public TextView tv_name;
        public ImageView iv_add, iv_del, iv_rename;
    }

    /**
     * Adds a scheme through a `UDialog` edit dialog, using the same rules as `AddFangAnPop`. The
     * handler expects `positiveButtonClick` to pass the text field as `v`.
     */
    protected void showDialog(String title, String content) {
        UDialog.showModifyDialog(getActivity(), title, content,
                new UDialog.IButtonClickListener() {
                    @Override
                    public void positiveButtonClick(View v) {
                        String text = ((TextView) v).getText().toString();
                        // Rejects blank names, including names made only of spaces, and changes
                        // nothing.
                        if ("".equals(text) || "".equals(text.trim())) {
                            UToast.showNormalLongToast(getActivity(),
                                    "方案名称不能为空，请重新操作");
                        } else {
                            // Rejects a name equal to an existing title, since titles are also the
                            // keys of `mapItems`.
                            if (titles.contains(text))
                                UToast.showNormalLongToast(getActivity(),
                                        "方案名称重复，请重新操作");
                            else {
                                // The new group goes last with an empty camera list, so it appears
                                // at the bottom with no children.
                                titles.add(text);
                                List<String> tmpList = new ArrayList<String>();
                                mapItems.put(text, tmpList);
                                queding = false;
                                adapter.notifyDataSetChanged();
                                queding = false;
                                UDataAccess.setState(getActivity(), "guanli",
                                        true);
                            }
                        }
                    }
                    @Override
                    public void negativeButtonClick(View v) {}
                });
    }

    /**
     * Opens the camera picker for one group, with that group's current cameras preselected.
     * Nothing opens until the camera list has loaded; an empty or null list only shows a toast.
     */
    public void showSelectCamera(int groupPosition) {
        ArrayList<McCameraInformation> devices = CameraManager.getInstance()
                .getCameraList();
        if (devices != null && devices.size() > 0) {
            // Remembers the target group for `onResume`, which adds the picked camera there.
            groupId = groupPosition;
            // The selection is static and shared with the picker, so it is cleared before it is
            // refilled for this group.
            SelectCameraFragment.selectedCameras.clear();
            List<String> tmp = mapItems.get(titles.get(groupPosition));
            // Matches the stored names against the loaded cameras by exact name. Only the first
            // match for each name is added, and names with no loaded camera are skipped.
            for (String item : tmp) {
                for (McCameraInformation camera : devices) {
                    if (camera.getCamera_name().equals(item)) {
                        SelectCameraFragment.selectedCameras.add(camera);
                        break;
                    }
                }
            }
            // Resets the picker's static window number before launching.
            SelectCameraFragment.windowNo = -1;
            Intent intent = new Intent(getActivity(), SelectCameraActivity.class);
            getActivity().startActivity(intent);
        } else
            UToast.showNormalLongToast(getActivity(), "摄像头加载中，请稍候再试");
    }

    // tag 以 "g" 开头表示方案（g+分组位置），否则表示摄像头（c+分组位置#子项位置）
    public void deleteCamera(String tag) {
        // Confirms, then deletes a whole group. The name is taken when the dialog opens, and
        // removal is by that name from both `titles` and `mapItems`.
        if (tag.startsWith("g")) {
            final String name = titles.get(Integer.parseInt(tag.substring(1)));
            UDialog.showDialogCmChatRecord(getActivity(), "删除方案",
                    "确定删除\"" + name + "\"", new UDialog.IButtonClickListener() {
                        @Override
                        public void positiveButtonClick(View v) {
                            titles.remove(name);
                            mapItems.remove(name);
                            queding = false;
                            UDataAccess.setState(getActivity(), "guanli", true);
                            adapter.notifyDataSetChanged();
                        }
                        @Override
                        public void negativeButtonClick(View v) {}
                    });
        } else {
            // For a child tag such as "c2#1", the part after 'c' splits on '#' into a group
            // position of 2 and a child position of 1.
            String[] result = tag.substring(1).split("#");
            final int groupPosition = Integer.parseInt(result[0]);
            final int childPosition = Integer.parseInt(result[1]);
            String name = mapItems.get(titles.get(groupPosition)).get(childPosition);
            UDialog.showDialogCmChatRecord(getActivity(), "删除摄像头",
                    "确定删除\"" + name + "\"", new UDialog.IButtonClickListener() {
                        @Override
                        public void positiveButtonClick(View v) {
                            // `remove(int)` removes by index, so this deletes the camera at
                            // `childPosition` and not one that matches a value.
                            mapItems.get(titles.get(groupPosition)).remove(childPosition);
                            queding = false;
                            UDataAccess.setState(getActivity(), "guanli", true);
                            adapter.notifyDataSetChanged();
                        }
                        @Override
                        public void negativeButtonClick(View v) {}
                    });
        }
    }


    /**
     * Popups are kept in fields so the one currently open stays referenced while shown.
     */
    private FangAnPop fangAnPop;

    private AddFangAnPop addFangAnPop;

    private FangAnPopDelete fangAnPopDelete;

    /**
     * Full-screen delete confirmation for a group or a camera, with the same tag format as the row
     * buttons. Its text input is hidden and a message naming the target is shown instead.
     */
    private class FangAnPopDelete extends PopupWindow implements OnClickListener {
        private String tag;
        private String name;
        private View mView;
        private TextView pop_tv;
        private TextView pop_textv;
        private EditText editText;
        private Button pop_btn001, pop_btn002;

        @SuppressWarnings("static-access")
        public FangAnPopDelete(Context context, String tag) {
            this.tag = tag;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            mView = inflater
                    .inflate(R.layout.popupwindow_person_sign, null);
            pop_btn001 = (Button) mView
                    .findViewById(R.id.pop_btn001);
            pop_btn002 = (Button) mView
                    .findViewById(R.id.pop_btn002);
            editText = (EditText) mView
                    .findViewById(R.id.pop_edittext02);
            pop_tv = (TextView) mView.findViewById(R.id.pop_tv);
            pop_textv = (TextView) mView.findViewById(R.id.pop_textv);
            pop_btn001.setOnClickListener(this);
            pop_btn002.setOnClickListener(this);
            editText.setVisibility(View.GONE);
            pop_textv.setVisibility(View.VISIBLE);
            pop_tv.setText("删除方案");
            // Resolves the display name from the tag when the popup is built, so the message names
            // the row that was tapped.
            if (tag.startsWith("g"))
                name = titles.get(Integer
                        .parseInt(tag.substring(1)));
            else {
                String[] result = tag.substring(1).split("#");
                int groupPosition = Integer.parseInt(result[0]);
                int childPosition = Integer.parseInt(result[1]);
                name = mapItems.get(titles.get(groupPosition)).get(childPosition);
            }
            pop_textv.setText("确定删除\""+name+"\"");
            // 设置弹出窗体的View
            this.setContentView(mView);
            // 设置弹出窗体的宽
            this.setWidth(LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可获取焦点
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Only the release of a touch counts. It dismisses when the touch is above the
                    // top of the `pop_ll` panel or more than 150dp below it. For example, with a
                    // top of 400px and 150dp equal to 300px, releases at y<400 or y>700 close the
                    // popup. The listener returns true, so the touch does not pass through to the
                    // list.
                    int height = mView.findViewById(R.id.pop_ll)
                            .getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(getActivity(), 150)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.pop_btn001:
                dismiss();
                break;
            case R.id.pop_btn002:
                // Group deletion removes by the name resolved in the constructor. Camera deletion
                // parses the positions from the tag again and removes by index.
                if (tag.startsWith("g")) {
                    titles.remove(name);
                    mapItems.remove(name);
                    queding = false;
                    UDataAccess.setState(getActivity(), "guanli", true);
                    adapter.notifyDataSetChanged();
                    dismiss();
                }else{
                    String[] result = tag.substring(1).split("#");
                    int groupPosition = Integer.parseInt(result[0]);
                    int childPosition = Integer.parseInt(result[1]);
                    mapItems.get(titles.get(groupPosition)).remove(childPosition);
                    queding = false;
                    UDataAccess.setState(getActivity(), "guanli", true);
                    adapter.notifyDataSetChanged();
                    dismiss();
                }
                break;
            default:
                break;
            }
        }
    }


    /**
     * Rename popup for one group. It is pre-filled with the current name and keeps the group
     * position and the old name, so the group's camera list can be moved to the new key.
     */
    private class FangAnPop extends PopupWindow implements OnClickListener {
        private int diaGroupPosition1;
        private String content;
        private View mView;
        private TextView pop_tv;
        private EditText editText;
        private Button pop_btn001, pop_btn002;

        @SuppressWarnings("static-access")
        public FangAnPop(Context context, String content, int diaGroupPosition1) {
            this.diaGroupPosition1 = diaGroupPosition1;
            this.content = content;
            // 获取LayoutInflater实例
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // 这里调用inflate方法传入布局的res
            mView = inflater
                    .inflate(R.layout.popupwindow_person_sign, null);
            pop_btn001 = (Button) mView
                    .findViewById(R.id.pop_btn001);
            pop_btn002 = (Button) mView
                    .findViewById(R.id.pop_btn002);
            editText = (EditText) mView
                    .findViewById(R.id.pop_edittext02);
            pop_tv = (TextView) mView.findViewById(R.id.pop_tv);
            pop_btn001.setOnClickListener(this);
            pop_btn002.setOnClickListener(this);
            // Tapping the text field also reaches `onClick`, but it falls to the default branch
            // and does nothing.
            editText.setOnClickListener(this);
            editText.setText(content);
            pop_tv.setText("请输入新的方案名称");
            // 设置弹出窗体的View
            this.setContentView(mView);
            // 设置弹出窗体的宽
            this.setWidth(LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可获取焦点
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int height = mView.findViewById(R.id.pop_ll)
                            .getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(getActivity(), 150)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.pop_btn001:
                dismiss();
                break;
            case R.id.pop_btn002:
                String text = editText.getText().toString();
                // Only an exactly empty string is rejected here; unlike the add paths, the text is
                // not trimmed first.
                if ("".equals(text)) {
                    UToast.showNormalLongToast(getActivity(),
                            "方案名称不能为空，请重新操作");
                } else {
                    // A name already in use is rejected unless it is the current name of this
                    // group, so confirming an unchanged name counts as a valid rename.
                    if (titles.contains(text)
                            && !titles.get(diaGroupPosition1).equals(text))
                        UToast.showNormalLongToast(getActivity(),
                                "方案名称重复，请重新操作");
                    else {
                        // Replaces the title in place, keeping the group's position, and puts the
                        // same list object under the new name. Because the list object is
                        // unchanged, the group id from `getGroupId` stays the same.
                        titles.set(diaGroupPosition1, text);
                        List<String> list1 = mapItems.get(content);
                        mapItems.put(text, list1);
                        queding = false;
                        UDataAccess.setState(getActivity(), "guanli",
                                true);
                        adapter.notifyDataSetChanged();
                        dismiss();
                    }
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Popup that asks for a new scheme name and appends an empty group to the list.
     */
    private class AddFangAnPop extends PopupWindow implements OnClickListener {
        private int diaGroupPosition1;
        private View mView;
        private TextView pop_tv;
        private EditText editText;
        private Button pop_btn001, pop_btn002;

        @SuppressWarnings("static-access")
        public AddFangAnPop(Context context) {
            // 获取LayoutInflater实例
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // 这里调用inflate方法传入布局的res
            mView = inflater
                    .inflate(R.layout.popupwindow_person_sign, null);
            pop_btn001 = (Button) mView
                    .findViewById(R.id.pop_btn001);
            pop_btn002 = (Button) mView
                    .findViewById(R.id.pop_btn002);
            editText = (EditText) mView
                    .findViewById(R.id.pop_edittext02);
            pop_tv = (TextView) mView.findViewById(R.id.pop_tv);
            pop_btn001.setOnClickListener(this);
            pop_btn002.setOnClickListener(this);
            editText.setOnClickListener(this);
            pop_tv.setText("请输入方案名称");
            // 设置弹出窗体的View
            this.setContentView(mView);
            // 设置弹出窗体的宽
            this.setWidth(LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(LayoutParams.MATCH_PARENT);
            // 设置弹出窗体可获取焦点
            this.setFocusable(true);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.AnimBottom);
            // 实例化一个透明的ColorDrawable
            ColorDrawable dw = new ColorDrawable(0);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // mView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            mView.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    int height = mView.findViewById(R.id.pop_ll)
                            .getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        } else if (y > height + Utils.dpToPx(getActivity(), 150)) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.pop_btn001:
                dismiss();
                break;
            case R.id.pop_btn002:
                String text = editText.getText().toString();
                // Rejects empty or whitespace-only names; the check on the trimmed text covers
                // both.
                if ("".equals(text) || "".equals(text.trim())) {
                    UToast.showNormalLongToast(getActivity(),
                            "方案名称不能为空，请重新操作");
                } else {
                    // Exact-match duplicate check: names are case-sensitive, and surrounding
                    // spaces are kept.
                    if (titles.contains(text))
                        UToast.showNormalLongToast(getActivity(),
                                "方案名称重复，请重新操作");
                    else {
                        // New groups go to the end of `titles` with an empty camera list, which
                        // shows the add button because 0 is fewer than 4.
                        titles.add(text);
                        List<String> tmpList = new ArrayList<String>();
                        mapItems.put(text, tmpList);
                        queding = false;
                        adapter.notifyDataSetChanged();
                        queding = false;
                        UDataAccess.setState(getActivity(), "guanli",
                                true);
                        dismiss();
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
