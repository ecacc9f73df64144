/*
 * Lists the materials of an appointment and loads each material's image from its URL. Every loaded
 * bitmap is saved as a JPEG under imgPath, and a PostFormBuilder.FileInput is recorded for it in
 * filesMap, which callers read through getFilesMap to build an upload. Rows without a URL show an
 * add icon and add nothing to the map. Row taps reach the registered listener with the row's
 * current adapter position. Rows animate in with one shared animation the first time a lower
 * position is reached, as tracked by mOldPosition.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.AppointmentMaterialFile;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.utils.ImageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 办理材料资料上传列表
 */

public class AppointMaterialsAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    List<AppointmentMaterialFile> list = new ArrayList<>();
    Context context;

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;

    private final AnimationSet set;

    /**
     * Highest position animated so far. The start value of -1 lets position 0 animate on its first
     * bind.
     */
    private int mOldPosition = -1;

    private String imgPath;
    /**
     * Keyed by material file name. A LinkedHashMap keeps the order in which names were last
     * recorded when it is iterated.
     */
    private LinkedHashMap<String, PostFormBuilder.FileInput> filesMap = new LinkedHashMap<>();

    /**
     * Returns the live map, not a copy, so entries added by loads that finish later show up in it.
     */
    public LinkedHashMap<String, PostFormBuilder.FileInput> getFilesMap() {
        return filesMap;
    }

    public AppointMaterialsAdapter(Context context, List<AppointmentMaterialFile> list, String imgPath) {
        // Glide requests started with the application context follow the application's lifecycle
        // rather than the screen's, so leaving the screen does not cancel them.
        this.context = context.getApplicationContext();
        this.list.clear();
        this.list.addAll(list);
        this.imgPath = imgPath;
        set = (AnimationSet) AnimationUtils.loadAnimation(context, R.anim.bmsearch_item);
    }

    /**
     * Replaces the items and resets the animation marker so the new items animate again. Unlike
     * addItem and removeItem, this method sends no change notification itself.
     */
    public void setList(List<AppointmentMaterialFile> list) {
        mOldPosition = -1;
        this.list.clear();
        this.list.addAll(list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        switch (viewType) {
            case 0:
                // 填充布局
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_appoint_materials, parent, false);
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
            // The bean is also stored as the image view's tag. The Glide callbacks compare that
            // tag by identity, so a holder that has since been rebound to another bean is not
            // overwritten by this load.
            final AppointmentMaterialFile appointmentFile = list.get(position);
            ((ViewHolder) holder).fileName.setText(appointmentFile.getFileName());
            ((ViewHolder) holder).fileImg.setTag(appointmentFile);
            // The load icon is set at once, so a recycled row does not keep showing the previous
            // material's image while this one loads.
            if (!StringUtils.isEmpty(appointmentFile.getFileUrl())) {
                ((ViewHolder) holder).fileImg.setImageResource(R.drawable.load);
                Glide.with(context)
                        .load(appointmentFile.getFileUrl()).asBitmap()
                        .placeholder(R.drawable.load)
                        .error(R.drawable.error_pic)
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if (((ViewHolder) holder).fileImg.getTag() == appointmentFile) {
                                    ((ViewHolder) holder).fileImg.setImageBitmap(resource);
                                }
                                // Saving and recording happen even if the row has been rebound, so
                                // each finished load produces a file on disk and a map entry.
                                ImageUtil.saveBitmap(resource, imgPath, appointmentFile.getFileName() + ".jpg");
                                // The path is built by plain concatenation. For example, imgPath
                                // "/a/" and file name "id" give "/a/id.jpg", so imgPath needs its
                                // trailing separator to match where the file is saved.
                                String path = imgPath + appointmentFile.getFileName() + ".jpg";
                                File imgFile = new File(path);
                                // Every file goes under the same form field, appFunctionFiles, and
                                // is named after its material.
                                PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("appFunctionFiles", appointmentFile.getFileName() + ".jpg", imgFile);
                                // Removing first moves a re-loaded name to the end of the
                                // LinkedHashMap's order. A put on an existing key alone would keep
                                // the entry in its old place.
                                if (filesMap.containsKey(appointmentFile.getFileName())) {
                                    filesMap.remove(appointmentFile.getFileName());
                                }
                                filesMap.put(appointmentFile.getFileName(), fileInput);
                            }


                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                // A failed load adds no entry, so filesMap only holds materials
                                // whose image loaded.
                                if (((ViewHolder) holder).fileImg.getTag() == appointmentFile) {
                                    ((ViewHolder) holder).fileImg.setImageResource(R.drawable.error_pic);
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }
                        });
            } else {
                ((ViewHolder) holder).fileImg.setImageResource(R.drawable.add);
            }

            // The tag is the holder; onClick reads its current adapter position.
            holder.itemView.setTag(holder);
            // Only positions below the furthest animated one skip the animation. After rows 0 to 5
            // have animated, scrolling back to row 2 shows no animation.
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
        // Taps are ignored until a listener is set. The tag holds the holder written during bind.
        if (mOnItemClickListener != null) {
            int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    }

    /**
     * position must lie in 0 to size. Inserting shifts the later rows down, and only the inserted
     * row is notified.
     */
    public void addItem(AppointmentMaterialFile bmSearchBean, int position) {
        list.add(position, bmSearchBean);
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
        public TextView fileName;
        public ImageView fileImg;

        public ViewHolder(View itemView) {
            super(itemView);
            fileName = (TextView) itemView.findViewById(R.id.tv_material_name);
            fileImg = (ImageView) itemView.findViewById(R.id.iv_material_img);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int date);

        void onItemLongClick(View view, int date);
    }
}
