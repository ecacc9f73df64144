/*
 * Lets the user pick one camera scheme from an expandable list and hands that scheme's cameras to
 * the monitor controller. initView picks the data source from the launching intent: either schemes
 * the user saved in preferences (getDefinedCameras) or the scheme list from CameraManager
 * (getDefaultScheme). Both flatten their data into the cameras array as blocks of five, a scheme
 * name followed by four camera slots, and set groupNumber to the number of blocks. The adapter
 * reads that array by flat index, and tapping a group's check icon toggles selectID to that
 * block's start. The confirm button stores the choice in a static so it is highlighted next time,
 * resolves the four camera names against CameraManager's camera list, and finishes the activity.
 */
package com.alnonor.im.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.control.MonitorControlUtils;
import com.alnonor.im.manager.CameraManager;
import com.alnonor.im.tool.UDataAccess;
import com.alnonor.im.tool.Utils;
import com.gx.im.data.McCameraDefaultScheme;
import com.gx.im.data.McCameraInformation;
import com.gx.im.sdk.ImDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FangAnFragment extends Fragment implements View.OnClickListener {


    public static final String MY_SELF_DEFINED = "MY_SELF_DEFINED";
    private Button backImageView;
    private Button okImageView;
    private ExpandableListView listView;

    private FangAnCameraAdapter adapter;
    /**
     * Static, so the last confirmed index outlives this fragment and initView can restore it into
     * selectID; -1 means nothing was confirmed. oldDefinedChoose does the same for the
     * user-defined list, kept apart because the two lists are indexed differently.
     */
    private static int oldChoose = -1;
    private static int oldDefinedChoose = -1;
    private boolean isDefined;
    protected String userName;
    protected List<String> titles;
    protected Map<String, List<String>> mapItems;
    protected int cameraCount = 0;
    /**
     * Flat array in blocks of five: index 5g is the title of group g and 5g+1 to 5g+4 are its
     * cameras. The adapter and onClick both depend on this layout.
     */
    private String[] cameras;
    /**
     * Flat index of the selected group's title, a multiple of five while set, or -1 for no
     * selection.
     */
    private int selectID = -1;
    private int groupNumber = 0;
    private int padding;//dpToPx

    View view;

    /**
     * Set by onClick to the confirmed scheme's title; it is public and static, so it outlives the
     * fragment.
     */
    public static String shoulPlayFangan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        view = inflater.inflate(R.layout.activity_fang_an, container, false);
        
        // initView looks up its widgets through view, so view must be inflated first.
        initView();
        return view;
    }

    private void initView() {
        // Starts from the last confirmed default-scheme choice and is replaced below when the
        // user-defined list is shown.
        selectID = oldChoose;
        // Left indent for camera rows, 50 dp converted to pixels, used by getView.
        padding = Utils.dpToPx(getActivity(), 50);
        String isMyDefined = getActivity().getIntent().getStringExtra(MY_SELF_DEFINED);
        // The user-defined list is used only when the intent extra MY_SELF_DEFINED holds that same
        // string; a missing extra falls back to the default schemes.
        if (!(isMyDefined == null) && isMyDefined.equals(MY_SELF_DEFINED)) {
            getDefinedCameras();
            selectID = oldDefinedChoose;
            isDefined = true;
        } else {
            getDefaultScheme();
        }//组成新的cameras，


        backImageView = (Button) view.findViewById(R.id.iv_fangan_title_left);
        okImageView = (Button) view.findViewById(R.id.iv_fangan_title_right);
        listView = (ExpandableListView) view.findViewById(R.id.listview);
        //listView的group添加添加方案名称

        backImageView.setOnClickListener(this);
        okImageView.setOnClickListener(this);
        adapter = new FangAnCameraAdapter();//adapter 的 getGroupCount()的groupNumber，cameras
        listView.setAdapter(adapter);


    }

    /**
     * Rebuilds titles, mapItems and cameras from preferences keyed by the current user id. The
     * count is read from userName+"manage_camera_count", and each entry from
     * userName+"manage_camera_content"+i as a name followed by camera names separated by '%'. For
     * example "A%c1%c2" becomes the block A, c1, c2 and two placeholders. Empty entries are
     * skipped, so there can be fewer groups than the stored count.
     */
    public void getDefinedCameras() {
        userName = ImDataManager.getInstance().getUserInfo().getUserId();
        titles = new ArrayList<>();
        mapItems = new HashMap<>();
        cameraCount = UDataAccess.getInt(getActivity(), userName + "manage_camera_count", 0);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < cameraCount; i++) {
            String result = UDataAccess.
                    getString(getActivity(), userName + "manage_camera_content" + i, "");
            //重新生成cameras数组
            if (result.length() > 0) {
                try {
                    String[] splitResult = result.split("%");
                    List<String> tmpList = new ArrayList<>();
                    // Index 0 holds the scheme name, so camera names start at 1.
                    for (int j = 1; j < splitResult.length; j++) {
                        tmpList.add(splitResult[j]);
                    }
                    //对于一个组方案不足四个摄像头添加空数据
                    if (tmpList.size() < 4) {
                        // Pads with a placeholder string so a scheme with fewer than four cameras
                        // still fills its five-slot block.
                        for (int k = tmpList.size(); k < 4; k++) {
                            tmpList.add("---暂无---");
                        }
                    }
                    result = splitResult[0];
                    names.add(result);
                    names.addAll(tmpList);

                    this.titles.add(result);
                    this.mapItems.put(result, tmpList);
                } catch (Exception e) {

                }

            }
        }
        cameras = names.toArray(new String[names.size()]);
        // Integer division by five, since each block takes five entries: 15 entries give 3 groups.
        groupNumber = names.size() / 5;
    }


    /**
     * Flattens CameraManager's schemes the same way. Each block is the scheme name, then its
     * camera names, with a prefix added to cameras whose camera_online is not "yes", then
     * placeholders up to four.
     */
    private void getDefaultScheme() {
        ArrayList<McCameraDefaultScheme> schemes =
                CameraManager.getInstance().getCameraSchemesList();
        ArrayList<String> names = new ArrayList<String>();


        for (McCameraDefaultScheme scheme : schemes) {
            names.add(scheme.getScheme_name());
            int j = 0;
            for (; j < scheme.getCameras().size(); j++) {
                if ("yes".equals(scheme.getCameras().get(j).getCamera_online())) {
                    names.add(scheme.getCameras().get(j).getCamera_name());
                } else {
                    names.add("(不可用)" + scheme.getCameras().get(j).getCamera_name());
                }
            }
            // 方案摄像头数量不足四个的添加为四个
            if (j < 4) {
                // A scheme with j = 1 camera gets 3 placeholders, filling its block to five
                // entries.
                for (int k = 0; k < 4 - j; k++) {
                    names.add("---暂无---");
                }
            }
        }
        cameras = names.toArray(new String[names.size()]);
        groupNumber = names.size() / 5;
    }


    /**
     * Confirm saves selectID into the static for the current list type and records the scheme
     * title. It then looks up each of the next four entries by exact name in CameraManager's
     * camera list. An entry that no camera name equals, such as a placeholder or a prefixed
     * offline name, leaves its slot null. With no selection, confirm just finishes, and back
     * finishes without changing anything.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_fangan_title_right) {
            if (this.selectID != -1) {
                if (isDefined) {
                    oldDefinedChoose = this.selectID;
                } else {
                    oldChoose = this.selectID;
                }

                shoulPlayFangan = cameras[this.selectID];
                ArrayList<McCameraInformation> allCameras = CameraManager.getInstance().getCameraList();
                McCameraInformation[] selectedCamera = new McCameraInformation[4];
                for (int i = 0; i < 4; i++) {
                    // selectID is advanced in place, so for a title at index 5 this visits 6, 7, 8
                    // and 9; it is reset to -1 after the loop.
                    this.selectID++;
                    for (McCameraInformation camera : allCameras) {
                        if (camera.getCamera_name().equals(cameras[this.selectID])) {
                            selectedCamera[i] = camera;
                            break;
                        }
                    }
                }
                MonitorControlUtils.getInstance(getActivity()).setCameras(selectedCamera);

            }
            selectID = -1;
            getActivity().finish();
        } else if (v.getId() == R.id.iv_fangan_title_left) {
            getActivity().finish();
        }

    }

    /**
     * Maps group g to cameras[5g] and child c to cameras[5g+c+1], so every group reports four
     * children. Both kinds of row are built by getView from the flat index.
     */
    class FangAnCameraAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        @Override
        public int getGroupCount() {
            return FangAnFragment.this.groupNumber;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 4;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return FangAnFragment.this.cameras[groupPosition * 5];
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return FangAnFragment.this.cameras[groupPosition * 5 + childPosition + 1];
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Uses the flat index as the child id, which is unique across groups, matching
            // hasStableIds.
            return groupPosition * 5 + childPosition + 1;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            return getView(groupPosition * 5, convertView, parent);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getView(groupPosition * 5 + childPosition + 1, convertView, parent);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * The tag is the title's flat index set in getView. Clicking the already selected group
         * clears the selection, and clicking any other group selects it.
         */
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            if (FangAnFragment.this.selectID == position) {
                FangAnFragment.this.selectID = -1;
            } else {
                FangAnFragment.this.selectID = position;
            }
            adapter.notifyDataSetChanged();
        }

        /**
         * Rows are recycled between groups and children, so each branch resets padding and icon
         * visibility. Title rows, at multiples of five, show the check icon, drawn gold when
         * selected. Camera rows hide the icon and are indented by padding.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.select_camera_item, null);
                holder = new ViewHolder();
                holder.cameraName = (TextView) convertView.findViewById(R.id.tv_camera_name);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.camera_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.cameraName.setText(FangAnFragment.this.cameras[position]);
            if (position % 5 == 0) {
                holder.cameraName.setPadding(0, 0, 0, 0);

                holder.checkImg.setVisibility(View.VISIBLE);
                holder.checkImg.setTag(position);
                holder.checkImg.setOnClickListener(this);

                if (FangAnFragment.this.selectID == position) {
                    holder.checkImg.setImageResource(R.drawable.icon_time_pop_mgold);
                } else {
                    holder.checkImg.setImageResource(R.drawable.icon_time_pop);
                }
                //添加除第一位数以外数据离左边的边距
            } else {
                holder.checkImg.setVisibility(View.GONE);
                holder.cameraName.setPadding(padding, 0, 0, 0);
            }

            return convertView;
        }

    }

    private class ViewHolder {
        public TextView cameraName;
        public ImageView checkImg;
    }
}
