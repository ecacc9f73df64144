/*
 * Builds the list of text items for the history screen. It takes the text records stored in the
 * database for the current account, then adds the .txt, .doc and .pdf files found anywhere under
 * the sdcard download directory. Each item becomes a MediaModel tagged WORD, DOC or PDF and is
 * appended to the inherited models list, which WordsHistoryAdapter displays directly. Tapping a
 * row's play icon either shows the item in a DInfoFragment dialog or opens the file in an external
 * viewer. The finish button writes resultList into one timestamped txt file and passes its path to
 * onUpload.
 */
package com.alnonor.haikoupolice.frag.history;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.DBWordsBean;
import com.alnonor.haikoupolice.db.BrorecDBHelper;
import com.alnonor.haikoupolice.db.DaoWords;
import com.alnonor.haikoupolice.utils.DialogUtils;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.view.DInfoFragment;
import com.alnonor.haikoupolice.view.selector_video.MediaModel;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 历史记录－>文字整理
 * onClick中：查看对应内容详情 或 上传
 * upload中：将内容写入txt文件，并调用onUpload
 */
public class WordsHistoryFragment extends BaseHistoryFragment {
	/**
	 * fileType tags stored on MediaModel; getFile, MyOnClickListener and the adapter branch on
	 * them.
	 */
	public static final int DOC = 0x0005; // 文档（WORD+PDF）
	public static final int PDF = 0x0006; // 文档（WORD+PDF）
	public static final int WORD = 0x0004;

	/**
	 * Last file written by upload; its path is read after the write succeeds.
	 */
	private File file;

	@Override
	public void initListAndAdapter() {
		// models must be filled before the adapter is built, because the adapter wraps that same
		// list.
		initData();
		adapter = new WordsHistoryAdapter(getActivity(), 0);
		mListView.setAdapter(adapter);
	}

	// 从DB读取文字记录，并扫描sdcard中download目录下的文件
	public void initData() {
		// The dialog covers the whole database read and disk scan, which run on the calling
		// thread, and is removed at the end of initData.
		DialogUtils.showDialogSafe(getActivity(), R.layout.custom_progress_dialog);
		try {
			// Any exception here is swallowed, so database rows added before the failure stay and
			// the disk scan still runs.
			DaoWords daoWords = (DaoWords) BrorecDBHelper.getInstance().getDao(
					DBWordsBean.class);
			List<DBWordsBean> beans = daoWords.queryAllByTime(ZApp.getInstance().account);
			for (DBWordsBean bean : beans) {
				MediaModel model = new MediaModel();
				model.path = bean.content;
				model.time = bean.time;
				// This is the character count of the text, not a byte count: "abc" gives 3.
				model.byteSize = bean.content.length();
				model.size = SdcardUtitls.getFormatSize(model.byteSize);
				model.fileType = WORD;

				models.add(model);
			}
		} catch (Exception ex) {
		}

		File file = new File(SdcardUtitls.getSDCardPath() + "download" + File.separator);
		// listFiles returns null if the directory is missing or unreadable; getFile accepts that
		// null.
		File[] files = file.listFiles();// 获取sdcard中download目录下所有文件

		getFile(files);// 递归遍历目录下的文件

		DialogUtils.removeDialogData(getActivity(), R.layout.custom_progress_dialog);
	}

	// 扫描指定目录的文件，并将txt、doc、pdf类型的文件赋给MediaModel实体
	public void getFile(File[] files) {
		// Covers both the top-level call and each recursive call on a subdirectory.
		if (files != null) {// 判断目录下是否有文件
			for (File file : files) {
				if (file.isDirectory()) {// 判断是文件还是文件夹
					getFile(file.listFiles()); // 递归
				} else {
					String fileName = file.getName();
					// 判断是否为txt、doc、pdf结尾
					if (file.getName().toString().endsWith(".txt")
							|| file.getName().toString().endsWith(".doc")
							|| file.getName().toString().endsWith(".pdf")) {

						MediaModel model = new MediaModel();
						model.path = file.getAbsolutePath();
						// Scanned files carry -1 instead of a stored timestamp; the adapter
						// formats it like any other time.
						model.time = -1;
						model.byteSize = file.length();
						model.size = SdcardUtitls.getFormatSize(model.byteSize);

						// The filter above already limits the name to three endings, so anything
						// not ending in txt or doc is a .pdf.
						model.fileType = fileName.endsWith("txt") ? WORD
								: fileName.endsWith("doc") ? DOC : PDF;

						models.add(model);
					}
				}
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_play:
				// The row position comes from the tag that getView sets on iv_play.
				DInfoFragment.newInstance("", "内容详情",
						models.get((Integer) view.getTag()).path).show(
						getFragmentManager(), "words");
				break;
			case R.id.btn_finish:
				upload();
				break;
		}
	}

	// 按文件类型查看内容或打开文档
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * This initial value is always replaced by the constructor argument.
		 */
		MediaModel model = new MediaModel();

		public MyOnClickListener(MediaModel model) {
			this.model = model;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.iv_play:
					// WORD covers database records, whose path holds the text, and scanned .txt
					// files, whose path is the file location.
					if (model.fileType == WORD) {
						DInfoFragment.newInstance("", "内容详情",
								models.get((Integer) v.getTag()).path).show(
								getFragmentManager(), "words");
					} else if (model.fileType == DOC) {
						// 打开doc文件
						String filepath_doc = model.path;
						File file_doc = new File(filepath_doc);
						Intent mIntent_doc = new Intent("android.intent.action.VIEW");
						mIntent_doc.addCategory("android.intent.category.DEFAULT");
						// NEW_TASK lets the viewer start in its own task. If no app handles the
						// type, the catch below prints the exception.
						mIntent_doc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri_doc = Uri.fromFile(file_doc);
						mIntent_doc.setDataAndType(uri_doc, "application/msword");
						try {
							startActivity(mIntent_doc);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (model.fileType == PDF) {
						// 打开pdf文件
						String filepath_doc = model.path;
						File file_doc = new File(filepath_doc);
						Intent mIntent_doc = new Intent("android.intent.action.VIEW");
						mIntent_doc.addCategory("android.intent.category.DEFAULT");
						mIntent_doc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						Uri uri_doc = Uri.fromFile(file_doc);
						mIntent_doc.setDataAndType(uri_doc, "application/pdf");
						try {
							startActivity(mIntent_doc);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				case R.id.btn_finish:
					upload();
					break;
			}
		}
	}

	// 上传选中记录：将记录内容写入新的txt中，并把该txt的路径传递给Upload方法
	private void upload() {
		String dir = SdcardUtitls.getPath("words");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
		try {
			// The file is named after the current time to the second. Two uploads in the same
			// second get the same name, and the second write overwrites the first.
			file = new File(dir, sdf.format(new Date()) + ".txt");
			FileOutputStream out = new FileOutputStream(file);
			try {
				for (int i = 0, size = resultList.size(); i < size; i++) {
					// Each entry is encoded with the platform default charset and followed by a
					// blank line: entries "a" and "b" give "a\r\n\r\nb\r\n\r\n".
					out.write(resultList.get(i).getBytes());
					out.write("\r\n\r\n".getBytes());
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Returning here keeps onUpload from being called when the file could not be written.
			return;
		}

		super.onUpload(file.getAbsolutePath());
	}

	@Override
	public void onResult(String findString) {
		super.onResult(findString);
	}

	// 文字记录列表适配器，与ListView绑定
	public class WordsHistoryAdapter extends ArrayAdapter<MediaModel> {
		private MediaModel model;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);

		public WordsHistoryAdapter(Context context, int textViewResourceId) {
			// Passes models, so changes to that list show up after the adapter is notified. The
			// resource id 0 is never used, because getView inflates its own layout.
			super(context, textViewResourceId, models);

		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final ViewHolder viewHolder;
			// The default icon is set only when a row is inflated; recycled rows keep it. The
			// click listener is set on every bind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.video_item, null);
				viewHolder = new ViewHolder();
				viewHolder.img_video = (ImageView) convertView
						.findViewById(R.id.img_video);

				viewHolder.img_video.setImageResource(R.drawable.words_pic);
				viewHolder.iv_selected = (ImageView) convertView
						.findViewById(R.id.iv_selected);

				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				viewHolder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				viewHolder.iv_play.setImageResource(R.drawable.words);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position is refreshed on every bind because recycled rows carry a stale tag.
			viewHolder.iv_play.setTag(position);
			model = getItem(position);
			// Clicks go to MyOnClickListener, which shows text records and opens doc and pdf files.
			viewHolder.iv_play.setOnClickListener(new MyOnClickListener(model));
			// The model's status flag decides which selection circle is shown.
			viewHolder.iv_selected
					.setImageResource(model.status ? R.drawable.circle_selected
							: R.drawable.circle_unselect);

			// The type icon replaces the default one set when the row was inflated.
			if (getItem(position).fileType == WORD) {
				viewHolder.img_video.setImageResource(R.drawable.words_pic);
			} else if (getItem(position).fileType == DOC) {
				viewHolder.img_video.setImageResource(R.drawable.wordhistory_doc);
			} else if (getItem(position).fileType == PDF) {
				viewHolder.img_video.setImageResource(R.drawable.wordhistory_pdf);
			}
			viewHolder.tv_name.setText(model.path);
			viewHolder.tv_size.setText(model.size);
			// time is in milliseconds since the epoch, or -1 for scanned files.
			viewHolder.tv_time.setText(sdf.format(model.time));
			return convertView;
		}
	}
}
