/*
 * Shows a list of letters in a RecyclerView. The adapter keeps its own copy of the beans and binds
 * each row's subject, creation date and category label. Row taps go to a registered listener with
 * the row's current adapter position. A row slides in with one shared animation the first time a
 * position further down than any already animated is bound, and setList resets that marker so a
 * new data set animates again. addItem and removeItem change the copy and send the matching
 * RecyclerView notification.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.LetterListBean;
import com.alnonor.haikoupolice.utils.date.DateStyle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AnswerLetterListAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * Private copy of the caller's beans. The constructor and setList fill it with addAll, so
     * later additions or removals in the caller's list do not show here.
     */
    List<LetterListBean> list = new ArrayList<>();
    Context context;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    /**
     * One AnimationSet shared by every row, so starting or cancelling it affects every row that
     * holds it.
     */
    private final AnimationSet set;

    /**
     * Highest position animated so far. The start value of -1 lets position 0 pass the test on its
     * first bind.
     */
    private int mOldPosition = -1;
    /**
     * One formatter for all rows, applied to createDate after parsing it as epoch milliseconds.
     */
    SimpleDateFormat sdf = new SimpleDateFormat(DateStyle.YYYY_MM_DD.getValue());

    private final String[] categoryArr;
    public AnswerLetterListAdapter(Context context, List<LetterListBean> list) {
        this.context = context;
        this.list.clear();
        this.list.addAll(list);
        // Labels are indexed by category minus one, so category 1 shows element 0 and category 3
        // shows element 2.
        categoryArr = context.getResources().getStringArray(R.array.email_category);
        set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.bmsearch_item);
    }

    public void setList(List<LetterListBean> list) {
        mOldPosition = -1;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // getItemViewType defers to the base class, which returns 0, so every row takes case 0.
        switch (viewType) {
            case 0:
                // 填充布局
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_letter_list, parent, false);
                // 创建ViewHolder
                holder = new ViewHolder(view);
                // 给item设置监听器
                view.setOnClickListener(this);
                break;
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            try {
                // createDate may not be a number, or the category may fall outside 1 to the array
                // length. In that case the exception is printed, and the fields not yet set keep
                // the text of whatever bean this recycled row showed last.
                LetterListBean letterListBean = list.get(position);
                ((ViewHolder) holder).letterTitle.setText(letterListBean.getSubject());
                ((ViewHolder) holder).time.setText(sdf.format(Long.valueOf(letterListBean.getCreateDate())));
                ((ViewHolder) holder).letterCategory.setText(categoryArr[letterListBean.getCategory() - 1]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tag is the holder; onClick reads its current adapter position.
            holder.itemView.setTag(holder);
            // Scrolling back up binds smaller positions, which fail this test, so a row animates
            // only when first reached going down. For example, after positions 0 to 7 have
            // animated, binding 3 again does not animate it.
            if (position > mOldPosition) {
                ((ViewHolder) holder).itemView.setAnimation(set);
                set.start();
                mOldPosition = position;
            }
        }
    }

    /**
     * 需要重写此方法来实现取消动画
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {

        super.onViewDetachedFromWindow(holder);
        // The set is shared, so cancelling it when any row detaches also stops it for rows still
        // on screen.
        set.cancel();
        holder.itemView.clearAnimation();
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored until a listener is set. The tag is the holder written in
        // onBindViewHolder.
        if (mOnItemClickListener != null) {
            int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    }

    /**
     * position must lie in 0 to size, or ArrayList.add throws. Only the inserted row is notified.
     */
    public void addItem(LetterListBean letterListBean, int position) {
        list.add(position, letterListBean);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // 创建ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView letterTitle,letterCategory,time;
        public ViewHolder(View itemView) {
            super(itemView);
            letterTitle = (TextView) itemView.findViewById(R.id.tv_title_content);
            letterCategory = (TextView) itemView.findViewById(R.id.tv_category_content);
            time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int date);

        void onItemLongClick(View view, int date);
    }
}
