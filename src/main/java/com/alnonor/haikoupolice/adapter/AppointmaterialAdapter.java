/*
 * Shows appointment materials with their images. Each row's name is set, and when the material has
 * a URL, Glide draws it into the row's image view. The adapter then saves the image as a JPEG
 * under the appointment photo path and records a PostFormBuilder.FileInput for it in filesMap.
 * Taps on the image go to the OnPhotoClickListener with the holder and the position bound at that
 * time. The listener is called without a null check, so it must be set before any tap.
 */
package com.alnonor.haikoupolice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.bean.AppointmentMaterialFile;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AppointmaterialAdapter extends RecyclerView.Adapter<AppointmaterialAdapter.AppointMaterialHolder> {

    ArrayList<AppointmentMaterialFile> appointmentMaterialFiles = new ArrayList<>();
    private Context mContext;
    private String fileName;
    private boolean isFirstClick;

    private OnPhotoClickListener onPhotoClickListener;

    public AppointmaterialAdapter(Context context, List<AppointmentMaterialFile> lists, LinkedHashMap<String, PostFormBuilder.FileInput> filesMap) {
        mContext = context;
        // The list is cast, not copied. The caller must pass an ArrayList or a ClassCastException
        // is thrown, and the caller's later changes show here after a notification.
        appointmentMaterialFiles = (ArrayList<AppointmentMaterialFile>) lists;
    }

    /**
     * Keyed by material file name. Removing before putting moves a re-loaded name to the end of
     * the iteration order.
     */
    private LinkedHashMap<String, PostFormBuilder.FileInput> filesMap = new LinkedHashMap<>();
    /**
     * Directory for saved photos, read once when the adapter is built. File names are appended to
     * it directly.
     */
    String appointmentMaterialsInfo = PathUtils.getAppointmentPhotoPath();

    private int i = 0;

    @Override
    public AppointMaterialHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the RecyclerView without attaching, so the root's layout_ attributes are
        // kept.
        AppointMaterialHolder appointMaterialHolder = new AppointMaterialHolder(LayoutInflater.from(mContext).inflate(R.layout.item_appoint_material, parent, false));
        return appointMaterialHolder;
    }


    @Override
    public void onBindViewHolder(final AppointMaterialHolder holder, final int position) {

        // This field is shared by all rows and overwritten on each bind, so it ends up holding the
        // name of whichever row was bound last.
        fileName = appointmentMaterialFiles.get(position).getFileName();
        // 图片异步加载完成时使用本条目的文件名
        final String itemFileName = fileName;

        holder.tvAppointMaterial.setText(appointmentMaterialFiles.get(position).getFileName());
        // Only rows with a URL start a load. Rows without one have any pending load cleared.
        if (!TextUtils.isEmpty(appointmentMaterialFiles.get(position).getFileUrl())) {
            Glide.with(mContext).load(appointmentMaterialFiles.get(position).getFileUrl()).into(new GlideDrawableImageViewTarget(holder.ivAppointMaterial) {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    // The base target draws the image into the holder's view first. The save below
                    // then runs on the same drawable.
                    super.onResourceReady(resource, animation);

                    //保存图片到本地
                    ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), appointmentMaterialsInfo, itemFileName + ".jpg");
                    //保存图片的路径
                    String path = appointmentMaterialsInfo + itemFileName + ".jpg";
                    // This path matches where saveBitmap wrote the file. For example, directory
                    // "/p/" and name "id" give "/p/id.jpg".
                    File filePhoto = new File(path);

                    PostFormBuilder.FileInput fileInput = new PostFormBuilder.FileInput("appFunctionFiles", itemFileName + ".jpg", filePhoto);
                    if (filesMap.containsKey(itemFileName)) {
                        filesMap.remove(itemFileName);
                    }
                    filesMap.put(itemFileName, fileInput);
                }
            });
        } else {
            // Cancels any load still tied to this recycled view, so that load cannot later paint
            // another material's image here.
            Glide.clear(holder.ivAppointMaterial);
            holder.ivAppointMaterial.setImageDrawable(null);
        }

        holder.ivAppointMaterial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time. It can differ from the row's
                // current place if items were inserted or removed without a rebind.
                onPhotoClickListener.onPhotoClick(holder, position);
                MyLog.e("getMessage-->AppointMaterial", i + "---" + filesMap.size());
            }
        });
    }

    @Override
    public int getItemCount() {
        return appointmentMaterialFiles.size();
    }

    public class AppointMaterialHolder extends RecyclerView.ViewHolder {

        public TextView tvAppointMaterial;
        public ImageView ivAppointMaterial;

        public AppointMaterialHolder(View itemView) {
            super(itemView);
            tvAppointMaterial = (TextView) itemView.findViewById(R.id.tv_appoint_material);
            ivAppointMaterial = (ImageView) itemView.findViewById(R.id.iv_appoint_material);
        }
    }

    public interface OnPhotoClickListener {
        void onPhotoClick(AppointMaterialHolder holder, int position);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.onPhotoClickListener = onPhotoClickListener;
    }
}
