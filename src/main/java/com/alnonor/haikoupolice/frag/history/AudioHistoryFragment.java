/*
 * Lists audio files for picking and upload. onActivityCreated shows a progress dialog and saves
 * the app's job id, and initListAndAdapter starts a MediaStore loader over external audio. Each
 * time loading finishes, models is rebuilt from the .amr files in the "audios" directory plus
 * every MediaStore audio row not already in the list, then sorted and pushed to the adapter. A
 * runnable posted to the handler dismisses the dialog one second later. Tapping a row's play icon
 * opens the file in an external player, and the finish button uploads the base class's resultList.
 */
package com.alnonor.haikoupolice.frag.history;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.view.DProgressFragment;
import com.alnonor.haikoupolice.view.selector_video.MediaModel;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class AudioHistoryFragment extends BaseHistoryFragment implements
		AdapterView.OnItemClickListener, Runnable {
	/**
	 * run() is posted here with a delay, on the looper of the thread that constructed the
	 * fragment.
	 */
	Handler handler = new Handler();

	DProgressFragment loadProgressFragment;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        jobid_tj = ZApp.getInstance().jobId;

		// The dialog instance is reused if it already exists.
		if (loadProgressFragment == null)
			loadProgressFragment = DProgressFragment.newInstance(null);
		loadProgressFragment.show(getFragmentManager(), "audioHistory");
	}

	@Override
	public void initListAndAdapter() {
		// Loader id 0 on the activity's loader manager; its results arrive in
		// mLoaderCallback.onLoadFinished.
		getActivity().getSupportLoaderManager().initLoader(0, null,
				mLoaderCallback);
		// The adapter wraps the models list itself, so the clear-and-refill in onLoadFinished
		// followed by notifyDataSetChanged is enough to refresh the rows.
		adapter = new AudioHistoryAdapter(getActivity(), 0);
		mListView.setAdapter(adapter);
	}

	public void initData() {
		File file = new File(SdcardUtitls.getPath("audios"));
		if (file.exists()) {
			// Only names ending in ".amr" are kept, and these entries get a time of 0.
			File[] listFiles = file.listFiles(new FileFilter() {

				@Override
				public boolean accept(File pathname) {
					return pathname.getName().endsWith(".amr");
				}
			});
			for (File f : listFiles) {
				MediaModel bean = new MediaModel(f.getAbsolutePath(),
						f.getName(), 0);
				models.add(bean);

			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_play:
			// The tag is the row position set in getView, so it indexes models directly.
			int tag = (Integer) v.getTag();
			File file = new File(models.get(tag).path);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "audio/*");
			startActivity(intent);
			break;
		case R.id.btn_finish:
			// Uploads the base class's resultList with the job id captured in onActivityCreated.
			super.onUpload(jobid_tj,resultList);
			break;
		}

	}

	private String jobid_tj;

	@Override
	public void run() {
		// The delayed call can arrive after the dialog is no longer added, so dismiss runs only
		// while it is.
		if (loadProgressFragment.isAdded())
			loadProgressFragment.dismiss();
	}

	class AudioHistoryAdapter extends ArrayAdapter<MediaModel> {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
				Locale.CHINA);

		public AudioHistoryAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId, models);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// The play listener is attached once per inflated view, but the position tag is
			// refreshed on every bind so recycled rows point at the right model.
			if (convertView == null) {

				view = LayoutInflater.from(getContext()).inflate(
						R.layout.video_item, null);

				holder = new ViewHolder();
				holder.img_video = (ImageView) view
						.findViewById(R.id.img_video);
				holder.img_video.setImageResource(R.drawable.audio_info);

				holder.iv_selected = (ImageView) view
						.findViewById(R.id.iv_selected);

				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);

				holder.tv_size = (TextView) view.findViewById(R.id.tv_size);
				holder.tv_time = (TextView) view.findViewById(R.id.tv_time);

				holder.iv_play = (ImageView) view.findViewById(R.id.iv_play);
				holder.iv_play.setOnClickListener(AudioHistoryFragment.this);
				view.setTag(holder);

			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.iv_play.setTag(position);

			MediaModel bean = getItem(position);
			// The selection circle reflects bean.status.
			holder.iv_selected
					.setImageResource(bean.status ? R.drawable.circle_selected
							: R.drawable.circle_unselect);
			holder.tv_name.setText(bean.name);
			holder.tv_size.setText(bean.size);
			holder.tv_time.setText(sdf.format(bean.time));
			return view;
		}

	}

	private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
		// The index comments match the reads below. MediaStore.Video.Media._ID names the same
		// "_id" column as the audio table.
		private final String[] AUDIO_PROJECTION = {
				MediaStore.Audio.Media.DATA, // 0
				MediaStore.Audio.Media.DISPLAY_NAME, // 1
				MediaStore.Audio.Media.DATE_ADDED, // 2
				MediaStore.Video.Media._ID,// 3
		};

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			// With no selection, every external audio row is returned, newest DATE_ADDED first.
			CursorLoader audioLoader = new CursorLoader(
					getActivity(),
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					AUDIO_PROJECTION,
					null, // Return all audio files for
							// now
					null,
					AUDIO_PROJECTION[2] + " DESC");
			return audioLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// The dialog dismissal is scheduled 1000 ms later whether or not any data arrived.
			handler.postDelayed(AudioHistoryFragment.this, 1000);
			models.clear();
			// The .amr files are added first; a MediaStore row is then skipped when models already
			// holds an entry equal to it under MediaModel's equals.
			initData();
			if (data != null) {
				final int count = data.getCount();
				if (count > 0) {
					data.moveToFirst();
					do {
						final String file = data.getString(data
								.getColumnIndexOrThrow(AUDIO_PROJECTION[0]));
						final String name = data.getString(data
								.getColumnIndexOrThrow(AUDIO_PROJECTION[1]));
						final long added = data.getLong(data
								.getColumnIndexOrThrow(AUDIO_PROJECTION[2]));

						MediaModel bean = new MediaModel(file, name, added);

						if (!models.contains(bean)) {
							models.add(bean);
						}
					} while (data.moveToNext());

					// Times are compared as decimal strings in reverse, so 9 sorts ahead of 10
					// because '9' > '1'. The order is numeric only when all times have the same
					// number of digits. With no cursor rows no sort happens, and the .amr files
					// stay in directory-listing order.
					Collections.sort(models, new Comparator<MediaModel>() {
						@Override
						public int compare(MediaModel object1,
										   MediaModel object2) {
							return (object2.time + "").compareTo((object1.time)
									+ "");
						}
					});
				}
			}
			// Runs on every load, so an empty cursor still shows the .amr entries.
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
		}

	};
}
