/*
 * Lets the user pick one camera from the list held by CameraManager and hands it back through
 * static fields when the confirm button is pressed. On view creation the cameras are copied into
 * rawCameras and grouped by street into sortMap, whose keys are ordered in titleList. An
 * ExpandableListView shows these groups while the search text is empty, and a flat ListView shows
 * the filtered, re-sorted cameras list otherwise; CameraSearchView drives the switch by calling
 * setFilterString. Taps on either list toggle a single pending choice in selectedCamera, skipping
 * offline cameras and those already in the static selectedCameras set, and both adapters render
 * that state with a check icon.
 */
package com.alnonor.im.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.control.MonitorControlUtils;
import com.alnonor.im.manager.CameraManager;
import com.alnonor.im.tool.Utils;
import com.alnonor.im.view.CameraSearchView;
import com.alnonor.im.view.IFilterableAdapter;
import com.gx.im.data.McCameraInformation;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class SelectCameraFragment extends Fragment implements AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener, IFilterableAdapter, View.OnClickListener {

    private View view;
    private ListView listView;
    private Button backImageView;
    private Button okImageView;
    /**
     * Cameras already chosen, shared by all instances because it is static; they are drawn with
     * the gold icon and sort ahead of all others in filtered results.
     */
    public static Set<McCameraInformation> selectedCameras = new HashSet<McCameraInformation>();
    /**
     * Full snapshot of CameraManager's list taken in initView; grouping and filtering read from it
     * and never change it.
     */
    public  ArrayList<McCameraInformation> rawCameras;
    /**
     * Rows of the flat list, rebuilt on every setFilterString call; it stays empty while the
     * filter is empty, since only the grouped list is visible then.
     */
    public static ArrayList<McCameraInformation> cameras;
    /**
     * Street name to that street's cameras sorted by camera_name; the group count is its size, so
     * with no cameras it stays empty and titleList is never read.
     */
    protected Map<String, List<McCameraInformation>> sortMap = new HashMap<String, List<McCameraInformation>>();
    protected ExpandableListView sortedListView;
    /**
     * Display order of the sortMap keys; it stays null when there are no cameras, which works only
     * because the group count is then zero.
     */
    protected List<String> titleList;
    protected SortedCameraAdapter sortAdapter;
    private SelectCameraAdapter adapter;
    private CameraSearchView searchView;
    /**
     * The pending pick, at most one camera at a time; null means nothing is chosen, and that null
     * is what the confirm button publishes.
     */
    private McCameraInformation selectedCamera = null;
    /**
     * Checked against -1 on confirm; any other value is passed with the pick to
     * MonitorControlUtils.setCamera.
     */
    public static int windowNo;
    /**
     * Receives the pending pick on confirm, null included, just before the activity finishes.
     */
    public static McCameraInformation shouldPlayCamera = null;
    /**
     * Left indent of child rows in the grouped list, taken from Utils.dpToPx with 50.
     */
    private int padding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.select_camera_window, container, false);
        initView();
        return view;
    }

    /**
     * Order matters: both list views and both adapters must exist before setFilterString runs,
     * since it toggles their visibility and notifies both adapters. cameras is first filled with
     * every camera, but the empty filter then clears it.
     */
    private void initView() {
        listView = (ListView) view.findViewById(R.id.listview);
        backImageView = (Button) view.findViewById(R.id.iv_title_left);
        okImageView = (Button) view.findViewById(R.id.iv_title_right);
        padding = Utils.dpToPx(getActivity(), 50);
        rawCameras = new ArrayList<McCameraInformation>();
        cameras = new ArrayList<McCameraInformation>();
        rawCameras.addAll(CameraManager.getInstance().getCameraList());
        cameras.addAll(rawCameras);
        // Skipped on an empty list, which leaves titleList null and sortMap empty.
        if(rawCameras.size()>0){
            sortCameras();
        }
        adapter = new SelectCameraAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        sortedListView = (ExpandableListView) view.findViewById(R.id.expandlistview);
        sortAdapter = new SortedCameraAdapter();
        sortedListView.setAdapter(sortAdapter);
        sortedListView.setOnChildClickListener(this);
        
        backImageView.setOnClickListener(this);
        okImageView.setOnClickListener(this);
        setFilterString("");
        searchView = (CameraSearchView) view.findViewById(R.id.search_camera);
        searchView.setFilterableAdapter(this);
        if (sortMap.size() == 0) {
        }
    }

    /**
     * Builds the grouped data in three passes. The first buckets rawCameras by getStreetname,
     * adding a title only the first time it is seen, so titleList holds no duplicates and keeps
     * first-seen order for now.
     */
    protected void sortCameras() {
        titleList = new ArrayList<String>();
        for (int i = 0; i < rawCameras.size(); i++) {
            McCameraInformation data = rawCameras.get(i);
            List<McCameraInformation> resultList;
            String title = data.getStreetname();
            if (sortMap.containsKey(title)) {
                resultList = sortMap.get(title);
            } else {
                titleList.add(title);
                resultList = new ArrayList<McCameraInformation>();
                sortMap.put(title, resultList);
            }
            resultList.add(data);
        }
        // Replaces each bucket with a copy sorted by camera_name using String.compareTo, which
        // orders by character code.
        for(int i=0;i<titleList.size();i++){
            List<McCameraInformation> resultList = new ArrayList<McCameraInformation>();
            resultList.addAll(sortMap.get(titleList.get(i)));
            Collections.sort(resultList, new Comparator<McCameraInformation>(){

                @Override
                public int compare(McCameraInformation m1, McCameraInformation m2) {
                    return m1.camera_name.compareTo(m2.camera_name);
                }
             }); 
            sortMap.put(titleList.get(i), resultList);
        }
         // Titles are ordered with a locale-sensitive Collator for Locale.CHINA rather than by
         // character code.
         Comparator c = Collator.getInstance(Locale.CHINA);
         Collections.sort(titleList,c);
         // Remove then add moves this one fixed title to the end; remove drops its only
         // occurrence, since titles are unique.
         if(titleList.contains("其它街道")){
             titleList.remove("其它街道");
             titleList.add("其它街道");
         }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        
        // Cameras already in selectedCameras cannot become the pending choice. Tapping one just
        // clears it, without a redraw.
        // Offline cameras ignore taps, as in the grouped list.
        if (!"yes".equals(cameras.get(position).getCamera_online())) {
            return;
        }
        if (selectedCameras.contains(cameras.get(position))) { // 已经选中的支持取消
            selectedCamera = null;
        } else {
            // 选择一个摄像机去执行
            if (cameras.get(position).equals(selectedCamera)) {
                selectedCamera = null;
            } else {
                selectedCamera = cameras.get(position);
            }
            // Redraw so both the old and the new check icon update.
            adapter.notifyDataSetChanged();
        }
 
    }
    
    /**
     * Mirrors onItemClick for the grouped list, looking the camera up by group title and child
     * index. Offline cameras fall into the empty branch and change nothing. Returning true marks
     * every child click as handled, offline ones included.
     */
    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition,
            int childPosition, long id) {
        McCameraInformation camera = sortMap.get(titleList.get(groupPosition)).get(childPosition);
        if (!"yes".equals(sortMap.get(titleList.get(groupPosition)).get(childPosition).getCamera_online())) {
           
        } else {
            if (selectedCameras.contains(camera)) { // 已经选中的支持取消
                selectedCamera = null;
            } else {
                // 选择一个摄像机去执行
                if (camera.equals(selectedCamera)) {
                    selectedCamera = null;
                } else {
                    selectedCamera =camera;
                }
                sortAdapter.notifyDataSetChanged();
            }
        }
        return true;
    }
    
    /**
     * Called with an empty string from initView and with the search text from CameraSearchView. An
     * empty string shows the grouped list and leaves cameras empty; any other text shows the flat
     * list with only the matches.
     */
    @Override
    public void setFilterString(String filterString) {
        cameras.clear();
        if (filterString.equals("")) {
            // 隐藏listview，显示sortlistview
            sortedListView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            sortAdapter.notifyDataSetChanged();
        } else {
            // 隐藏sortlistview，显示listview
            sortedListView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            // 执行过滤
            for (int i = 0; i < rawCameras.size(); i++) {
                // A camera matches when its name contains the text anywhere or its id starts with
                // it; for example text "12" matches id "1205" but not id "3120", while a name
                // "B12" would match.
                if (rawCameras.get(i).getCamera_name().contains(filterString)
                        || rawCameras.get(i).getCameraid().startsWith(filterString)) {
                    cameras.add(rawCameras.get(i));
                }
            }
            // Order: selected cameras first, then online before offline, and within each tier by
            // name descending because each name comparison is m2 against m1. For two unselected
            // online cameras named "A" and "B", "B".compareTo("A") is positive, so B comes before
            // A.
            Collections.sort(cameras, new Comparator<McCameraInformation>() {
                @Override
                public int compare(McCameraInformation m1, McCameraInformation m2) {
                    if (selectedCameras.contains(m1) && selectedCameras.contains(m2)) {
                        return m2.getCamera_name().compareTo(m1.getCamera_name());
                    } else if (selectedCameras.contains(m1)) {
                        return -1;
                    } else if (selectedCameras.contains(m2)) {
                        return 1;
                    } else if ("yes".equals(m1.getCamera_online())
                            || "yes".equals(m2.getCamera_online())) {
                        if (!"yes".equals(m1.getCamera_online())) {
                            return 1;
                        } else if ("yes".equals(m2.getCamera_online())) {
                            return m2.getCamera_name().compareTo(m1.getCamera_name());
                        } else {
                            return -1;
                        }
                    } else {
                        return m2.getCamera_name().compareTo(m1.getCamera_name());
                    }
                }
            });
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Back finishes the activity without publishing anything. Confirm copies the pending pick,
     * which may be null, to shouldPlayCamera, and unless windowNo is -1 also passes it to
     * MonitorControlUtils for that window before finishing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_title_left:
            // 返回上一页面

            getActivity().finish();
            break;
        case R.id.iv_title_right:          
            shouldPlayCamera = selectedCamera;
            if(windowNo != -1){
                MonitorControlUtils.getInstance(getActivity()).setCamera(windowNo, selectedCamera);
            }      
            getActivity().finish();

            break;
        }
    }
    
    
    /**
     * Backs the flat ListView with the static cameras list; item ids are just positions.
     */
    class SelectCameraAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return cameras.size();
        }

        @Override
        public Object getItem(int position) {
            return cameras.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A fresh row stores its views in a ViewHolder tag so later binds of the recycled row
            // skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.select_camera_item, null);
                holder = new ViewHolder();
                holder.cameraName = (TextView) convertView.findViewById(R.id.tv_camera_name);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.camera_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The icon is set on every bind because a recycled row may still show another camera's
            // state; gold means already selected or pending.
            if(selectedCameras.contains(cameras.get(position))){
                holder.checkImg.setImageResource(R.drawable.icon_time_pop_mgold);
            }else{
                if (selectedCamera != null && selectedCamera.equals(cameras.get(position))) {
                    holder.checkImg.setImageResource(R.drawable.icon_time_pop_mgold);
                } else {
                    holder.checkImg.setImageResource(R.drawable.icon_time_pop);
                }
            }
            // Offline cameras get a fixed prefix on their name and an INVISIBLE icon, which keeps
            // its space so names stay aligned.
            if (!"yes".equals(cameras.get(position).getCamera_online())) {
                String name = "(不可用)" + cameras.get(position).getCamera_name();
                holder.checkImg.setVisibility(View.INVISIBLE);
                holder.cameraName.setText(name);
            } else {
                holder.checkImg.setVisibility(View.VISIBLE);
                holder.cameraName.setText(cameras.get(position).getCamera_name());
            }
            return convertView;
        }

    }


    /**
     * Cached views of one row, used by both adapters since they inflate the same layout.
     */
    private class ViewHolder {
        public TextView cameraName;
        public ImageView checkImg;

    }
    
    /**
     * Backs the grouped list: groups are titleList entries, children come from sortMap, and both
     * kinds of row are built by the getView below.
     */
    class SortedCameraAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return sortMap.size();
        }


        @Override
        public int getChildrenCount(int groupPosition) {
            return sortMap.get(titleList.get(groupPosition)).size();
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            return titleList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return sortMap.get(titleList.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        @Override
        public View getGroupView(int groupPosition,boolean isExpanded, View convertView,
                ViewGroup parent) {       
            // The child index 0 is ignored here because isGroup is true.
            return getView(groupPosition,0, convertView, true);
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            return getView(groupPosition,childPosition, convertView, false);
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
         * One layout serves headers and children, so padding and icon visibility are set on every
         * bind to undo whatever a reused row last showed. Headers show the title with no icon;
         * children are indented and follow the same offline and check rules as the flat list.
         */
        public View getView(int groupPosition,int childPosition, View convertView,boolean isGroup) {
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
            if(isGroup){
                holder.cameraName.setPadding(0, 0, 0, 0);    
                holder.cameraName.setText(titleList.get(groupPosition));  
                holder.checkImg.setVisibility(View.GONE);
            }else{
                holder.cameraName.setPadding(padding, 0, 0, 0);               
                McCameraInformation camera = sortMap.get(titleList.get(groupPosition)).get(childPosition);
                if (!"yes".equals(camera.getCamera_online())) {
                    String name = "(不可用)" + camera.getCamera_name();
                    holder.checkImg.setVisibility(View.INVISIBLE);
                    holder.cameraName.setText(name);
                } else {
                    holder.cameraName.setText(camera.getCamera_name());
                    holder.checkImg.setVisibility(View.VISIBLE);
                }
                if(selectedCameras.contains(camera)){
                    holder.checkImg.setImageResource(R.drawable.icon_time_pop_mgold);
                }else{
                    if (selectedCamera != null && selectedCamera.equals(camera)) {
                        holder.checkImg.setImageResource(R.drawable.icon_time_pop_mgold);
                    } else {                      
                        holder.checkImg.setImageResource(R.drawable.icon_time_pop);
                    }
                }
                
            }     
            return convertView;
        }
    }
}
