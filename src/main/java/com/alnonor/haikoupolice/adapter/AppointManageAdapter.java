/*
 * Binds appointment schedules to progress cards. Each row shows the deal time slot, date,
 * operation name, appointment number, name, department and the stored phone number. It also picks
 * an icon from the schedule's type and shows a fixed passed status. Tapping a card's info area
 * hands that schedule's function kind and id to the listener set through setOnItemClickListener.
 * That listener is called without a null check, so it must be set before any tap.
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

public class AppointManageAdapter extends RecyclerView.Adapter<AppointManageAdapter.AppointManageHolder> {

    private onItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * The constructor replaces this with the caller's list itself, not a copy. Items the caller
     * adds or removes appear here once the adapter is notified.
     */
    private ArrayList<Schedule> schedules = new ArrayList<>();

    public AppointManageAdapter(Context context, ArrayList<Schedule> schedule) {
        mContext = context;
        // The adapter keeps no copy, so getItemCount and binding always read the caller's current
        // contents.
        this.schedules=schedule;
    }

    @Override
    public AppointManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView without attaching, so the root's layout_ attributes are
        // kept.
        AppointManageHolder appointManageHolder = new AppointManageHolder(LayoutInflater.from(mContext).inflate(R.layout.item_schedule_progress, parent, false));
        return appointManageHolder;
    }

    @Override
    public void onBindViewHolder(AppointManageHolder holder, int position) {
        holder.tvScheduleTime.setText("办理时段:"+schedules.get(position).getDealTimeName());
        holder.tvScheduleAuditTime.setText(schedules.get(position).getDealDate());
        holder.tvScheduleTitle.setText(schedules.get(position).getOperationName()+"进度");
        holder.tvScheduleSerial.setText("预约号:"+schedules.get(position).getAppointNum());
        holder.tvScheduleName.setText(schedules.get(position).getName());
        // The phone comes from shared preferences under userPhone, with an empty string as
        // default, so every row shows the same number.
        holder.tvSchedulePhone.setText("联系方式:"+(String) SPUtils.get(mContext,"userPhone",""));
        holder.tvScheduleDepart.setText(schedules.get(position).getDepartName());
        // Types 0 to 5 each select an icon. Any other type sets none, so a recycled holder keeps
        // the icon of the schedule it showed before.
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
        // The status text and its color are set to the same values for every schedule, whatever
        // that schedule holds.
        holder.tvScheduleStatus.setText("已通过");
        holder.tvScheduleStatus.setTextColor(Color.parseColor("#007A00"));
        // The bean itself is captured, so a tap reports this schedule's values even if it has
        // moved to another position since binding.
        final Schedule schedule = schedules.get(position);
        holder.llInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes getFunctionKind() as the first argument and getId() as the second,
                // whatever the interface's parameter names suggest.
                onItemClickListener.onItemClick(schedule.getFunctionKind(), schedule.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return schedules.size();
    }

    public class AppointManageHolder extends RecyclerView.ViewHolder {

        private ImageView ivScheduleProgress;
        private TextView tvScheduleTitle;
        private TextView tvScheduleSerial;
        private TextView tvScheduleName;
        private TextView tvSchedulePhone;
        private TextView tvScheduleDepart;
        private TextView tvScheduleTime;
        private TextView tvScheduleStatus;
        private TextView tvScheduleAuditTime;
        private LinearLayout llInfo;

        /**
         * Looks up each view of item_schedule_progress once per holder, so binding a recycled
         * holder does no findViewById.
         */
        public AppointManageHolder(View itemView) {
            super(itemView);
            llInfo = (LinearLayout) itemView.findViewById(R.id.ll_info);
            ivScheduleProgress = (ImageView)itemView.findViewById(R.id.iv_schedule_progress);
            tvScheduleTitle = (TextView)itemView.findViewById(R.id.tv_schedule_progress_title);
            tvScheduleSerial = (TextView)itemView.findViewById(R.id.tv_schedule_progress_serialnum);
            tvScheduleName = (TextView)itemView.findViewById(R.id.tv_schedule_progress_name);
            tvScheduleDepart = (TextView)itemView.findViewById(R.id.tv_schedule_progress_depart);
            tvSchedulePhone = (TextView)itemView.findViewById(R.id.tv_schedule_progress_phone);
            tvScheduleTime = (TextView)itemView.findViewById(R.id.tv_schedule_progress_time);
            tvScheduleStatus = (TextView)itemView.findViewById(R.id.tv_schedule_progress_status);
            tvScheduleAuditTime = (TextView)itemView.findViewById(R.id.tv_schedule_progress_audittime);
        }
    }

    public interface onItemClickListener{
        void onItemClick(int position,int type);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
