/*
 * Keeps a grid of picked photos whose list ends with a null placeholder, drawn as an add tile
 * while fewer than nine photos are held. Tapping the placeholder checks read-storage permission,
 * asking with a rationale dialog if needed, then opens MultiImageSelector for up to nine images
 * with the previous selection preselected. The result rebuilds the list with a downscaled bitmap
 * per path and copies the paths into the host activity when it is one of three rental register
 * screens. Tapping a photo opens PhotoView1Activity with the non-null paths and the tapped
 * position.
 */
package com.alnonor.haikoupolice.frag;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.activity.PhotoView1Activity;
import com.alnonor.haikoupolice.activity.RentalGuestRegisterActivity;
import com.alnonor.haikoupolice.activity.RentalGuestRegisterNewActivity;
import com.alnonor.haikoupolice.activity.RentalRoomRegisterActivity;
import com.alnonor.haikoupolice.adapter.UniversalAdapter;
import com.alnonor.haikoupolice.adapter.ViewHolder;
import com.alnonor.haikoupolice.bean.ReportPhoto;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

public class ReportPhotoFragment extends BaseFragment {

    /**
     * Ties the selector launch in pickImage to the result check in onActivityResult.
     */
    private static final int REQUEST_IMAGE = 2;
    private ArrayList<String> mSelectPath;
    protected static final int REQUEST_STORAGE_WRITE_ACCESS_PERMISSION = 102;
    protected static final int REQUEST_STORAGE_READ_ACCESS_PERMISSION = 101;
    private GridView gvPhoto;
    /**
     * Photos in pick order followed by at most one null placeholder; the adapter reads and trims
     * this same list.
     */
    public List<ReportPhoto> photoList;
    public ReportPhotoAdapter photoAdapter;
    private TextView tvNum;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_photo, container, false);
        MyLog.e("ReportPhotoFragment--->onCreateView()");
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the grid and the count label each time the fragment returns to the foreground.
        photoAdapter.notifyDataSetChanged();
    }


    @Override
    protected void initView(View view) {
        super.initView(view);

        tvNum = (TextView) view.findViewById(R.id.tv_num);
        gvPhoto = (GridView) view.findViewById(R.id.gv_photo);
        photoList = new ArrayList<>();
        // Starts as just the placeholder, so an empty selection shows one add tile and 0/9.
        photoList.add(null);
        photoAdapter = new ReportPhotoAdapter(getActivity(), photoList, R.layout.item_report_photo);
        gvPhoto.setAdapter(photoAdapter);
        gvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyLog.e("position---->" + position);
                MyLog.e("photoList.size()---->" + photoList.size());
                // Only the last cell, and only while it is null, opens the picker. With nine
                // photos the placeholder is gone, so the last cell previews like the rest.
                if (photoList.size() == position + 1 && photoList.get(photoList.size() - 1) == null) {
                    pickImage();
                } else {
                    //这里跳转预览的时候  就只是传么有加号的个数的List
                    Intent intent = new Intent(getActivity(), PhotoView1Activity.class);
                    List<String> strings = new ArrayList<>();
                    for (ReportPhoto reportPhoto : photoList) {
                        if (reportPhoto != null) {
                            strings.add(reportPhoto.getPath());
                        }
                    }
                    // Because the placeholder is always last, a tapped photo's position equals its
                    // index in strings, so imageFlag selects the tapped image.
                    intent.putStringArrayListExtra("imageFiles", (ArrayList<String>) strings);
                    intent.putExtra("imageFlag", position);
                    startActivity(intent);
                }
            }
        });
    }

    private void pickImage() {
        // READ_EXTERNAL_STORAGE exists from API 16, so the check only runs there; older devices go
        // straight to the selector.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN &&
                ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
                    getString(R.string.mis_permission_rationale),
                    REQUEST_STORAGE_READ_ACCESS_PERMISSION);
        } else {
            final int count = 9;
            MultiImageSelector selector = MultiImageSelector.create(getActivity());
            selector.showCamera(true);
            selector.count(count);
            selector.multi();
            // Preselects the last confirmed paths; mSelectPath is null before the first result.
            selector.origin(mSelectPath);
            selector.start(ReportPhotoFragment.this, REQUEST_IMAGE);
        }
    }

    private void requestPermission(final String permission, String rationale, final int requestCode) {
        // If the user has declined before, a dialog explains why and requests again on OK; cancel
        // drops the attempt.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission)) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mis_permission_dialog_title)
                    .setMessage(rationale)
                    .setPositiveButton(R.string.mis_permission_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The fragment's own requestPermissions routes the answer to
                            // onRequestPermissionsResult below.
                            requestPermissions(new String[]{permission}, requestCode);
                        }
                    })
                    .setNegativeButton(R.string.mis_permission_dialog_cancel, null)
                    .create().show();
        } else {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_STORAGE_READ_ACCESS_PERMISSION) {
            // A grant reopens the picker; a denial or an empty result does nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                pickImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.e("---------requestCode=" + requestCode);
        MyLog.e("---------resultCode=" + resultCode);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == getActivity().RESULT_OK) {
                mSelectPath = data.getStringArrayListExtra("select_result");
                // The list is rebuilt from the full returned selection rather than appended to, so
                // photos deselected in the picker disappear.
                photoList.clear();
                photoList.add(null);
                for (String path : mSelectPath) {
                    if (path != null) {
                        Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
                        ReportPhoto reportPhoto = new ReportPhoto(path, bmp);
                        //这里add的时候把imgbean放在+ 前面
                        photoList.add(photoList.size() - 1, reportPhoto);
                    }
                }
                MyLog.e("onActivityResult()--->" + mSelectPath);
                // Runs before the host activities are updated; with nine paths this call also
                // drops the placeholder.
                photoAdapter.notifyDataSetChanged();
                // Each host check is independent and replaces that activity's mPhotoPaths with the
                // full selection in the same order.
                if (getActivity() instanceof RentalRoomRegisterActivity) {
                    RentalRoomRegisterActivity activity = (RentalRoomRegisterActivity) getActivity();
                    activity.mPhotoPaths.clear();
                    activity.mPhotoPaths.addAll(mSelectPath);
                }
                if (getActivity() instanceof RentalGuestRegisterActivity) {
                    RentalGuestRegisterActivity activity = (RentalGuestRegisterActivity) getActivity();
                    activity.mPhotoPaths.clear();
                    activity.mPhotoPaths.addAll(mSelectPath);
                }
                if (getActivity() instanceof RentalGuestRegisterNewActivity) {
                    RentalGuestRegisterNewActivity activity = (RentalGuestRegisterNewActivity) getActivity();
                    activity.mPhotoPaths.clear();
                    activity.mPhotoPaths.addAll(mSelectPath);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        MyLog.e("--------->onDestroy() ");
        super.onDestroy();
    }

    public class ReportPhotoAdapter extends UniversalAdapter {
        public ReportPhotoAdapter(Context context, List list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convertView(ViewHolder holder, Object object) {
            // Photos show their stored bitmap; anything else, meaning the null placeholder, shows
            // the add drawable.
            if (object instanceof ReportPhoto) {
                ReportPhoto reportPhoto = (ReportPhoto) object;
                holder.setImageBitmap(R.id.iv_report_photo, reportPhoto.getBitmap());
            } else {
                holder.setImageResource(R.id.iv_report_photo, R.drawable.add);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            MyLog.e("photoList.size()---->" + photoList.size());
            //如果是最后一个再最后一个 就显示 张数-1
            if (photoList.get(photoList.size() - 1) == null) {
                tvNum.setText((photoList.size() - 1) + "/9");
            } else {
                tvNum.setText(photoList.size() + "/9");
            }
            //判断如果最多可以添加9张
            if (photoList.size() == 10) {
                photoList.remove(photoList.size() - 1);
            }
            super.notifyDataSetChanged();
        }
    }
}
