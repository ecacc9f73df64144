/*
 * Shows a list of drawable resource ids as rows, each an ImageView inflated from layout_add. The
 * list comes from the two-argument constructor or from refreshData. Only the two-argument
 * constructor sets the context that getView inflates with, and getCount dereferences the list, so
 * the no-argument form needs a list before the adapter is used.
 */
package com.alnonor.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alnonor.haikoupolice.R;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Integer> drawable;

    /**
     * Replaces the list reference without calling notifyDataSetChanged; callers must trigger the
     * redraw themselves.
     */
    public void refreshData(ArrayList<Integer> obj, int selIndex){
        this.drawable = obj;
        selIndex=(selIndex<0?0:selIndex);
        selIndex=(selIndex>=drawable.size()?drawable.size()-1:selIndex);
    }

    public SpinnerAdapter(){

    }

    public SpinnerAdapter(Context context, ArrayList<Integer> drawable){
        this.drawable = drawable;
        this.context = context;
    }

    @Override
    public int getCount() {
        return drawable.size();
    }

    @Override
    public Integer getItem(int position) {
        return drawable.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_add,null);
            holder = new MyViewHolder(convertView);
            // Stores the holder on the new view so recycled views skip findViewById.
            convertView.setTag(holder);
        }else{
            holder = (MyViewHolder)convertView.getTag();
        }
        // getItem returns the boxed resource id, which is unboxed here; a null entry in the list
        // would fail.
        holder.img.setImageResource(getItem(position));
        return convertView;
    }

    public class MyViewHolder{
        private ImageView img;

        public MyViewHolder(View view){
            img = (ImageView)view.findViewById(R.id.add_img);
        }
    }

    public interface IOnItemSelectListener {
        void onItemClick(int index);
    }
}
