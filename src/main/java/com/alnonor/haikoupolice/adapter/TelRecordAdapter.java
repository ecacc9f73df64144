/*
 * Lists call records, and each row shows a name and phone number. Each bind gives the row a
 * background colour parsed from the string returned by MyColorUtils.getRandomColor. The adapter
 * itself is the click listener of every row view, and a click passes the tapped view on to the
 * OnItemclickListerner. The receiver can read the row's bound position from that view's tag.
 */
package com.alnonor.haikoupolice.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.TelRecordBean;
import com.alnonor.haikoupolice.utils.MyColorUtils;

import java.util.ArrayList;
import java.util.List;

public class TelRecordAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    List<TelRecordBean> list = new ArrayList<>();
    OnItemclickListerner onItemclickListerner;
    /**
     * Holds only the most recently created holder, because each onCreateViewHolder call overwrites
     * it.
     */
    RecordViewHolder recordViewHolder;

    public void setOnItemclickListerner(OnItemclickListerner onItemclickListerner) {
        this.onItemclickListerner = onItemclickListerner;
    }

    public interface OnItemclickListerner{
        void onitemClick(View view);
    }

    public TelRecordAdapter(List<TelRecordBean> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_telrecord, parent, false);
        recordViewHolder = new RecordViewHolder(inflate);
        // One listener instance serves all rows, and rows are told apart by the tag set in
        // onBindViewHolder.
        inflate.setOnClickListener(this);
        return  recordViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordViewHolder) {
            TelRecordBean telRecordBean = list.get(position);
            ((RecordViewHolder) holder).tv_telrecord_name.setText(telRecordBean.getRecordname());
            ((RecordViewHolder) holder).tv_telrecord_phone.setText(telRecordBean.getPhoneNumber());
            ((RecordViewHolder) holder).rl_telrecorditem_parent.setBackgroundColor(Color.parseColor(MyColorUtils.getRandomColor()));
            // The tag is the position at bind time, boxed as an Integer. It is not updated if
            // items move without a rebind.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        // setOnItemclickListerner must have been called before the first click, because the
        // listener is invoked directly.
        onItemclickListerner.onitemClick(v);
    }

    public class RecordViewHolder extends RecyclerView.ViewHolder {
        TextView tv_telrecord_name;
        TextView tv_telrecord_phone;
        RelativeLayout rl_telrecorditem_parent;
        public RecordViewHolder(View itemView) {
            super(itemView);
            tv_telrecord_name=(TextView)itemView.findViewById(R.id.tv_telrecord_name);
            tv_telrecord_phone=(TextView)itemView.findViewById(R.id.tv_telrecord_phone);
            rl_telrecorditem_parent=(RelativeLayout)itemView.findViewById(R.id.rl_telrecorditem_parent);
        }
    }
}
