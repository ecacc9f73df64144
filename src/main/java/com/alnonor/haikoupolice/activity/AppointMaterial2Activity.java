/*
 * Shows the materials an appointment function requires as a two-column photo grid, and uploads the
 * chosen pictures in one multipart request. initDatas reads the function id, status and state from
 * the launching intent and fetches the material list. handleFilesData starts one background
 * download per item and registers each item's local path in the static filesMap under its file
 * name. A tapped cell is remembered in onPhotoClick, and the camera or gallery callback replaces
 * that name's entry with the new picture. Submitting sends every filesMap value, then finishes or
 * opens the booking screen.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.adapter.AppointmaterialAdapter;
import com.alnonor.haikoupolice.adapter.AppointmaterialAdapter.AppointMaterialHolder;
import com.alnonor.haikoupolice.adapter.AppointmaterialAdapter.OnPhotoClickListener;
import com.alnonor.haikoupolice.bean.AppointmentMaterialFile;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder.FileInput;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.HaiKouPoliceURL;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointMaterial2Activity extends SwipeBackActivity implements OnPhotoClickListener {
	@BindView(R.id.btn_submit)
	Button btnSubmit;
	@BindView(R.id.rc)
	RecyclerView rv;

	/**
	 * Stays -1 when the intent has no extra. It is sent with both requests and passed on to the
	 * next activity.
	 */
	private int appFunctionId = -1;
	private String APPFUNCTIONID = "appfunctionid";
	/**
	 * Values of 2 or more change edge tracking, 90 and 91 block submission, and 1 becomes 2 after
	 * a successful upload.
	 */
	private int status = -1;
	/**
	 * Only the value 3 is checked: after a successful upload the activity just finishes instead of
	 * opening the booking screen.
	 */
	private int state = -1;
	private String appointmentInfo;

	/**
	 * 保存到SD卡文件路径
	 */
	private String appointmentMaterialsInfo;
	/**
	 * Number of materials in the last fetched list; a submit needs filesMap to hold at least this
	 * many entries.
	 */
	private int needFilesNum;
	/**
	 * Adapter position of the last tapped cell. setFilePhoto uses it as an index into nameList,
	 * which is built in the same order as the adapter's list.
	 */
	private int flagPhoto;
	private AppointMaterialHolder appointMaterialHolder;

	/**
	 * Keyed by material file name. LinkedHashMap keeps insertion order, so the upload order
	 * follows the map. Being static, it is shared by every instance and is cleared each time a
	 * list is loaded.
	 */
	public static LinkedHashMap<String, FileInput> filesMap = new LinkedHashMap<>();

	List<String> nameList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_material3);
		ButterKnife.bind(this);
		initViews(savedInstanceState);
		initDatas();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so that initDatas reads the new extras rather than the ones
		// from the first launch.
		setIntent(intent);
		initDatas();
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setTopBar(true, "申办材料", null);
		appointmentMaterialsInfo = PathUtils.getAppointmentPhotoPath();

	}

	@Override
	protected void initDatas() {
		super.initDatas();

		appFunctionId = getIntent().getIntExtra(APPFUNCTIONID, -1);
		status = getIntent().getIntExtra("status", -1);
		state = getIntent().getIntExtra("state", -1);
		appointmentInfo = getIntent().getStringExtra("appointmentinfo");
		// A status of 2 or above passes 3; anything lower, including the -1 default, passes 1.
		if (status >= 2) {
			setEdgeTrackingEnabled(3);
		} else {
			setEdgeTrackingEnabled(1);
		}
		getMaterialData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btn_submit:
				saveMaterialFiles();
				break;
			default:
				break;
		}
	}

	private void getMaterialData() {
		dialogShow("正在获取数据...");
		// The reply must carry a boolean "success" and, on success, a "value" string holding the
		// JSON array of materials.
		OkHttpUtils.post().url(HaiKouPoliceURL.getAppointmentMaterialFiles()).addParams("userId", "" + ZApp.getInstance().mUserUuid).addParams("appFunctionId", "" + appFunctionId).addSign().build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				MyLog.e(TAG, e.toString());
				ToastUtils.showShortToast(getResources().getString(R.string.error_net));
				dialogDismiss();
			}

			@Override
			public void onResponse(String response, int id) {
				MyLog.e(TAG, response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.getBoolean("success")) {
						String value = jsonObject.getString("value");
						handleFilesData(value);
					} else {
						ToastUtils.showShortToast(getResources().getString(R.string.error_server));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showShortToast(getResources().getString(R.string.error_server));
				} finally {
					// Runs after success, a server-side failure or a parse error, so the progress
					// dialog is always closed once a reply arrives.
					dialogDismiss();
				}
			}


		});
	}

	private void handleFilesData(String value) {

		final List<AppointmentMaterialFile> materialFilesList = GsonUtil.jsonToList(value, new TypeToken<List<AppointmentMaterialFile>>() {
		}.getType());

		// A null list stops here. An empty list shows the toast but continues: needFilesNum
		// becomes 0 and the grid is empty, so a later submit falls through to the "size < 1"
		// branch.
		if (materialFilesList == null || materialFilesList.size() == 0) {
			ToastUtils.showShortToast("暂未配置所需材料");
			if (materialFilesList == null) {
				return;
			}
		}
		needFilesNum = materialFilesList.size();

		rv.setLayoutManager(new GridLayoutManager(this, 2));
		final AppointmaterialAdapter appointmaterialAdapter = new AppointmaterialAdapter(this, materialFilesList, filesMap);
		appointmaterialAdapter.setOnPhotoClickListener(this);
		rv.setAdapter(appointmaterialAdapter);
		// Clearing removes entries left by an earlier list or instance before this list's paths
		// are added.
		filesMap.clear();
		for (final AppointmentMaterialFile appointmentMaterialFile : materialFilesList) {
			// Each download runs on its own thread. The entry below is added at once, so for a
			// name "A" it points at appointmentMaterialsInfo + "A.jpg" before that file may exist.
			new Thread(new Runnable() {

				@Override
				public void run() {
					saveBitmapToSD(appointmentMaterialFile.getFileUrl(), appointmentMaterialFile.getFileName());
				}

			}).start();
			String fileName = appointmentMaterialFile.getFileName();
			String path = appointmentMaterialsInfo + fileName + ".jpg";
			File filePhoto = new File(path);
			FileInput fileInput = new FileInput("appFunctionFiles", fileName + ".jpg", filePhoto);
			// Removing before putting matters in a LinkedHashMap: a plain put on an existing key
			// keeps its old position, while remove-then-put moves it to the end.
			if (filesMap.containsKey(fileName)) {
				filesMap.remove(fileName);
			}
			filesMap.put(fileName, fileInput);
		}
		// Rebuilt in the same order as materialFilesList, so an adapter position maps straight to
		// its material name.
		nameList.clear();
		for (int i = 0; i < materialFilesList.size(); i++) {
			AppointmentMaterialFile appointmentMaterialFile = materialFilesList.get(i);
			String fileName = appointmentMaterialFile.getFileName();
			appointmentMaterialFile.getFileUrl();
			nameList.add(fileName);
		}
		// Statuses 90 and 91 get no click listener at all; saveMaterialFiles repeats the check
		// with explanatory toasts.
		if (status != 90 && status != 91) {
			btnSubmit.setOnClickListener(this);
		}
	}

	/**
	 * Forwards only the function id and the appointment info, not status or state.
	 */
	private void startMaterialActivity(Class clazz) {
		Intent intent = new Intent(this, clazz);
		intent.putExtra(APPFUNCTIONID, appFunctionId);
		intent.putExtra("appointmentinfo", appointmentInfo);
		startActivity(intent);
	}

	@Override
	public void onPhotoClick(AppointMaterialHolder holder, int position) {
		this.appointMaterialHolder = holder;
		this.flagPhoto = position;
		popup(this);
	}

	// 相机拍摄照片完成后，回调该方法
	@Override
	protected void onCaptureComplete(File captureFile) {
		if (captureFile != null) {
			// 压缩原始的Bitmap
			Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
			// Uses the holder saved by onPhotoClick, so a cell must have been tapped before this
			// callback runs.
			appointMaterialHolder.ivAppointMaterial.setImageBitmap(bmp);
			setFilePhoto(captureFile.getAbsolutePath());
		}
	}

	// 图库选择照片完成后，回调该方法
	@Override
	protected void onGalleryComplete(String path) {
		if (path != null) {
			// 压缩原始的Bitmap,并显示在ImageView
			Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
			appointMaterialHolder.ivAppointMaterial.setImageBitmap(bmp);
			setFilePhoto(path);
		}
	}

	/**
	 * 保存所选图片并登记为当前材料的上传文件
	 *
	 * @param filePath
	 */
	private void setFilePhoto(String filePath) {
		// 保存图片到固定目录
		File file = new File(filePath);
		// The saved copy keeps the source file's own name, while the upload part below is named
		// after the material.
		String path = appointmentMaterialsInfo + file.getName();
		// 保存并获取固定位置的图片文件
		Bitmap bm = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
		ImageUtil.saveBitmap(bm, appointmentMaterialsInfo, file.getName());
		File photo = new File(path);
		// 设置文件上传携带的参数
		String fileName = nameList.get(flagPhoto);
		FileInput fileInput = new FileInput("appFunctionFiles", fileName + ".jpg", photo);
		// 将key相同的value放进map
		if (filesMap.containsKey(fileName)) {
			filesMap.remove(fileName);
		}
		filesMap.put(fileName, fileInput);
	}

	// 左滑动事件
	@Override
	public void toLeft() {
		super.toLeft();
		// 调起AppointmentIdentityInfoActivity
		startMaterialActivity(AppointmentIdentityInfoActivity.class);

		// 覆盖下一次的的切换动画
		overridePendingTransition(R.anim.slide_in_from_left, 0);

		// 关闭当前Activity
		finish();
	}

	/**
	 * 将SD的图片文件上传
	 */
	private void saveMaterialFiles() {
		// Locked statuses are checked first, then whether every distinct material has an entry,
		// then whether there is anything at all to send.
		if (status == 90) {
			ToastUtils.showShortToast("已提交申请无法修改数据");
		} else if (status == 91) {
			ToastUtils.showShortToast("已通过审核无法修改数据");
		} else if (filesMap.size() < needFilesNum) {
			ToastUtils.showShortToast(filesMap.size() + "请添加需要的图片资料");
		} else if (filesMap.size() < 1) {
			ToastUtils.showShortToast("暂未配置所需材料,");
		} else {
			dialogShow("正在上传...");
			// Snapshot of the map values in insertion order; the form sends all of them as
			// "appFunctionFiles" parts.
			List<FileInput> files = new ArrayList<>(filesMap.values());
			OkHttpUtils.post().url(HaiKouPoliceURL.uploadAppointmentMaterialFiles()).addParams("userId", "" + ZApp.getInstance().mUserUuid).addParams("appFunctionId", "" + appFunctionId).addFiles(files).addSign().build().execute(
					new StringCallback() {

						@Override
						public void onError(Call call, Exception e, int id) {
							ToastUtils.showShortToast(getResources().getString(R.string.error_net));
							dialogDismiss();
							MyLog.e(TAG, e.getMessage());
						}

						@Override
						public void onResponse(String response, int id) {
							MyLog.e(TAG, response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getBoolean("success")) {
									ToastUtils.showShortToast("上传成功");
									Intent intent;
									// With state 3 the screen simply closes; otherwise the user
									// goes on to AppointmentBookDotActivity with the same function
									// id.
									if (state == 3) {
										finish();
									} else {
										if (status == 1) {
											status = 2;
										}
										intent = new Intent(AppointMaterial2Activity.this, AppointmentBookDotActivity.class);
										intent.putExtra(APPFUNCTIONID, appFunctionId);
										startActivity(intent);
										finish();
									}
								} else {
									ToastUtils.showShortToast("上传失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShortToast("上传失败");
							} finally {
								dialogDismiss();
							}
						}
					});
		}
	}


	/* 保存到SD卡 */
	private void saveBitmapToSD(String url, String fileName) {
		// Each step has its own try block. If the URL or the download fails, the method returns
		// and no file is written. A failed write removes the partly written file.
		URL fileUrl = null;
		Bitmap bitmap = null;
		try {
			fileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) fileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if (bitmap == null) {
			return;
		}
		// Same path that handleFilesData registered for this name, so that entry refers to this
		// file once the write completes.
		File file = new File(appointmentMaterialsInfo + fileName + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Re-encodes the downloaded image as JPEG at quality 100, whatever its original
			// format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}
	}

}
