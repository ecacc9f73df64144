/*
 * Lists CameraItem entries in a popup. An entry is a camera, or a friend when its name starts with
 * "gx%gx". Clicking a row toggles its checked flag; preSelected tracks the last clicked row, and a
 * checked camera row shows its play and cancel buttons. Clicking a friend row calls the
 * IPlayCameraPop callback right away. The play button checks onLine(), then sends a broadcast
 * carrying the item name and calls the callback. Nothing is shown until setContents supplies a
 * list.
 */
package com.alnonor.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.map.CameraItem;

import java.util.ArrayList;
import java.util.List;

public class SelectCameraPopupAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, View.OnClickListener {
    private List<CameraItem> contents;

    class ViewHolder
    {
        TextView camera_name;
        LinearLayout play_cancel_ll;
        Button play_camera;
        Button cancel_camera;
    }

    private Context context;
    /**
     * Index of the last clicked row, or -1 for none. setContents resets it because the old index
     * means nothing in a new list.
     */
    private int preSelected = -1;
    private IPlayCameraPop playCameraPop;
    public static final String PLAYNAME = "com.gx.im.playname";
    private ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();

    public SelectCameraPopupAdapter(Context context)
    {
        this.context = context;
        // Copies the friend list once, when the adapter is built.
        listFriendInfo.addAll(MgrFriendInfo.getInstance().getDbFriendInfos());
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the adapter can be attached before setContents.
        return contents == null ? 0 : contents.size();
    }

    @Override
    public Object getItem(int position) {
        return contents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setContents(List<CameraItem> mCamerasItems) {
        this.contents = mCamerasItems;
        preSelected = -1;
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = null;
        if (convertView != null) {
            view = (LinearLayout) convertView;
            holder = (ViewHolder) view.getTag();
        } else {
            view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.map_cameras_item, null);
            holder = new ViewHolder();
            holder.camera_name = (TextView) view.findViewById(R.id.camera_name);

            holder.play_cancel_ll = (LinearLayout) view.findViewById(R.id.play_cancel_ll);
            holder.play_camera = (Button) view.findViewById(R.id.play_camera);
            holder.cancel_camera = (Button) view.findViewById(R.id.cancel_camera);
            // Both buttons share this adapter as their click listener. The row position is stored
            // in each button's tag on every bind, so onClick can tell which row was clicked even
            // after recycling.
            holder.play_camera.setOnClickListener(this);
            holder.cancel_camera.setOnClickListener(this);

            view.setTag(holder);
        }

        holder.play_camera.setTag(position);
        holder.cancel_camera.setTag(position);

        CameraItem item = contents.get(position);
        holder.camera_name.setText("（摄像头）" + item.getName());

        // names prefixed with "gx%gx" are friends rather than cameras
        if(item.getName().startsWith("gx%gx")){
            for(DbFriendInfo fInfo : listFriendInfo){
            }
            // The prefix "gx%gx" is five characters, so substring(5) removes it: "gx%gxAlice" is
            // shown as the friend label followed by "Alice".
            holder.camera_name.setText("（好友）" + item.getName().substring(5));
        }

        if (item.isChecked()) {
            holder.play_cancel_ll.setVisibility(View.VISIBLE);
        } else {
            holder.play_cancel_ll.setVisibility(View.GONE);
        }

        // Friend rows never show the play and cancel buttons, even when checked.
        if(item.getName().startsWith("gx%gx")){
            holder.play_cancel_ll.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Friend rows start playing straight from the row click, which relies on a callback
        // already set through setPlayCameraPop.
        if(contents.get(position).getName().startsWith("gx%gx")){
            playCameraPop.play(contents.get(position));
        }
        // The previous row is unchecked first, then the clicked row is toggled. Clicking the
        // checked row again (preSelected equal to position) sets it false and then flips it back
        // to true, so it stays checked.
        if (preSelected != -1) {
            contents.get(preSelected).setChecked(false);
        }
        contents.get(position).setChecked(!(contents.get(position)).isChecked());
        preSelected = position;
        notifyDataSetChanged();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_camera:

                int position = (int) v.getTag();
                // An onLine() value of "no", in any letter case, shows a "camera temporarily
                // unavailable" toast. Otherwise the broadcast and the play call happen only when a
                // callback is set.
                if ("no".equalsIgnoreCase(contents.get(position).onLine())) {

                    Toast.makeText(context, "该摄像头暂时不可用", Toast.LENGTH_SHORT).show();
                } else {

                    if (playCameraPop != null) {
                        String name = contents.get(position).getName();
                        Intent intent = new Intent(PLAYNAME);
                        intent.putExtra("name", name);
                        context.sendBroadcast(intent);
                        playCameraPop.play(contents.get(position));
                    }
                }
                break;
            case R.id.cancel_camera:
                // Cancel unchecks the row but leaves preSelected as it is; the next row click
                // unchecks that index again.
                int position2 = (int) v.getTag();
                contents.get(position2).setChecked(false);
                notifyDataSetChanged();
                break;
        }

    }

    public void setPlayCameraPop(IPlayCameraPop playCameraPop) {
        this.playCameraPop = playCameraPop;
    }

    /**
     * Called with the chosen item when a camera or friend should be played.
     */
    public interface IPlayCameraPop{
        void play(CameraItem context);
    }

}
