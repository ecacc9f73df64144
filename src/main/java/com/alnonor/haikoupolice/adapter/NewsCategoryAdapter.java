/*
 * Shows NewDetailBean rows with a title and a creation date formatted as yyyy-MM-dd. The adapter
 * copies the beans into its own list, and setList, addItem and removeItem change that copy with
 * matching notify calls. One entry animation is shared by all rows and plays only for rows bound
 * further down than any row before. setList resets that marker so new data animates from the top.
 * Clicks go through the holder stored as the row tag, which onClick turns into the current adapter
 * position for the listener.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.NewDetailBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 新闻列表详情适配器
 */
public class NewsCategoryAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    Context context;
    /**
     * Filled by copying the caller's list, so later changes to the caller's list are not seen
     * until setList is called.
     */
    List<NewDetailBean> list = new ArrayList<>();
    /**
     * 列表项动画
     */
    private final AnimationSet set;
    /**
     * One instance serves every bind; SimpleDateFormat is not thread-safe, and binds run on the UI
     * thread.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    /**
     * Highest position animated so far; -1 lets row 0 animate first. Example: after rows 0 to 7
     * are bound this is 7, so scrolling back to row 4 shows no animation and row 8 animates.
     */
    private int mOldPosition = -1;//最后一个Item初始化位置

    public static interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
    public NewsCategoryAdapter(Context context, List<NewDetailBean> list){
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        // The cast throws ClassCastException unless the root of the news_detail_item animation
        // resource is a set.
        set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.news_detail_item);
    }
    public void setList(List<NewDetailBean> list){
        // Reset so the rows of the new data animate again from the top.
        mOldPosition = -1;//最后一个Item初始化位置
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // Only view type 0 gets a holder; getItemViewType keeps the default, 0, for every row.
            case 0:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_category, parent, false);
                holder = new ViewHolder(view);
                // Set once per inflated view; the row tag set at bind time identifies the row in
                // onClick.
                view.setOnClickListener(this);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // getCreateDate is used as milliseconds since the epoch and formatted in the device's
            // default time zone, e.g. 86400000 becomes 1970-01-02 when that zone is UTC.
            NewDetailBean newsCategoryBean = list.get(position);
            ((ViewHolder) holder).tvTitle.setText(newsCategoryBean.getTitle());
            ((ViewHolder)holder).tvTime.setText(TextUtils.isEmpty(newsCategoryBean.getCreateDate()+"") ? "":format.format(new Date(newsCategoryBean.getCreateDate())));
            // The tag is the holder; onClick reads its current adapter position.
            holder.itemView.setTag(holder);

            // Rows at or above the marker take the else branch, which clears any animation a
            // recycled view still carries, so they appear without motion.
            if (position > mOldPosition) {//开启动画操作。
                ((ViewHolder)holder).ll_item_newscategory.setAnimation(set);
                set.start();
                mOldPosition = position;// 改变上次位置为当前位置
            }else {
                ((ViewHolder)holder).ll_item_newscategory.clearAnimation();
            }
        }
    }
    /**
     * Cancels the shared set and clears the row's animation so a recycled view does not carry a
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
            // getAdapterPosition reflects inserts and removes made since the bind; NO_POSITION
            // during removal or a refresh is skipped.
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
        public TextView tvTitle;
        public TextView tvTime;
        public LinearLayout ll_item_newscategory;

        public ViewHolder(View view){
            super(view);
            tvTitle = view.findViewById(R.id.tv_category_newstitle);
            tvTime = view.findViewById(R.id.tv_news_category_newstime);
            ll_item_newscategory = view.findViewById(R.id.ll_item_newscategory);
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
    public void addItem(NewDetailBean newsCategoryBean, int position) {
    	list.add(position, newsCategoryBean);
        notifyItemInserted(position);
    }
    
    /**
     * Removes by index; an invalid position throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
    	list.remove(position);
        notifyItemRemoved(position);
    }
}
