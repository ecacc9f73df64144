/*
 * Shows one row per entry of itemList, each with a title label and a NiceSpinner whose choices are
 * the inner list at the same index. Both lists are held by reference and must line up: the row
 * count comes from itemList, and titleList must have an entry for every row. Spinner selections
 * and spinner clicks are passed to the listener given to setonBasicInforItemClickListener.
 */
package com.alnonor.haikoupolice.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

/**
 * 基本信息适配器
 */
public class BasicInfoAdapter extends RecyclerView.Adapter<BasicInfoAdapter.BasicInfoHolder> {
    ArrayList<ArrayList<String>> itemList = new ArrayList<>();
    ArrayList<String> titleList = new ArrayList<>();
    private onBasicInfoItemClickListener onBasicInfoItemClickListener = null;

    /**
     * Keeps the caller's lists themselves, not copies, so the caller's later changes show after a
     * notify call.
     */
    public BasicInfoAdapter(ArrayList<ArrayList<String>> itemList, ArrayList<String> titleList) {
        this.itemList = itemList;
        this.titleList = titleList;
    }

    @Override
    public BasicInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_basic_info, parent, false);
        BasicInfoHolder holder = new BasicInfoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(BasicInfoHolder holder, final int position) {

        // Throws IndexOutOfBoundsException when titleList is shorter than itemList.
        holder.tvName.setText(titleList.get(position));
        holder.sp.setTextColor(Color.BLACK);
        // Rebuilt on every bind so a recycled holder shows the choices of its new row.
        holder.sp.attachDataSource(itemList.get(position));
        // A fresh listener replaces the one from the holder's previous row. Its own position
        // parameter hides the row position, so onBasicItemInfoItem receives the index of the
        // chosen option in the spinner, not the row index.
        holder.sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onBasicInfoItemClickListener.onBasicItemInfoItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Neither callback checks the listener for null, so it must be set before the user can
        // select or tap.
        holder.sp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This position is the final row index captured when the row was bound.
                onBasicInfoItemClickListener.onBasicTitleInfoItem(position);
            }
        });
    }

    public void setonBasicInforItemClickListener(onBasicInfoItemClickListener onBasicInfoItemClickListener) {
        this.onBasicInfoItemClickListener = onBasicInfoItemClickListener;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class BasicInfoHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        NiceSpinner sp;

        public BasicInfoHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            sp = itemView.findViewById(R.id.sp);
        }
    }

    /**
     * 当RecyclerView的某个Item被点击的时候，回调这个方法
     */
    public interface onBasicInfoItemClickListener {
        void onBasicItemInfoItem(int position);
        void onBasicTitleInfoItem(int position);
    }
}
