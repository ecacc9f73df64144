/*
 * Lets the user pick videos from the device media store and upload them through the base class.
 * initListAndAdapter starts a cursor loader whose rows, newest first, become MediaModel entries in
 * the shared models list. VideoAdapter draws each entry with its tick state, size, time and a
 * thumbnail loaded off the UI thread. The play icon opens a video in an external player, and the
 * finish button uploads resultList to the job id read when the list was set up.
 */
package com.alnonor.haikoupolice.frag.history;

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
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.DensityUtils;
import com.alnonor.haikoupolice.view.selector_video.MediaAsync;
import com.alnonor.haikoupolice.view.selector_video.MediaModel;
import com.alnonor.haikoupolice.view.selector_video.VideoLoadAsync;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MultiVideoSelectorFragment extends BaseHistoryFragment implements
		AbsListView.OnScrollListener {

	/**
	 * Hides the base field of the same name; set in initListAndAdapter and used for the multi-file
	 * upload.
	 */
	private String jobid_tj;

	@Override
	public void initListAndAdapter() {
		mListView.setOnScrollListener(this);
		// Loader id 0 is registered on the activity's LoaderManager, so a loader it already holds
		// under that id is reused.
		getActivity().getSupportLoaderManager().initLoader(0, null,
				mLoaderCallback);
		adapter = new VideoAdapter(getActivity(), 0);
		mListView.setAdapter(adapter);
		jobid_tj = ZApp.getInstance().jobId;
	}

	public VideoAdapter getAdapter() {
		return (VideoAdapter) adapter;
	}

	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
		// Columns read per row; indexes 0 to 2 are read below, and index 2 also sets the sort
		// order.
		private final String[] VIDEO_PROJECTION = {
				MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME,
				MediaStore.Video.Media.DATE_TAKEN,
				MediaStore.Video.Media._ID };

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader cursorLoader = new CursorLoader(getActivity(),
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					VIDEO_PROJECTION, null, null, VIDEO_PROJECTION[2] + " DESC");
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			if (data != null) {
				int count = data.getCount();
				// A null or empty cursor leaves models as it was; a non-empty one replaces it
				// entirely.
				if (count > 0) {
					models.clear();
					data.moveToFirst();
					do {
						String path = data.getString(data
								.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
						String name = data.getString(data
								.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
						long dateTime = data.getLong(data
								.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
						// Built from path, name and date taken only; the size text and byteSize
						// are read later from the model itself.
						MediaModel model = new MediaModel(path, name, dateTime);
						models.add(model);
					} while (data.moveToNext());
					adapter.notifyDataSetChanged();
				}

			}
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	public class VideoAdapter extends ArrayAdapter<MediaModel> {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
				Locale.CHINA);
		/**
		 * Thumbnail edge of 60 dp converted to pixels for VideoLoadAsync.
		 */
		int sizepic = DensityUtils.dp2px(getContext(), 60);

		public VideoAdapter(Context context, int textViewResourceId) {
			// Backed by the base class's models list, so loader results appear after
			// notifyDataSetChanged.
			super(context, textViewResourceId, models);
		}

		@Override
		public MediaModel getItem(int position) {
			return models.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.video_item, null);

				holder = new ViewHolder();

				holder.iv_selected = (ImageView) convertView
						.findViewById(R.id.iv_selected);
				holder.img_video = (ImageView) convertView
						.findViewById(R.id.img_video);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_size = (TextView) convertView
						.findViewById(R.id.tv_size);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.iv_play = (ImageView) convertView
						.findViewById(R.id.iv_play);
				holder.iv_play.setOnClickListener(MultiVideoSelectorFragment.this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The play icon carries its row position so onClick can find the model; it is reset on
			// every bind because rows are reused.
			holder.iv_play.setTag(position);
			MediaModel model = getItem(position);

			// Re-ticks a model whose path is already selected, keeping the icon in step with
			// resultList after models is rebuilt.
			if(resultList.contains(model.path))
				model.status=true;
			holder.iv_selected.setImageResource(model.status ? R.drawable.circle_selected: R.drawable.circle_unselect);

			holder.tv_name.setText(model.name);
			holder.tv_size.setText(model.size);
			holder.tv_time.setText(sdf.format(new Date(model.time)));
			// A new thumbnail task starts on every bind, running on MediaAsync's thread pool with
			// the model's path.
			new VideoLoadAsync(MultiVideoSelectorFragment.this, holder.img_video, false, sizepic)
					.executeOnExecutor(MediaAsync.THREAD_POOL_EXECUTOR,
							getItem(position).path);
			return convertView;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Rows are redrawn when scrolling settles or follows a touch, but not during a fling.
		if (view == mListView && scrollState != SCROLL_STATE_FLING)
			adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id==R.id.iv_play){
			File file = new File(models.get(((Integer) v.getTag()).intValue()).path);
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		}else if(id==R.id.btn_finish){
			// Sends the whole selection to this fragment's job id.
			super.onUpload(jobid_tj, resultList);
		}
	}

}
