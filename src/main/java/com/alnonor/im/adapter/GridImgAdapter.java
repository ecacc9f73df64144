/*
 * Supplies the icons and labels for a grid of chat attachment actions. Type FRIEND gets six
 * entries (picture, call, video, card, location, file), and any other type gets four. The
 * constructor picks the arrays once, and getView binds the icon and label at the same index.
 */
package com.alnonor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

public class GridImgAdapter extends BaseAdapter {

    /**
     * FRIEND and GROUP are compared by value in the constructor, where any type other than FRIEND
     * selects the four-entry set.
     */
    public static int FRIEND = 0;
    public  static  int GROUP = 1;
    public int curt_type = FRIEND;
    /**
     * Each image array and its text array are read at the same index, so their entries must stay
     * in the same order.
     */
    private static final int[] rImgId = {R.drawable.chat_bottom_mpicture, R.drawable.chat_bottom_mvideo, R.drawable.chat_bottom_mcard, R.drawable.chat_bottom_mposition};
    private static final String[] rTxtId = {"图片", "视频", "名片", "位置"};
    private static final int[] pImgId = {R.drawable.chat_bottom_mpicture, R.drawable.chat_bottom_mphone, R.drawable.chat_bottom_mvideo, R.drawable.chat_bottom_mcard, R.drawable.chat_bottom_mposition, R.drawable.chat_bottom_mfile};
    private static final String[] pTxtId = {"图片", "通话", "视频", "名片", "位置", "文件"};
    private int[] imgId;
    private String[] txtId;

    private class ViewHolder {
        ImageView img;
        TextView txt;
    }

    private Context context;

    public GridImgAdapter(Context context, int type) {
        this.context = context;
        curt_type = type;
        if (type == FRIEND) {
            imgId = pImgId;
            txtId = pTxtId;
        } else {
            imgId = rImgId;
            txtId = rTxtId;
        }
    }

    @Override
    public int getCount() {
        // The count comes from the label array and indexes both arrays, so the two selected arrays
        // must have the same length.
        return imgId != null ? txtId.length : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item object is supplied; callers act on the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            // The view is inflated with no parent, so the grid assigns its own layout parameters
            // to each cell.
            convertView = LayoutInflater.from(context).inflate(R.layout.chat_bottom_grid_item_, null);
            vh = new ViewHolder();
            vh.img = (ImageView) convertView.findViewById(R.id.chat_bottom_img);
            vh.txt = (TextView) convertView.findViewById(R.id.chat_bottom_txt);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.img.setImageResource(imgId[position]);
        vh.txt.setText(txtId[position]);
        return convertView;
    }
}
