/*
 * Shows the device's external video library as a selectable list and returns the chosen videos to
 * the calling activity. A CursorLoader queries MediaStore newest-first, and onLoadFinished refills
 * the shared models list that VideoAdapter renders. Item clicks toggle each MediaModel's status
 * and keep resultList, resultListFilePath and totalByteSize in step. The finish button sends both
 * lists back as the activity result; the play icon opens a video in an external viewer. Picasso
 * thumbnail loads tagged with the application instance are paused while the list flings.
 */
package com.alnonor.im.media;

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
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.frag.BaseFragment;
import com.alnonor.im.tool.USDCard;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VideoSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Running sum of byteSize over the selected models; forced back to 0 whenever the selection
     * becomes empty.
     */
    protected long totalByteSize;
    protected ListView mListView;
    protected ArrayAdapter<MediaModel> adapter;
    /**
     * The same list instance backs VideoAdapter through its super constructor, so changes here
     * must be followed by notifyDataSetChanged.
     */
    protected List<MediaModel> models = new ArrayList<>();

    /**
     * Content URIs of selected videos; this list's size is checked against maxCount and is the key
     * getView uses to restore selection marks.
     */
    protected ArrayList<String> resultList = new ArrayList<>();
    /**
     * File paths of the same selections, added and removed in step with resultList so both lists
     * keep the same order.
     */
    protected ArrayList<String> resultListFilePath = new ArrayList<>();

    protected TextView select_size;
    protected Button btn_finish;

    /**
     * 最多可选视频数，默认是1
     */
    private int maxCount = 1;

    /**
     * Intent extra keys: PATH carries file paths and VIDEO carries content URIs.
     */
    public static final String PATH = "path";
    public static final String VIDEO = "video";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_select, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listview);
        select_size = (TextView) view.findViewById(R.id.select_size);
        btn_finish = (Button) view.findViewById(R.id.btn_finish);
        // The fragment is the click listener; onClick dispatches on the view id.
        btn_finish.setOnClickListener(this);
        btn_finish.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTopbar_title.setText("视频选择");
        mListView.setOnItemClickListener(this);

        // adapter数据初始化
        initListAndAdapter();
    }

    public void initListAndAdapter() {
        mListView.setOnScrollListener(this);
        // Loader id 0; initLoader reuses an existing loader with that id instead of querying
        // again.
        getActivity().getSupportLoaderManager().initLoader(0, null, mLoaderCallback);
        adapter = new VideoAdapter(getActivity(), 0);
        mListView.setAdapter(adapter);// 设置listview的适配器
    }

    /** 系统查询的键值 */
    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Order matters: onLoadFinished reads columns by index here (0 path, 1 name, 2 date taken,
        // 3 id), and the sort order uses index 2.
        private final String[] VIDEO_PROJECTION = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DATE_TAKEN,
                MediaStore.Video.Media._ID,
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            
            // No selection, so every external video is returned, newest DATE_TAKEN first.
            CursorLoader cursorLoader = new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, VIDEO_PROJECTION, null, null, VIDEO_PROJECTION[2] + " DESC");
            return cursorLoader;
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

            if (data != null) {
                int count = data.getCount();
                // A null or empty cursor leaves the previous models untouched; the count check
                // also guarantees moveToFirst lands on a row before the do-while reads it.
                if (count > 0) {
                    models.clear();

                    data.moveToFirst();
                    do {
                        String path = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[0]));
                        String name = data.getString(data.getColumnIndexOrThrow(VIDEO_PROJECTION[1]));
                        long dateTime = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[2]));
                        long id = data.getLong(data.getColumnIndexOrThrow(VIDEO_PROJECTION[3]));
                        MediaModel mediaModel = new MediaModel(path, name, dateTime);
                        mediaModel.id = id;
                        // For id 42 this yields EXTERNAL_CONTENT_URI + "/42". This string is the
                        // identity stored in resultList.
                        mediaModel.contentpath = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + id;
                        models.add(mediaModel);

                    } while (data.moveToNext());

                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }


    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes models directly.
        MediaModel mediaModel = models.get(position);

        if (mediaModel.status) {
            // Removes by String value, not by index.
            resultList.remove(mediaModel.contentpath);
            resultListFilePath.remove(mediaModel.path);
            totalByteSize -= mediaModel.byteSize;
        } else {
            // The cap is checked only when adding. With maxCount 1, a second pick shows the toast
            // and returns before any state changes.
            if (resultList.size() >= maxCount) {
                Toast.makeText(getActivity(), "最多选择" + maxCount + "个视频", Toast.LENGTH_SHORT).show();
                return;
            }
            resultList.add(mediaModel.contentpath);
            resultListFilePath.add(mediaModel.path);
            totalByteSize += mediaModel.byteSize;
        }
        // Flipped only after the lists are updated, so the early return leaves status false.
        mediaModel.status = !mediaModel.status;

        if (resultList.size() <= 0) {
            select_size.setText("已选0B");
            totalByteSize = 0;
        }else{
            select_size.setText("已选" + USDCard.getFormatSize(totalByteSize));
        }
        // Enabled only while at least one video is chosen; the label shows the count, e.g. one
        // selection gives "发送(1)".
        btn_finish.setEnabled(resultList.size() > 0);
        btn_finish.setText("发送(" + resultList.size() + ")");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Picasso picasso = Picasso.with(ZApp.getInstance());
        // Loads resume when idle or during touch scrolling and pause only while flinging; getView
        // tags every thumbnail request with the same application instance.
        if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            picasso.resumeTag(ZApp.getInstance());
        } else {
            picasso.pauseTag(ZApp.getInstance());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            // The tag is the row position stored by getView on each bind.
            File file = new File(models.get((Integer) v.getTag()).path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "video/*");
            startActivity(intent);

        } else if (id == R.id.btn_finish) {
            selectOK();

        } else {
            // Any other id falls through to BaseFragment.
            super.onClick(v);
        }
    }

    protected void selectOK() {
        final Intent intent = new Intent();

        // Both arrays follow selection order, so entry i of VIDEO and entry i of PATH describe the
        // same video.
        String[] results = new String[resultList.size()];
        resultList.toArray(results);
        intent.putExtra(VIDEO, results);
        results = new String[resultListFilePath.size()];
        resultListFilePath.toArray(results);
        intent.putExtra(PATH, results);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    /**
     * Caches a row's child views; stored as the row view's tag so recycled rows skip findViewById.
     */
    protected class ViewHolder {
        ImageView img_video;
        ImageView iv_selected;
        ImageView iv_play;
        TextView tv_name; // 视频的文件名
        TextView tv_size; // 视频大小
        TextView tv_time; // 视频的拍摄时间
    }

    public class VideoAdapter extends ArrayAdapter<MediaModel> {
        /**
         * Formats the capture time as eight date digits, a space, then hours, minutes and seconds.
         */
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
        /**
         * 60dp in pixels, e.g. 120px at density 2.0; thumbnails are resized to this square and
         * center-cropped.
         */
        int sizepic = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getContext().getResources().getDisplayMetrics());

        public VideoAdapter(Context context, int textViewResourceId) {
            // Hands the shared models list to ArrayAdapter so its count follows that list;
            // resource id 0 is never inflated because getView inflates its own layout.
            super(context, textViewResourceId, models);
        }

        @Override
        public MediaModel getItem(int position) {
            return models.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view;
            ViewHolder viewHolder;
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.video_item, null);
                viewHolder = new ViewHolder();
                viewHolder.img_video = (ImageView) view.findViewById(R.id.img_video);
                viewHolder.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.tv_size = (TextView) view.findViewById(R.id.tv_size);
                viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
                viewHolder.iv_play = (ImageView) view.findViewById(R.id.iv_play);
                viewHolder.iv_play.setOnClickListener(VideoSelectFragment.this);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Set on every bind because a recycled row can now show a different position.
            viewHolder.iv_play.setTag(position);

            MediaModel mediaModel = getItem(position);

            // Only ever sets status to true here; clearing it happens only in onItemClick.
            if (resultList.contains(mediaModel.contentpath)) {
                mediaModel.status = true;
            }

            viewHolder.iv_selected.setImageResource(mediaModel.status ? R.drawable.circle_selected : R.drawable.circle_unselect);
            viewHolder.tv_name.setText(mediaModel.name);
            viewHolder.tv_size.setText(mediaModel.size);
            viewHolder.tv_time.setText(sdf.format(new Date(mediaModel.time)));

            String path = MediaStore.Video.Media.EXTERNAL_CONTENT_URI + "/" + getItem(position).id;
            // The application-instance tag lets onScrollStateChanged pause and resume these loads;
            // the placeholder shows until the thumbnail arrives.
            Picasso.with(ZApp.getInstance()).load(path).tag(ZApp.getInstance())
                    .placeholder(R.drawable.video_wait).resize(sizepic, sizepic).centerCrop().into(viewHolder.img_video);
            return view;
        }
    }
}
