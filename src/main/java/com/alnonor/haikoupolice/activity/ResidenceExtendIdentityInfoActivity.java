/*
 * Collects a temporary resident's identity data for an extension request: an ID-card scan
 * recognized by another activity, a face photo from camera or gallery, and the fields parsed from
 * the scan text. All of it is posted as one signed multipart form. onResume fetches the current
 * user info, and getResideExtendInfo then shows a stored record, prefills from that info, or
 * leaves the photo views editable. flagPhoto records which view started a pick, so setFilePhoto
 * knows whether a result is the ID card or the face. Both fileIdentityInfo and fileFace must be
 * set before commitIdentityInfo uploads, and a successful upload opens the material screen.
 */
package com.alnonor.haikoupolice.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.alnonor.haikoupolice.QPURL;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.FileTypeConst;
import com.alnonor.haikoupolice.bean.ResidenceFiles;
import com.alnonor.haikoupolice.bean.ResidenceRecord;
import com.alnonor.haikoupolice.bean.UserInfo;
import com.alnonor.haikoupolice.library.swipebackactivity.SwipeBackActivity;
import com.alnonor.haikoupolice.okhttp.OkHttpUtils;
import com.alnonor.haikoupolice.okhttp.builder.PostFormBuilder;
import com.alnonor.haikoupolice.okhttp.callback.StringCallback;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.ImageUtil;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.PathUtils;
import com.alnonor.haikoupolice.utils.ToastUtils;
import com.alnonor.haikoupolice.utils.net.NetData;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 暂住人员身份信息
 */
public class ResidenceExtendIdentityInfoActivity extends SwipeBackActivity implements NetData.INetUserInfo {
	@BindView(R.id.iv_identity)
	ImageView ivIdentity;
	@BindView(R.id.ivFace)
	ImageView ivFace;
	@BindView(R.id.btnNext)
	Button btnNext;
	@BindView(R.id.llInfor)
	LinearLayout llInfor;
	@BindView(R.id.tvName)
	TextView tvName;
	@BindView(R.id.tvSex)
	TextView tvSex;
	@BindView(R.id.tvDate)
	TextView tvDate;
	@BindView(R.id.tvNumber)
	TextView tvNumber;
	@BindView(R.id.tvAddress)
	TextView tvAddress;
	/**
	 * 0 until a view is tapped, 1 for the ID-card scan and 2 for the face photo; setFilePhoto and
	 * the capture and gallery callbacks branch on it.
	 */
	private int flagPhoto = 0;
	/**
	 * Point at the resized copies saved under the extend directory, not at the source images; a
	 * null value makes commitIdentityInfo stop with a toast.
	 */
	private File fileIdentityInfo, fileFace;
	/**
	 * 身份证信息
	 */
	private String name;
	private String sex;
	private String nation;
	private String idCard;
	private String birthday;
	/**
	 * 籍贯
	 */
	private String nativePlace;
	/**
	 * Directory for the resized copies, set in initDatas, which onCreate runs before any click can
	 * reach setFilePhoto.
	 */
	private String regResidenceExtendIdentityInfo;
	/**
	 * Each time one of these is set, the previous entry is first removed from files, so the list
	 * holds at most one input per photo kind.
	 */
	private PostFormBuilder.FileInput MaterialInput1, MaterialInput2;
	private List<PostFormBuilder.FileInput> files = new ArrayList<>();
	/**
	 * 时间戳
	 */
	private long timeStamp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_residence_extend_identity_info);
		ButterKnife.bind(this);
		initViews(savedInstanceState);
		initDatas();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The activity passes itself as the NetData.INetUserInfo listener; on a null return
		// nothing is filled here, and successUserInfo runs the same getResideExtendInfo.
		UserInfo resideExtend = ZApp.getInstance().getUserInfo(this, this);
		if (null != resideExtend) {
			getResideExtendInfo(resideExtend);
		}
		if (ZApp.getInstance().ResideExtendStatus >= 1) {
			setEdgeTrackingEnabled(3);
		} else {
			setEdgeTrackingEnabled(1);
		}
	}
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		setTopBar(true, "身份信息", null);
	}
	
	@Override
	protected void initDatas() {
		regResidenceExtendIdentityInfo = PathUtils.getResideExtend();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_identity:
				// Set before launching the scanner so that setFilePhoto, called from
				// onActivityResult for request code 21, stores the result as the ID card.
				flagPhoto = 1;
				Intent intent = new Intent(this, IDCardDetectRecogActivity.class);
				startActivityForResult(intent, 21);
				break;
			case R.id.ivFace:
				// A face picture is only stored by onCaptureComplete or onGalleryComplete while
				// this flag is 2.
				flagPhoto = 2;
				popup(this);
				break;
			case R.id.btnNext:
				commitIdentityInfo();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Checks the ID card before the face, so only the first missing item is reported. The birthday
	 * is rebuilt from characters 6 to 13 of idCard: an idCard whose characters there read 19850307
	 * sends 1985-03-07.
	 */
	private void commitIdentityInfo() {
		if (fileIdentityInfo == null) {
			ToastUtils.showShortToast("请扫描身份证");
		} else if (fileFace == null) {
			ToastUtils.showShortToast("请上传人脸照片");
		} else {
			dialogShow("上传信息中...");
			// Both images go under the same files field, named IDCARD_FRONT.jpg and FACE.jpg. The
			// timestamp comes from QPURL.timestamp, not from the timeStamp field.
			OkHttpUtils.post()
					.url(QPURL.getResideExtendInfo())
					.addParams("timestamp", QPURL.timestamp + "")
					.addParams("clientType", "Android")
					.addParams("token", ZApp.getInstance().mToken)
					.addParams("userId", ZApp.getInstance().mUserUuid + "")
					.addParams("name", name)
					.addParams("sex", sex)
					.addParams("birthday", idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14))
					.addParams("address", nativePlace)
					.addParams("idcard", idCard)
					.addFile("files", "IDCARD_FRONT" + ".jpg", fileIdentityInfo)
					.addFile("files", FileTypeConst.FACE.name() + ".jpg", fileFace)
					.addSign()
					.build()
					.execute(new StringCallback() {
						@Override
						public void onError(Call call, Exception e, int id) {
							MyLog.e("getMessage---ExtendIdentityInfo" + e.getMessage());
							ToastUtils.showShortToast("上传失败");
							dialogDismiss();
						}
						
						@Override
						public void onResponse(String response, int id) {
							MyLog.e("getMessage---ExtendIdentityInfo" + response);
							// Dismissed before parsing, so the dialog closes on every response,
							// including a body that is not JSON.
							dialogDismiss();
							JSONObject jsonObject = null;
							try {
								jsonObject = new JSONObject(response);
								// A false success value and a missing one (getBoolean throws
								// JSONException) both end in the retry toast and keep the screen
								// open.
								if (jsonObject.getBoolean("success")) {
									ToastUtils.showShortToast("上传成功");
									startActivity(new Intent(ResidenceExtendIdentityInfoActivity.this, ResidenceExtendMaterialActivity.class));
									finish();
								} else {
									ToastUtils.showShortToast("上传失败，请重新上传");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showShortToast("上传失败，请重新上传");
							}
						}
					});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, leaving the previous file and fields as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 21:
					// Shown before parsing, so the panel stays visible even when the number is
					// later rejected.
					llInfor.setVisibility(View.VISIBLE);
					/**
					 * 得到扫描图片路径，显示图片
					 */
					String idcardPath = data.getStringExtra("idCardPath");
					// The preview uses a separate resized bitmap; setFilePhoto reads the same path
					// again to make the stored copy.
					Bitmap bmp = ImageUtil.getResizedImage(idcardPath, null, 500, true, 0);
					ivIdentity.setImageBitmap(bmp);
					/**
					 * 保存身份证路径
					 */
					setFilePhoto(idcardPath);
					/**
					 * 得到扫描结果、显示结果
					 */
					String resultStr = data.getStringExtra("result");
					/**
					 * 身份证扫描的结果是一串字符串，根据分界符将其截取为几个部分
					 */
					Vector<Integer> markIndex = new Vector<>();
					// Any of the four marker characters counts, whatever its position. The text
					// must hold at least four markers, and only the first four are used. Example:
					// @A#B$C%D gives markers at 0, 2, 4 and 6, so name is A, sex B, nation C, and
					// idCard is D, everything after the fourth marker.
					for (int i = 0; i < resultStr.length(); i++) {
						char tmp = resultStr.charAt(i);
						if (tmp == '@' || tmp == '#' || tmp == '$' || tmp == '%') {
							markIndex.add(i);
						}
					}
					name = resultStr.substring(markIndex.elementAt(0) + 1, markIndex.elementAt(1));
					sex = resultStr.substring(markIndex.elementAt(1) + 1, markIndex.elementAt(2));
					nation = resultStr.substring(markIndex.elementAt(2) + 1, markIndex.elementAt(3));
					idCard = resultStr.substring(markIndex.elementAt(3) + 1, resultStr.length());
					// A misread number shorter than 14 characters drops the card image, so the
					// upload waits for a new scan.
					if (idCard.length() < 14) {
						fileIdentityInfo = null;
						ToastUtils.showShortToast("身份证号识别有误，请重新识别！");
						break;
					}
					/**
					 * 显示身份证信息
					 */
					tvName.setText(name);
					tvSex.setText(sex);
					// Same slicing as the upload: characters 6 to 9 for the year, 10 and 11 for
					// the month, 12 and 13 for the day.
					tvDate.setText(idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14));
					tvNumber.setText(idCard);
					idCard.substring(6, 10);
					idCard.substring(10, 12);
					idCard.substring(12, 14);
					// Dictionary keys are the first two characters plus 0000 for the province and
					// the first six for the city. A number starting 123456 looks up 120000 and
					// 123456.
					String provinceNo = idCard.substring(0, 2);
					String dictNo = idCard.substring(0, 6);
					// Kept as the eight undashed characters, e.g. 19850307.
					birthday = idCard.substring(6, 14);
					// Loaded once into the shared ZApp.mapDicts and reused by later scans. If
					// loading fails the map stays empty, both lookups return null and the place
					// name is empty.
					if (ZApp.mapDicts.size() == 0) {
						setMapDicts();
					}
					String province = (String) ZApp.mapDicts.get(provinceNo + "0000");
					String city = (String) ZApp.mapDicts.get(dictNo);
					// A code missing from the dictionary adds nothing to the place name.
					nativePlace = (province == null ? "" : province) + (city == null ? "" : city);
					tvAddress.setText(nativePlace);
					break;
			}
		}
	}
	
	@Override
	protected void onCaptureComplete(File captureFile) {
		if (captureFile != null) {
			// The preview changes whatever flagPhoto holds, but the file is stored only when it is
			// 2.
			Bitmap bmp = ImageUtil.getResizedImage(captureFile.getAbsolutePath(), null, 500, true, 0);
			ivFace.setImageBitmap(bmp);
			switch (flagPhoto) {
				case 2:
					setFilePhoto(captureFile.getAbsolutePath());
					break;
			}
		}
	}
	
	@Override
	protected void onGalleryComplete(String path) {
		if (path != null) {
			Bitmap bmp = ImageUtil.getResizedImage(path, null, 500, true, 0);
			ivFace.setImageBitmap(bmp);
			switch (flagPhoto) {
				case 2:
					setFilePhoto(path);
					break;
			}
		}
	}
	
	/**
	 * Resizes the source to 500, scales it to exactly 135 by 148 and saves it in the extend
	 * directory under the source's file name. The stored File points at that saved copy, built by
	 * joining the directory string and the name, and the old FileInput of the same kind is
	 * replaced.
	 */
	private void setFilePhoto(String filePath) {
		File file = new File(filePath);
		String path = regResidenceExtendIdentityInfo + file.getName();
		MyLog.e("path", path);
		Bitmap bitmap = ImageUtil.getResizedImage(filePath, null, 500, true, 0);
		ImageUtil.saveBitmap(zoomImg(bitmap, 135, 148), regResidenceExtendIdentityInfo, file.getName());
		switch (flagPhoto) {
			case 1:
				fileIdentityInfo = new File(path);
				if (MaterialInput1 != null) {
					files.remove(MaterialInput1);
				}
				// FileTypeConst.IDCARD_FRONT.name() is the enum constant's name, the same text
				// commitIdentityInfo uses literally for the upload file name.
				MaterialInput1 = new PostFormBuilder.FileInput("files", FileTypeConst.IDCARD_FRONT.name() + ".jpg", fileIdentityInfo);
				files.add(MaterialInput1);
				break;
			case 2:
				fileFace = new File(path);
				if (MaterialInput2 != null) {
					files.remove(MaterialInput2);
				}
				MaterialInput2 = new PostFormBuilder.FileInput("files", FileTypeConst.FACE.name() + ".jpg", fileFace);
				files.add(MaterialInput2);
				break;
		}
	}
	
	/**
	 * 放大缩小图片
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// Width and height scale independently, so the aspect ratio is not kept: a 500 by 400
		// bitmap scaled to 135 by 148 uses factors 0.27 and 0.37.
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}
	
	/**
	 * Reads the asset line by line and joins the lines without separators. The whole text is
	 * parsed as JSON, and the resulting map replaces the ZApp.mapDicts object.
	 */
	private void setMapDicts() {
		String tempString = "";
		InputStream is = null;
		BufferedReader reader = null;
		try {
			is = getAssets().open("Districts_2.txt");
			reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer stringBuffer = new StringBuffer();
			while ((tempString = reader.readLine()) != null) {
				stringBuffer.append(tempString);
			}
			tempString = stringBuffer.toString();
			// Cleared only once the text has been read, so a failure while opening or reading the
			// asset leaves the old map in place.
			ZApp.mapDicts.clear();
			MyLog.e("setMapDicts()---->" + ZApp.mapDicts.size());
			ZApp.mapDicts = GsonUtil.jsonToMap(tempString);
			MyLog.e("setMapDicts()---->" + ZApp.mapDicts.size());
			reader.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
			MyLog.e("setMapDicts()---->" + e.getMessage());
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}
	
	@Override
	public void toLeft() {
		super.toLeft();
	}
	
	@Override
	public void toRight() {
		super.toRight();
		// Swiping right opens the material screen after the base handling.
		startActivity(new Intent(this, ResidenceExtendMaterialActivity.class));
	}
	
	@Override
	public void successUserInfo() {
		// Reads the info cached on ZApp, the same source onResume uses, so the screen fills once
		// the request finishes.
		getResideExtendInfo(ZApp.getInstance().userInfo);
	}
	
	@Override
	public void errorUserInfo() {
	}
	
	/**
	 * There are three modes. With an existing extend record the data is shown read-only, with the
	 * next button hidden and no click listeners. With authFlag 2 and both photos the data is prefilled
	 * from the user info and only next is clickable. Otherwise the photo views and next are left editable.
	 */
	private void getResideExtendInfo(UserInfo userInfo) {
		if (ZApp.getInstance().ResideExtendStatus > 0 && ZApp.getInstance().residenceExtendValue != null) {
			ArrayList<ResidenceFiles> files = ZApp.getInstance().residenceExtendValue.getFiles();
			// Each stored file is matched by its type code, so the ID card and face land in their
			// own views whatever their order in the list.
			for (ResidenceFiles residenceFiles : files) {
				if (residenceFiles.getFileType() == FileTypeConst.IDCARD_FRONT.getCode()) {
					MyLog.e(residenceFiles.getFileUrl());
					Glide.with(this).load(residenceFiles.getFileUrl()).into(ivIdentity);
				}
				if (residenceFiles.getFileType() == FileTypeConst.FACE.getCode()) {
					Glide.with(this).load(residenceFiles.getFileUrl()).into(ivFace);
				}
			}
			ResidenceRecord record = ZApp.getInstance().residenceExtendValue.getRecord();
			llInfor.setVisibility(View.VISIBLE);
			btnNext.setVisibility(View.GONE);
			tvName.setText(record.getName());
			tvSex.setText(record.getSex());
			// SimpleDateFormat formats in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(record.getBirthday());
			tvDate.setText(sdf.format(date));
			tvNumber.setText(record.getIdcard());
			tvAddress.setText(record.getAddress());
		} else if (userInfo.getAuthFlag() == 2 && userInfo.getFiles().size() > 1) {
			// The order of the two saved files is not fixed. If the first name contains
			// IDCARD_FRONT, index 0 is the ID card and index 1 the face. Otherwise the two are
			// swapped.
			if (userInfo.getFiles().get(0).getName().contains("IDCARD_FRONT")) {
				// Until onResourceReady runs, fileIdentityInfo and fileFace stay null, so tapping
				// next before both downloads finish shows the missing-photo toast. Each callback
				// saves the downloaded image under its fixed kind name and replaces the matching
				// FileInput.
				Glide.with(this).load(userInfo.getFiles().get(0).getUrl()).into(new GlideDrawableImageViewTarget(ivIdentity) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						super.onResourceReady(resource, animation);
						ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regResidenceExtendIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
						fileIdentityInfo = new File(regResidenceExtendIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
						if (MaterialInput1 != null) {
							files.remove(MaterialInput1);
						}
						MaterialInput1 = new PostFormBuilder.FileInput("files", fileIdentityInfo.getName(), fileIdentityInfo);
						files.add(MaterialInput1);
					}
				});
				Glide.with(this).load(userInfo.getFiles().get(1).getUrl()).into(new GlideDrawableImageViewTarget(ivFace) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						super.onResourceReady(resource, animation);
						ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regResidenceExtendIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
						fileFace = new File(regResidenceExtendIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
						if (MaterialInput2 != null) {
							files.remove(MaterialInput2);
						}
						MaterialInput2 = new PostFormBuilder.FileInput("files", fileFace.getName(), fileFace);
						files.add(MaterialInput2);
					}
				});
			} else {
				Glide.with(this).load(userInfo.getFiles().get(1).getUrl()).into(new GlideDrawableImageViewTarget(ivIdentity) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						super.onResourceReady(resource, animation);
						ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regResidenceExtendIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
						fileIdentityInfo = new File(regResidenceExtendIdentityInfo, FileTypeConst.IDCARD_FRONT.name() + ".jpg");
						if (MaterialInput1 != null) {
							files.remove(MaterialInput1);
						}
						MaterialInput1 = new PostFormBuilder.FileInput("files", fileIdentityInfo.getName(), fileIdentityInfo);
						files.add(MaterialInput1);
					}
				});
				Glide.with(this).load(userInfo.getFiles().get(0).getUrl()).into(new GlideDrawableImageViewTarget(ivFace) {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
						super.onResourceReady(resource, animation);
						ImageUtil.saveBitmap(ImageUtil.drawableToBitmap(resource), regResidenceExtendIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
						fileFace = new File(regResidenceExtendIdentityInfo, FileTypeConst.FACE.name() + ".jpg");
						if (MaterialInput2 != null) {
							files.remove(MaterialInput2);
						}
						MaterialInput2 = new PostFormBuilder.FileInput("files", fileFace.getName(), fileFace);
						files.add(MaterialInput2);
					}
				});
			}
			// Upload fields come from the user info here, not from a scan; idCard needs at least
			// 14 characters for the date slicing, and this path has no length check of its own.
			llInfor.setVisibility(View.VISIBLE);
			tvName.setText(userInfo.getName());
			name = userInfo.getName();
			tvNumber.setText(userInfo.getIdcard());
			idCard = userInfo.getIdcard();
			tvSex.setText(userInfo.getGender());
			sex = userInfo.getGender();
			tvDate.setText(idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14));
			tvAddress.setText(userInfo.getAddress());
			nativePlace = userInfo.getAddress();
			// Only next gets a listener in this mode, so taps on the prefilled photos do nothing.
			btnNext.setOnClickListener(this);
		} else {
			// Editable mode: the photo views and next all respond, and onClick routes each tap by
			// view id.
			ivIdentity.setOnClickListener(this);
			ivFace.setOnClickListener(this);
			btnNext.setOnClickListener(this);
		}
	}
}
