/*
 * Shows a list of BMSearchBean rows, each with a name and an image, and plays one shared entry
 * animation on rows bound further down than any row before. The adapter keeps its own copy of the
 * beans, and setList, addItem and removeItem change that copy and send the matching notify call.
 * onCreateViewHolder makes the adapter the row's click listener, and onBindViewHolder stores the
 * holder as the row's tag. onClick reads that tag back to report the row's current position to the
 * listener given to setOnItemClickListener.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.BMSearchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务办理搜索适配器
 */
public class BMSearchAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;
    /**
     * Filled by copying the caller's list, so later changes to the caller's list are not seen
     * until setList is called again.
     */
    List<BMSearchBean> list = new ArrayList<>();
    /**
     * 列表项动画
     */
    private final AnimationSet set;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Highest position that has played the animation so far; -1 lets position 0 animate on its
     * first bind. Example: after rows 0 to 5 are bound this is 5, so rebinding row 3 on the way
     * back up does not animate, but row 6 does.
     */
    private int mOldPosition = -1;//最后一个Item初始化位置

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    public BMSearchAdapter(Context context, List<BMSearchBean> list){
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        // The cast throws ClassCastException unless the root of the bmsearch_item animation
        // resource is a set.
        set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.bmsearch_item);
    }
    public void setList(List<BMSearchBean> list){
        // Reset so every row of the new data animates again from the top.
        mOldPosition = -1;//最后一个Item初始化位置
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
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bmsearch, parent, false);
                holder = new ViewHolder(view);
                // Set once per inflated view, not per bind; the tag written in onBindViewHolder
                // tells onClick which row it is.
                view.setOnClickListener(this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            BMSearchBean bmSearchBean = list.get(position);
            ((ViewHolder) holder).itemName.setText(bmSearchBean.getItemName());
            ((ViewHolder) holder).itemImg.setImageResource(bmSearchBean.getItemImg());
            // The tag is the holder; onClick reads its current adapter position.
            holder.itemView.setTag(holder);

            if (position > mOldPosition) {//开启动画操作。
                ((ViewHolder)holder).rl_bmsearch_item.setAnimation(set);
                set.start();
                mOldPosition = position;// 改变上次位置为当前位置
            }
        }
    }
    /**
     * Cancels the shared set and clears the row's animation, so a recycled view does not carry a
     * running animation into its next bind.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // 移除时取消动画
        set.cancel();
        holder.itemView.clearAnimation();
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
            // getAdapterPosition gives the row's index now, not at bind time, so clicks after
            // inserts or removes hit the right bean; NO_POSITION comes back while the row is being
            // removed or the data refreshed.
            int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    }

    /**
     * 自定义的ViewHolder，持有每个Item的的所有界面元素
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemName;
        public ImageView itemImg;
        public RelativeLayout rl_bmsearch_item;
        public ViewHolder(View view){
            super(view);
            itemName = view.findViewById(R.id.tv_content_bmsearch);
            itemImg = view.findViewById(R.id.iv_img_bmsearch);
            rl_bmsearch_item = view.findViewById(R.id.rl_bmsearch_item);
        }
    }
    /**
     * position must be from 0 to size inclusive or List.add throws IndexOutOfBoundsException;
     * notifyItemInserted updates only the new row instead of rebinding all.
     */
    public void addItem(BMSearchBean bmSearchBean, int position) {
    	list.add(position, bmSearchBean);
        notifyItemInserted(position);
    }
    
    /**
     * Removes by index, so position must be a valid index or an IndexOutOfBoundsException is
     * thrown.
     */
    public void removeItem(int position) {
    	list.remove(position);
        notifyItemRemoved(position);
    }
    /**
     * 当RecyclerView的某个Item被点击的时候，回调这个方法
     *
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener){
    	mOnItemClickListener = listener;
    }
}
