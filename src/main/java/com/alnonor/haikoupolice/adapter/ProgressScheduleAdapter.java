/*
 * Fills one card per Schedule with its title, name and department, plus a contact phone read
 * through SPUtils under the key "userPhone". The icon is picked from the schedule's type, and the
 * status text and its colour from the schedule code. The deal date and time lines are hidden when
 * the deal date is empty. The schedules list is held by reference, and its size gives the row
 * count.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.Schedule;
import com.alnonor.haikoupolice.utils.SPUtils;

import java.util.ArrayList;

/**
 * 业务进度条适配器
 */
public class ProgressScheduleAdapter extends RecyclerView.Adapter<ProgressScheduleAdapter.ProgressScheduleHolder> {
    private Context mContext;
    private onItemClickListener onItemClickListener;
    private ArrayList<Schedule> schedules = new ArrayList<>();

    /**
     * Keeps the caller's list itself, so items the caller adds later show once a notify call is
     * made.
     */
    public ProgressScheduleAdapter(Context context, ArrayList<Schedule> schedules) {
        mContext = context;
        this.schedules = schedules;
    }

    @Override
    public ProgressScheduleHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the stored context; attachToRoot false lets RecyclerView add the view
        // while parent still supplies the layout params.
        ProgressScheduleHolder progressScheduleHolder = new ProgressScheduleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_schedule_progress, parent, false));
        return progressScheduleHolder;
    }

    @Override
    public void onBindViewHolder(ProgressScheduleHolder holder, int position) {
        // getDealDate must not return null, since equals is called on it. Both branches set
        // visibility, so a recycled card never keeps the previous row's date state.
        if (schedules.get(position).getDealDate().equals("")) {
            holder.tvScheduleAuditTime.setVisibility(View.GONE);
            holder.tvScheduleTime.setVisibility(View.GONE);
        } else {
            holder.tvScheduleAuditTime.setVisibility(View.VISIBLE);
            holder.tvScheduleTime.setVisibility(View.VISIBLE);
            holder.tvScheduleTime.setText("办理时段:" + schedules.get(position).getDealTimeName());
            holder.tvScheduleAuditTime.setText(schedules.get(position).getDealDate());
        }

        // The title is the operation name with 进度 appended.
        holder.tvScheduleTitle.setText(schedules.get(position).getOperationName() + "进度");
        holder.tvScheduleName.setText(schedules.get(position).getName());
        // Read under the same key for every card rather than from the schedule. The cast throws
        // ClassCastException if the stored value is not a String.
        holder.tvSchedulePhone.setText("联系方式:"+(String)SPUtils.get(mContext,"userPhone",""));
        holder.tvScheduleDepart.setText(schedules.get(position).getDepartName());


        // 按业务类型显示对应图标
        switch (schedules.get(position).getType()){
            case 0:
                holder.ivScheduleProgress.setImageResource(R.drawable.ic_schedule_progress_residence);
                break;
            case 1:
                holder.ivScheduleProgress.setImageResource(R.drawable.ic_schedule_progress_residenceextend);
                break;
            case 2:
                holder.ivScheduleProgress.setImageResource(R.drawable.ic_schedule_progress_stamper);
                break;
            case 3:
                holder.ivScheduleProgress.setImageResource(R.drawable.ic_schedule_progress_float);
                break;
            case 4:
                holder.ivScheduleProgress.setImageResource(R.drawable.ic_schedule_progress_hotel);
                break;
            case 5:
                holder.ivScheduleProgress.setImageResource(R.drawable.ic_schedule_progress_renthouse);
                break;

        }
        // Codes 90 and 92 show the serial number and leave the serial line's visibility as the
        // layout or an earlier bind set it. Code 91 makes that line visible and shows the
        // appointment number instead. Any other code changes neither the serial line nor the
        // status line, so a recycled card keeps that row's earlier text and colour.
        switch (schedules.get(position).getSchedule()) {
            //90 待审核 91 通过 92 驳回
            case 90:
                holder.tvScheduleSerial.setText("业务流水号："+schedules.get(position).getSerialNum());
                holder.tvScheduleStatus.setText("待审核");
                holder.tvScheduleStatus.setTextColor(Color.parseColor("#00A0E9"));
                break;
            case 91:
                holder.tvScheduleSerial.setVisibility(View.VISIBLE);
                holder.tvScheduleSerial.setText("预约号:" + schedules.get(position).getAppointNum());
                holder.tvScheduleStatus.setText("已通过");
                holder.tvScheduleStatus.setTextColor(Color.parseColor("#007A00"));

                break;
            case 92:
                holder.tvScheduleSerial.setText("业务流水号："+schedules.get(position).getSerialNum());
                holder.tvScheduleStatus.setText("已驳回");
                holder.tvScheduleStatus.setTextColor(Color.parseColor("#FA5F49"));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClick(int position, String operationName, int operatation, int type);
    }

    /**
     * Looks up each child view once when a card is inflated, so binding only sets values and never
     * searches the view tree again.
     */
    public class ProgressScheduleHolder extends RecyclerView.ViewHolder {
        private ImageView ivScheduleProgress;
        private TextView tvScheduleTitle, tvScheduleSerial, tvScheduleName, tvSchedulePhone, tvScheduleDepart, tvScheduleTime, tvScheduleStatus, tvScheduleAuditTime;
        private LinearLayout llInfo;

        public ProgressScheduleHolder(View itemView) {
            super(itemView);
            llInfo = itemView.findViewById(R.id.ll_info);
            ivScheduleProgress = itemView.findViewById(R.id.iv_schedule_progress);
            tvScheduleTitle = itemView.findViewById(R.id.tv_schedule_progress_title);
            tvScheduleSerial = itemView.findViewById(R.id.tv_schedule_progress_serialnum);
            tvScheduleName = itemView.findViewById(R.id.tv_schedule_progress_name);
            tvScheduleDepart = itemView.findViewById(R.id.tv_schedule_progress_depart);
            tvSchedulePhone = itemView.findViewById(R.id.tv_schedule_progress_phone);
            tvScheduleTime = itemView.findViewById(R.id.tv_schedule_progress_time);
            tvScheduleStatus = itemView.findViewById(R.id.tv_schedule_progress_status);
            tvScheduleAuditTime = itemView.findViewById(R.id.tv_schedule_progress_audittime);
        }
    }
}
