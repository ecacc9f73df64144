package com.alnonor.im.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * Picks images from the media store, newest first. With the extra "select_count_mode" 0 a tap
 * returns that one path as "select_result"; otherwise up to MAX_COUNT images are ticked and
 * returned as the String[] "SEL_IMG". A long press previews the list in ImageDetailActivity.
 * Uses the video picker's layouts (video_select, video_item) with the play button hidden.
 */
public class ImageSelectFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public static final int MAX_COUNT = 9;
    private static final int PREVIEW_REQUEST = 1;

    protected ListView mListView;
    protected ImageAdapter adapter;
    protected List<Image> images = new ArrayList<>();
    protected ArrayList<String> resultList = new ArrayList<>();
    protected TextView select_size;
    protected Button btn_finish;
    private boolean single;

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
        btn_finish.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        single = getActivity().getIntent().getIntExtra("select_count_mode", 1) == 0;
        mTopbar_title.setText("图片选择");
        if (single) {
            btn_finish.setVisibility(View.GONE);
            select_size.setVisibility(View.GONE);
        }
        updateFooter();
        adapter = new ImageAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnItemLongClickListener(this);
        getActivity().getSupportLoaderManager().initLoader(1, null, mLoaderCallback);
    }

    private LoaderManager.LoaderCallbacks<Cursor> mLoaderCallback = new LoaderManager.LoaderCallbacks<Cursor>() {

        private final String[] IMAGE_PROJECTION = {
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED,
        };

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            return new CursorLoader(getActivity(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    IMAGE_PROJECTION, null, null, IMAGE_PROJECTION[2] + " DESC");
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            if (data == null || !data.moveToFirst())
                return;
            images.clear();
            do {
                String path = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[0]));
                String name = data.getString(data.getColumnIndexOrThrow(IMAGE_PROJECTION[1]));
                long time = data.getLong(data.getColumnIndexOrThrow(IMAGE_PROJECTION[2])) * 1000;
                if (path != null && new File(path).exists())
                    images.add(new Image(path, name, time));
            } while (data.moveToNext());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = images.get(position).path;
        if (single) {
            Intent intent = new Intent();
            intent.putExtra("select_result", path);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
            return;
        }
        if (resultList.contains(path)) {
            resultList.remove(path);
        } else if (resultList.size() >= MAX_COUNT) {
            Toast.makeText(getActivity(), "最多选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            resultList.add(path);
        }
        updateFooter();
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> all = new ArrayList<>();
        for (Image image : images)
            all.add(image.path);
        Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
        intent.putStringArrayListExtra("SEL_IMG", resultList);
        intent.putStringArrayListExtra("ALL_IMG", all);
        intent.putExtra("CURRENT", position);
        startActivityForResult(intent, PREVIEW_REQUEST);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PREVIEW_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> selected = data.getStringArrayListExtra("SEL_IMG");
            if (selected != null) {
                resultList.clear();
                resultList.addAll(selected);
            }
            if (data.getBooleanExtra("done", false)) {
                selectOK();
                return;
            }
            updateFooter();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            selectOK();
        } else {
            super.onClick(v);
        }
    }

    private void updateFooter() {
        long total = 0;
        for (String path : resultList)
            total += new File(path).length();
        select_size.setText("已选" + USDCard.getFormatSize(total));
        btn_finish.setEnabled(resultList.size() > 0);
        btn_finish.setText("发送(" + resultList.size() + ")");
    }

    protected void selectOK() {
        Intent intent = new Intent();
        intent.putExtra("SEL_IMG", resultList.toArray(new String[resultList.size()]));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    protected class ImageAdapter extends ArrayAdapter<Image> {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
        int sizepic = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getContext().getResources().getDisplayMetrics());

        ImageAdapter(Context context) {
            super(context, 0, images);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.video_item, parent, false);
                view.findViewById(R.id.iv_play).setVisibility(View.GONE);
            }
            Image image = images.get(position);
            File file = new File(image.path);
            ((ImageView) view.findViewById(R.id.iv_selected)).setImageResource(
                    resultList.contains(image.path) ? R.drawable.circle_selected : R.drawable.circle_unselect);
            view.findViewById(R.id.iv_selected).setVisibility(single ? View.GONE : View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_name)).setText(image.name);
            ((TextView) view.findViewById(R.id.tv_size)).setText(USDCard.getFormatSize(file.length()));
            ((TextView) view.findViewById(R.id.tv_time)).setText(sdf.format(new Date(image.time)));
            Picasso.with(ZApp.getInstance()).load(file).placeholder(R.drawable.video_wait)
                    .resize(sizepic, sizepic).centerCrop().into((ImageView) view.findViewById(R.id.img_video));
            return view;
        }
    }
}
