/*
 * Lists GovLocBean entries with name, address and phone, keeping its own copy of the beans, which
 * setList, addItem and removeItem change with matching notify calls. The adapter is the click
 * listener for both the whole row and its ll_bus_navigation area. Each of those views carries the
 * holder as its tag, and onClick turns that tag into the row's current adapter position. Both
 * kinds of tap reach the same onItemClick, and the View argument tells them apart.
 */
package com.alnonor.haikoupolice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.GovLocBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务大厅地址适配器
 */
public class GovLocAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Filled by copying in the constructor and in setList, so the caller's list is never held.
     */
    List<GovLocBean> list = new ArrayList<>();
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    public GovLocAdapter(List<GovLocBean> list){
        this.list.clear();
        this.list.addAll(list);
    }
    public void setList(List<GovLocBean> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only view type 0 gets a holder; getItemViewType keeps the default, which is 0 for every
        // row.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_govlocation, parent, false);
                holder = new ViewHolder(view);
                // Set once per inflated view; the tag written at bind time tells onClick which row
                // was tapped.
                view.setOnClickListener(this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            GovLocBean govLocBean = list.get(position);
            ((ViewHolder) holder).govName.setText(govLocBean.govName);
            ((ViewHolder) holder).govAdress.setText(govLocBean.govAdress);
            ((ViewHolder) holder).govPhone.setText(govLocBean.getGovPhone());
            ((ViewHolder)holder).ll_bus_navigation.setTag(holder);
            ((ViewHolder)holder).ll_bus_navigation.setOnClickListener(this);
            // The tag is the holder; onClick reads its current adapter position.
            holder.itemView.setTag(holder);
        }
    }
    @Override
    public int getItemCount() {
        return list.size();
    }
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
    @Override
    public void onClick(View v) {
        if(mOnItemClickListener != null){
            // A missing or non-holder tag throws on the cast. The exception is printed and that
            // click is dropped, as is a click on a row no longer in the list.
            try {
                // getAdapterPosition gives the row's index now, so taps after inserts or removes
                // still match the list; NO_POSITION means the row is being removed or the data
                // refreshed.
                int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                    mOnItemClickListener.onItemClick(v, position);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView govName;
        public TextView govAdress;
        public TextView govPhone;
        public ImageView govPic;
        public LinearLayout ll_bus_navigation;

        public ViewHolder(View view){
            super(view);
            govName = view.findViewById(R.id.tv_gov_name);
            govAdress = view.findViewById(R.id.tv_gov_address);
            govPhone = view.findViewById(R.id.tv_gov_phone);
            govPic = view.findViewById(R.id.iv_gl_introduction);
            ll_bus_navigation = view.findViewById(R.id.ll_bus_navigation);
        }
    }
    /**
     * 当RecyclerView的某个Item被点击的时候，回调这个方法
     *
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
        mOnItemClickListener = listener;
    }
    /**
     * position must be from 0 to size inclusive or List.add throws IndexOutOfBoundsException.
     */
    public void addItem(GovLocBean govLocBean, int position) {
        list.add(position, govLocBean);
        notifyItemInserted(position);
    }

    /**
     * Removes by index, so position must be a valid index or IndexOutOfBoundsException is thrown.
     */
    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }
}
