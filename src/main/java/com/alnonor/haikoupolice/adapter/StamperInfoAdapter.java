/*
 * Shows seal entries in a RecyclerView, with each row showing the seal name over a tap area and a
 * delete icon. Both clicks go to the one listener set through setOnDealItemClickListener, along
 * with the row's current adapter position. The delete icon also takes the entry out of the backing
 * list and animates its removal, but only when the adapter was built with deletion allowed. The
 * list handed to the constructor is the same list that is read and changed.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.StamperSeal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class StamperInfoAdapter extends RecyclerView.Adapter<StamperInfoAdapter.StamperInfoHolder> {
    /**
     * The field shares its name with the nested interface type. It is read at click time, so a
     * listener set after binding still receives clicks. While it is null, clicks do nothing.
     */
    private onDealItemClickListener onDealItemClickListener = null;
    private List<StamperSeal> stamperList= new ArrayList<>();
    private PopupWindow popupWindow;
    private Context mContext;
    private boolean canDeleteStamper;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * The list is stored by reference, so a delete also removes the element from the caller's
     * list. canDeleteStamper is fixed for the adapter's lifetime.
     */
    public StamperInfoAdapter(List<StamperSeal> stamperlist, Context context, boolean canDeleteStamper) {
        this.stamperList = stamperlist;
        mContext=context;
        this.canDeleteStamper = canDeleteStamper;
    }

    @Override
    public StamperInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView without attaching, so the item root's layout_
        // attributes are applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_stamper_info,parent,false);
        StamperInfoHolder holder = new StamperInfoHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final StamperInfoHolder holder, final int position) {
        StamperSeal stamperSeal = null;
        // An empty or null list leaves stamperSeal null, and the row is then left without text or
        // click handlers.
        if(stamperList!= null && stamperList.size()>0){
            stamperSeal = stamperList.get(position);
        }

        if (stamperSeal!= null){
            holder.tvStamperInfo.setText(stamperSeal.getSealName());

            // A new listener is attached on each bind and replaces any earlier one on this
            // recycled view. The position is read when the click happens, not captured at bind
            // time, so it stays correct after earlier rows are removed.
            holder.rl_info_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stamperList!=null)
                        if(onDealItemClickListener!=null)
                            onDealItemClickListener.onItemClick(v,holder.getAdapterPosition());

                }
            });

                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is told the position before the item leaves the list, so it
                        // can still read that element. The item leaves only when deleting is allowed.
                        int pos = holder.getAdapterPosition();
                        if (stamperList!=null && pos != RecyclerView.NO_POSITION){
                            if (onDealItemClickListener!=null)
                            onDealItemClickListener.onItemClick(v,pos);
                            if (canDeleteStamper) {
                                stamperList.remove(pos);
                                notifyItemRemoved(pos);
                            }
                        }

                    }
                });

        }

    }

    @Override
    public int getItemCount() {

        return stamperList.size();
    }

    public void setOnDealItemClickListener(StamperInfoAdapter.onDealItemClickListener onDealItemClickListener) {
        this.onDealItemClickListener = onDealItemClickListener;
    }
    public interface onDealItemClickListener{
        /**点击事件*/
        void onItemClick(View v,int position);
    }


    /**
     * The three views are looked up once per inflated row. onBindViewHolder then reuses them on
     * every rebind.
     */
    public class StamperInfoHolder extends RecyclerView.ViewHolder{
        public RelativeLayout rl_info_container;
        public TextView tvStamperInfo;
        public ImageView ivDelete;

        public StamperInfoHolder(View itemView) {
            super(itemView);
            rl_info_container = itemView.findViewById(R.id.rl);
            tvStamperInfo = itemView.findViewById(R.id.tv_stamper_name);
            ivDelete = itemView.findViewById(R.id.iv_delete);


        }
    }
}
