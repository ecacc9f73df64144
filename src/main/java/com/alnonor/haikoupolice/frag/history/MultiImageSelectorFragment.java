/*
 * Fills the base history list with MediaStore images and limits the selection. initListAndAdapter
 * reads the activity's arguments, seeds the shared resultList and totalByteSize from preselected
 * paths, starts the loader and binds ImageAdapter over the shared models list. Clicks are checked
 * against the limit before the base class handles them, and the send button returns the paths as
 * the activity result before the base upload runs.
 */
package com.alnonor.haikoupolice.frag.history;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.utils.DensityUtils;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.view.selector_video.MediaAsync;
import com.alnonor.haikoupolice.view.selector_video.MediaModel;
import com.alnonor.haikoupolice.view.selector_video.VideoLoadAsync;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 相册图片列表（新的在前），可多选；发送时把所选路径作为结果交给启动方，并上传到事件
 */
public class MultiImageSelectorFragment extends BaseHistoryFragment {
	/**
	 * 1 in single mode, else the requested count.
	 */
	private int maxCount;
	private String jobid_tj;

	@Override
	public void initListAndAdapter() {
		Bundle args = getArguments();
		maxCount = args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_MODE) == MultiImageSelectorActivity.MODE_SINGLE
				? 1 : args.getInt(MultiImageSelectorActivity.EXTRA_SELECT_COUNT);
		jobid_tj = args.getString(MultiImageSelectorActivity.EXTRA_JOB_ID);
		ArrayList<String> defaults = args.getStringArrayList(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST);
		// Null when the launcher gave no preselection.
		if (defaults != null) {
			for (String path : defaults) {
				// Skips duplicates so each file counts only once in totalByteSize.
				if (!resultList.contains(path)) {
					resultList.add(path);
					// File.length gives 0 for a missing file, so a stale path adds nothing.
					totalByteSize += new File(path).length();
				}
			}
		}
		// Shows the size and count before any image has loaded.
		updateSelectState();
		// Loader id 0 on the activity's manager; initLoader reuses a live loader with that id and
		// redelivers its last cursor.
		getActivity().getSupportLoaderManager().initLoader(0, null, mLoaderCallback);
		adapter = new ImageAdapter(getActivity());
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MediaModel model = models.get(position);
		// Only a new pick at the limit is checked; unticking a chosen item always passes through.
		if (!model.status && resultList.size() >= maxCount) {
			// Single mode swaps picks: all ticks and the size are reset before the base class
			// handles the click.
			if (maxCount == 1) {
				// 单选：换成这一张
				for (MediaModel m : models) {
					m.status = false;
				}
				resultList.clear();
				totalByteSize = 0;
			} else {
				// Multi mode at the limit, e.g. a tenth pick with 9 chosen, gives a toast and
				// changes nothing.
				T.showShort("最多选择" + maxCount + "张图片");
				return;
			}
		}
		super.onItemClick(parent, view, position, id);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_play) {
			// The play icon's tag is the row position set in getView.
			File file = new File(models.get((Integer) v.getTag()).path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "image/*");
			startActivity(intent);
		} else if (id == R.id.btn_finish) {
			Intent data = new Intent();
			// A copy, so later changes to resultList leave the returned extra as it was.
			data.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT, new ArrayList<String>(resultList));
			// The result is set before the base upload runs with the event id from the arguments.
			getActivity().setResult(Activity.RESULT_OK, data);
			super.onUpload(jobid_tj, resultList);
		}
	}

	private void updateSelectState() {
		// An empty selection reads 已选0B; otherwise the byte total is formatted.
		btn_size.setText(resultList.size() <= 0 ? "已选0B" : "已选" + SdcardUtitls.getFormatSize(totalByteSize));
		// Send is disabled with nothing chosen, and the label counts picks, e.g. 发送(3).
		btn_finish.setEnabled(resultList.size() > 0);
		btn_finish.setText("发送(" + resultList.size() + ")");
	}

	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
		// Read below by index: 0 path, 1 display name, 2 date added.
		private final String[] IMAGE_PROJECTION = {
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.DATE_ADDED,
				MediaStore.Images.Media._ID};

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// No selection filter; newest first by date added.
			return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[2] + " DESC");
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// A missing or empty cursor leaves the list as it was.
			if (data == null || data.getCount() <= 0) {
				return;
			}
			models.clear();
			data.moveToFirst();
			do {
				String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
				String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
				long dateTime = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2]));
				MediaModel model = new MediaModel(path, name, dateTime);
				// Re-marks the chosen paths, because models is rebuilt on every load.
				model.status = resultList.contains(path);
				models.add(model);
			} while (data.moveToNext());
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}
	};

	private class ImageAdapter extends ArrayAdapter<MediaModel> {
		private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
		private final int sizepic = DensityUtils.dp2px(getContext(), 60);

		ImageAdapter(Context context) {
			// Backed by the shared models list, so refilling that list and notifying is enough.
			super(context, 0, models);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_item, null);
				holder = new ViewHolder();
				holder.iv_selected = (ImageView) convertView.findViewById(R.id.iv_selected);
				holder.img_video = (ImageView) convertView.findViewById(R.id.img_video);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_play = (ImageView) convertView.findViewById(R.id.iv_play);
				// One listener serves every row; onClick finds the row by the tag set below.
				holder.iv_play.setOnClickListener(MultiImageSelectorFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Set on each bind because recycled rows change position.
			holder.iv_play.setTag(position);
			MediaModel model = getItem(position);
			holder.iv_selected.setImageResource(model.status ? R.drawable.circle_selected : R.drawable.circle_unselect);
			holder.tv_name.setText(model.name);
			holder.tv_size.setText(model.size);
			holder.tv_time.setText(sdf.format(new Date(model.time)));
			// Each bind starts a thumbnail task on the shared MediaAsync pool for this row's image
			// view.
			new VideoLoadAsync(MultiImageSelectorFragment.this, holder.img_video, true, sizepic)
					.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR, model.path);
			return convertView;
		}
	}
}
