/*
 * Lists the attachment files of one job event, marks which of them already exist on the device,
 * lets the user pick missing ones to download, and opens each file by its type. getEvents prunes
 * the account's recorded local files on a background thread. It then builds and sorts AdapterItems
 * on the UI thread from the "filelist" intent extra. EventAdapter draws each row from mItems and
 * the shared locals map. getLocalOrCachePath is the lookup shared by the open actions, selection
 * and clearView: a recorded local path first, then a disk-cache file keyed by a hash of jobid plus
 * the remote path. onViewCreated must bind the views before onActivityCreated attaches the adapter
 * and starts loading.
 */
package com.alnonor.haikoupolice.frag.history;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.CallActivity;
import com.alnonor.haikoupolice.bean.EventBean;
import com.alnonor.haikoupolice.bean.JobEventBean;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.db.EventsUtil;
import com.alnonor.haikoupolice.utils.DensityUtils;
import com.alnonor.haikoupolice.utils.DiskLruCache;
import com.alnonor.haikoupolice.utils.DiskUtil;
import com.alnonor.haikoupolice.utils.HttpLoadFile;
import com.alnonor.haikoupolice.utils.MBasicHttpResult;
import com.alnonor.haikoupolice.utils.ScreenUtils;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.utils.Util;
import com.alnonor.haikoupolice.view.DInfoFragment;
import com.alnonor.haikoupolice.view.DProgressFragment;
import com.gx.im.util.MediaFile;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Acts as the click listener for the row play icons and both buttons, and as the item listener for
 * the list. All of them work on the same mItems and locals state.
 */
public class EventDetailFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * File-type codes stored in AdapterItem.type. onClick and EventAdapter.getView branch on them,
     * and UNKNOW rows get no open action and a hidden play icon.
     */
    public static final int UNKNOW = 0;
    public static final int AUDIO = 1;
    public static final int IMAGE = 2;
    public static final int VIDEO = 3;
    public static final int WORD = 4;
    public static final int DOC = 5;
    public static final int PDF = 6;
    protected ListView mListView;
    protected ImageView mShowImage;
    protected Button btn_finish;
    protected ArrayAdapter<AdapterItem> adapter;
    /**
     * Names of the rows selected for download, used only to count them for the download button.
     * downloadFiles itself reads the isSelected flags on mItems.
     */
    protected ArrayList<String> resultList = new ArrayList<>();
    /**
     * Backing list handed to the ArrayAdapter constructor and rebuilt in place by getEvents. The
     * row position stored in each play icon's tag indexes into it.
     */
    protected ArrayList<AdapterItem> mItems = new ArrayList<>();
    private DProgressFragment mProgressFragment;
    boolean isPause;
    /**
     * Read from the host activity's intent. It prefixes every disk-cache key and is passed to the
     * download request and to ZApp when adding files.
     */
    private String jobid = "";
    private Button btn_tjwenjian;
    /**
     * Maps file name to local path for files recorded as uploaded by the current account. After
     * getEvents it keeps only names that occur in this event's file list, and it takes precedence
     * over the disk cache.
     */
    private Map<String, String> locals = new HashMap<>();
    private DiskLruCache mDiskCache;

    public EventDetailFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared cache instance; getDiskPath and getView only test it for entries by key.
        mDiskCache = DiskUtil.getIntance().mDiskCache;
        EventsUtil.getInstance();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setOnItemClickListener(this);

        adapter = new EventAdapter(getActivity(), 0);
        mListView.setAdapter(adapter);
        // The same dialog object is reused if onActivityCreated runs again for this fragment
        // instance, so the one that getEvents later dismisses is the one shown.
        if (mProgressFragment == null) {
            mProgressFragment = DProgressFragment.newInstance("");

        }
        mProgressFragment.show(getFragmentManager(), "event");
        // Must be set before rows are drawn, because getView builds the cache keys from it.
        jobid = getActivity().getIntent().getStringExtra("jobid");
        getEvents();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = (ListView) view.findViewById(R.id.listview);
        // The layout's size button is repurposed as the add-file button that onClick routes to
        // CallActivity.
        btn_tjwenjian = (Button) view.findViewById(R.id.btn_size);
        btn_tjwenjian.setText("添加文件");
        btn_tjwenjian.setOnClickListener(this);
        btn_finish = (Button) view.findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        // Starts at zero; onItemClick and clearView keep this label in step with resultList.
        btn_finish.setText("下载(0)");
        mShowImage = (ImageView) view.findViewById(R.id.image_showimg);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.video_history_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        isPause = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
        // Cancelling means the text-load result dialog is not shown after the fragment pauses.
        if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
            myTask.cancel(true);
            myTask = null;
        }
    }


    /**
     * The database query and file-existence checks run on a plain thread. The work then hops back
     * through ZApp.runOnUiThread, because mItems is the adapter's backing list and the adapter
     * must only change on the UI thread.
     */
    public void getEvents() {

        new Thread() {
            @Override
            public void run() {
                String account = ZApp.getInstance().account;
                List<JobEventBean> loclevent = EventsUtil.getInstance().daoJobEvents.queryByAccount(account);
                Log.i("loclevent==null", loclevent == null ? "true" : "false");
                // When the account has no records, locals is left as it was here, but it is still
                // replaced by the filtered map below.
                if (loclevent != null && loclevent.size() > 0) {
                    locals.clear();
                    for (JobEventBean jeb : loclevent) {
                        Log.i("eventlist", jeb.toString());
                        // Records whose file is gone are deleted from the database so they stop
                        // counting as local; surviving records go into locals keyed by file name.
                        if (!(new File(jeb.path).exists())) {
                            EventsUtil.getInstance().daoJobEvents.delete(account, jeb.name);

                        } else
                            locals.put(jeb.name, jeb.path);

                    }
                }
                ZApp.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the background work ran;
                        // getActivity() would then be null below.
                        if (getActivity() == null)
                            return;
                        List<EventBean.FileListBean> eventbean = getActivity().getIntent().getParcelableArrayListExtra("filelist");
                        mItems.clear();
                        Map<String, String> temploc = new HashMap<>();
                        for (EventBean.FileListBean ev : eventbean) {

                            AdapterItem adi = new AdapterItem(ev);
                            // The MediaFile checks run first, then the plain suffix checks. The
                            // suffix checks are case-sensitive, so a name ending in ".PDF" does
                            // not match the PDF branch.
                            if (MediaFile.isAudioFileType(ev.getName())) {
                                adi.type = AUDIO;
                            } else if (MediaFile.isImageFileType(ev.getName())) {
                                adi.type = IMAGE;
                            } else if (MediaFile.isVideoFileType(ev.getName())) {
                                adi.type = VIDEO;
                            } else if (ev.getName().endsWith(".txt")) {

                                adi.type = WORD;
                            } else if (ev.getName().endsWith(".doc")) {

                                adi.type = DOC;
                            } else if (ev.getName().endsWith(".pdf")) {

                                adi.type = PDF;
                            } else {
                                adi.type = UNKNOW;
                            }
                            mItems.add(adi);
                            String name = ev.getName();
                            if (locals.containsKey(name))
                                temploc.put(name, locals.get(name));
                        }
                        // Narrows locals to this event's names. For example, locals {a.jpg, b.mp4}
                        // with a list holding b.mp4 and c.txt becomes {b.mp4}.
                        locals = temploc;
                        // Sorts newest first by createDate parsed with Long.decode. A missing date
                        // (null, the string "null" or empty) sorts after any dated row, and two
                        // missing dates compare equal. Example: dates 100 and 200 give
                        // rhs.compareTo(lhs), so 200 comes before 100.
                        Collections.sort(mItems, new Comparator<AdapterItem>() {
                            @Override
                            public int compare(AdapterItem lhs, AdapterItem rhs) {
                                if (lhs.eventItem.getCreateDate() == null || "null".equals(lhs.eventItem.getCreateDate()) || TextUtils.isEmpty(lhs.eventItem.getCreateDate())) {
                                    return (rhs.eventItem.getCreateDate() == null || "null".equals(rhs.eventItem.getCreateDate()) || TextUtils.isEmpty(rhs.eventItem.getCreateDate())) ? 0 : 1;
                                }
                                if (rhs.eventItem.getCreateDate() == null || "null".equals(rhs.eventItem.getCreateDate()) || TextUtils.isEmpty(rhs.eventItem.getCreateDate())) {
                                    return -1;
                                }
                                Long laft = Long.decode(rhs.eventItem.getCreateDate());
                                Long lleft = Long.decode(lhs.eventItem.getCreateDate());
                                return laft.compareTo(lleft);
                            }
                        });
                        // Refreshes only after mItems is fully rebuilt and sorted, so the list
                        // never draws a half-built state.
                        adapter.notifyDataSetChanged();
                        // Dismissed only while added, so dismissing an already closed dialog is
                        // avoided.
                        if (mProgressFragment.isAdded())
                            mProgressFragment.dismiss();
                    }
                });

            }
        }.start();


    }


    /**
     * Handles three sources. Row play icons carry their row position as a tag set in getView, and
     * the other two are the download and add-file buttons. UNKNOW has no case, so its hidden icon
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_play) {
            int index = (int) v.getTag();
            AdapterItem ai = mItems.get(index);
            switch (ai.type) {
                case AUDIO:
                    playAudio(ai);
                    break;
                case IMAGE:
                    playImage(ai);
                    break;
                case VIDEO:
                    playVideo(ai);
                    break;
                case WORD:
                    playWord(ai);
                    break;
                case DOC:
                    openDoc(ai);
                    break;
                case PDF:
                    openPdf(ai);
                    break;


            }
        } else if (id == R.id.btn_finish) {
            downloadFiles();
        } else if (id == R.id.btn_size) {
            // No extras are put on this intent; the job id and the add flag reach CallActivity
            // only through the static ZApp fields set before launch.
            Intent intent = new Intent(getActivity(), CallActivity.class);
            ZApp.isAddEvent = true;
            ZApp.getInstance().jobId = jobid;
            startActivity(intent);
        }
    }

    /**
     * Collects the remote paths of rows whose isSelected is true. These go to ServerConnManager
     * with jobid and the "download" directory as the target.
     */
    private void downloadFiles() {
        List<String> list = new ArrayList<>();
        for (AdapterItem ai : mItems) {
            if (ai.isSelected) {
                list.add(ai.eventItem.getPath());
            }
        }
        // With nothing selected, no dialog is shown, but the request below is still issued with
        // the empty list.
        if (list.size() > 0)
            mProgressFragment.show(getFragmentManager(), "downloadEvent");
        ServerConnManager.getInstance().downloadFiles(SdcardUtitls.getPath("download"), list, new MBasicHttpResult() {
            @Override
            public void onSuccess(String response) {
                // Any response other than "done" is treated as progress, and only the text before
                // the first colon is shown; for example, "abc:def" shows "abc". On "done" the
                // dialog closes and clearView redraws the rows, so newly cached files appear as
                // local.
                if (response.equals("done")) {
                    mProgressFragment.setInfoMessage("处理中...");
                    mProgressFragment.dismiss();
                    clearView();
                } else {
                    mProgressFragment.setInfoMessage(response.split(":")[0]);
                }
            }

            @Override
            public void onFailed(String failmsg) {
                // Guarded with isAdded so that a dialog that was never shown, or was already
                // closed, is not dismissed.
                if (mProgressFragment.isAdded())
                    mProgressFragment.dismiss();
                T.show("下载失败");
            }
        }, jobid);
    }

    /**
     * Shows the image in the overlay view inside a box of 70% of the screen each way. For example,
     * a 1080x1920 screen gives 756x1344, and centerInside keeps the aspect ratio within that box.
     * A local or cached file is preferred over the remote URL. onKeyDown or hideImage closes the
     * overlay.
     */
    public void playImage(AdapterItem ai) {
        int width = ScreenUtils.getScreenWidth(getActivity());
        width = (int) (0.7 * width);
        int height = ScreenUtils.getScreenHeight(getActivity());
        height = (int) (0.7 * height);

        mShowImage.setVisibility(View.VISIBLE);

        String cachepath = getLocalOrCachePath(ai);
        if (cachepath != null)
            Picasso.with(getActivity()).load(new File(cachepath)).placeholder(R.drawable.offline).resize(width, height).centerInside().into(mShowImage);
        else {
            String path = ai.eventItem.getPath();
            Picasso.with(getActivity()).load(Uri.parse(path)).placeholder(R.drawable.offline).resize(width, height).centerInside().into(mShowImage);
        }
    }

    /**
     * Opens the audio in an external viewer with an audio MIME type, using the local or cached
     * file when one exists. Otherwise it passes the remote path. The remote launch runs on a
     * worker thread, and any exception there is only logged.
     */
    public void playAudio(final AdapterItem ai) {
        String cachepath = getLocalOrCachePath(ai);
        Log.i("clickpath", cachepath == null ? "null" : cachepath);
        if (cachepath != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(new File(cachepath)), "audio/*");
            startActivity(intent);
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String path = ai.eventItem.getPath();
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(Uri.parse(path), "audio/*");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

    }

    /**
     * Same lookup as playAudio, with a video MIME type. Only the remote branch catches a launch
     * failure, such as no app handling the intent.
     */
    public void playVideo(AdapterItem ai) {
        String cachepath = getLocalOrCachePath(ai);
        if (cachepath != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(new File(cachepath)), "video/*");
            startActivity(intent);
        } else {
            String path = ai.eventItem.getPath();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(path), "video/*");

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openPdf(AdapterItem ai) {
        String cachepath = getLocalOrCachePath(ai);
        if (cachepath != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(new File(cachepath)), "application/*");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String path = ai.eventItem.getPath();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(Uri.parse(path), "application/pdf");

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Mirrors openPdf, except that the remote branch declares "application/msword".
     */
    private void openDoc(AdapterItem ai) {
        String cachepath = getLocalOrCachePath(ai);
        if (cachepath != null) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.fromFile(new File(cachepath)), "application/*");

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            String path = ai.eventItem.getPath();
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(Uri.parse(path), "application/msword");

            try {
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves the same path as getLocalOrCachePath, then loads the text in MyTask. Any running
     * load is cancelled first, so only the newest request can show its dialog.
     */
    public void playWord(final AdapterItem ai) {
        String cachepath;
        if (locals.containsKey(ai.name)) {

            cachepath = locals.get(ai.name);

        } else {
            cachepath = null;
            try {
                cachepath = getDiskPath(ai.eventItem.getPath());
            } catch (Exception e) {

            }
        }
        final String path = ai.eventItem.getPath();

        if (myTask != null && myTask.getStatus() == AsyncTask.Status.RUNNING) {
            myTask.cancel(true);
            myTask = null;
        }
        myTask = new MyTask();
        // params[0] is the remote path and params[1] the local or cached path; a null params[1]
        // makes the task download instead.
        myTask.execute(new String[]{path, cachepath});

    }

    /**
     * At most one text load exists at a time; playWord replaces it and onPause cancels it.
     */
    private MyTask myTask;

    /**
     * Reads a text file and returns either its first chunk as a string or the failure message.
     * onPostExecute shows the result in an info dialog.
     */
    private class MyTask extends AsyncTask<String, Void, String> {


        @Override
        protected String doInBackground(String... params) {
            InputStream in = null;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // No local copy: fetch over HTTP. A null response or any error while reading the
                // body becomes the failure text.
                if (params[1] == null) {
                    HttpResponse httpResponse = HttpLoadFile.downLoadFile(params[0]);
                    if (httpResponse == null)
                        return "获取失败";
                    try {
                        in = httpResponse.getEntity().getContent();
                        return getContent(in, bos);
                    } catch (Exception e) {
                        return "获取失败";
                    }

                } else {

                    // A local or cached copy is read from disk; an error such as a missing file
                    // gives the same failure text.
                    try {
                        in = new FileInputStream(new File(params[1]));
                        return getContent(in, bos);
                    } catch (Exception e) {
                        return "获取失败";

                    }

                }


            } finally {
                // Runs after the return value has been computed, so closing the streams cannot
                // change the result.
                if (in != null) {
                    Util.closeQuietly(in);
                }
                if (bos != null) {
                    Util.closeQuietly(bos);
                }
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Skipped when the task was cancelled, for example by onPause or by a newer playWord
            // call.
            if (!isCancelled())
                DInfoFragment.newInstance("info", "内容详情", s).show(getFragmentManager(), null);
        }
    }

    // Reads only the first chunk of the stream.
    public String getContent(InputStream in, ByteArrayOutputStream bos) throws Exception {
        // A single read call of at most 2048 bytes, and it may return fewer. bos.toString decodes
        // them with the platform default charset. An empty stream, where read returns -1, gives an
        // empty string.
        byte[] buf = new byte[2048];
        int len = in.read(buf);
        if (len != -1) {
            bos.write(buf, 0, len);
        }

        String resul = bos.toString();

        return resul;
    }

    /**
     * Lookup order: locals by file name, then the disk cache by remote path. Cache exceptions are
     * swallowed and treated as not cached. A null result marks the row as not downloaded and
     * therefore selectable.
     */
    public String getLocalOrCachePath(AdapterItem ai) {
        String cachepath;
        if (locals.containsKey(ai.name)) {

            cachepath = locals.get(ai.name);

        } else {
            cachepath = null;
            try {
                cachepath = getDiskPath(ai.eventItem.getPath());
            } catch (Exception e) {

            }
        }
        return cachepath;
    }

    /**
     * The key hashes jobid concatenated with the remote path, so the same URL under another job is
     * a separate entry. The snapshot only tests that an entry exists and is closed at once. The
     * returned path is the cache directory plus the key plus "0", the same name getView uses for
     * image thumbnails.
     */
    public String getDiskPath(String path) throws Exception {

        String diskPath = null;

        String key = Util.hashkeyForUse(jobid + path);
        DiskLruCache.Snapshot snapshot;
        snapshot = mDiskCache.get(key);
        if (snapshot != null) {
            snapshot.close();
            diskPath = SdcardUtitls.getPath("cache") + key + "0";
        }

        return diskPath;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AdapterItem ai = mItems.get(position);
        String cachepath = getLocalOrCachePath(ai);

        if (cachepath == null) {

            if (ai.isSelected) {
                resultList.remove(ai.name);
            } else
                resultList.add(ai.name);
            ai.isSelected = !ai.isSelected;
            btn_finish.setEnabled(resultList.size() > 0 ? true : false);
            btn_finish.setText("下载(" + resultList.size() + ")");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Not a Fragment override, so the host has to forward key events to it. It consumes Back only
     * while the image overlay is visible, hiding it and releasing its bitmap.
     */
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (keycode == KeyEvent.KEYCODE_BACK && mShowImage.getVisibility() == View.VISIBLE) {
            mShowImage.setVisibility(View.GONE);
            mShowImage.setImageBitmap(null);
            return true;
        }
        return false;
    }

    /**
     * Same hiding as onKeyDown without the key check. The return value tells the caller whether an
     * overlay was actually closed.
     */
    public boolean hideImage() {
        boolean rel = false;
        if (mShowImage.getVisibility() == View.VISIBLE) {
            mShowImage.setVisibility(View.GONE);
            mShowImage.setImageBitmap(null);
            rel = true;
        }
        return rel;
    }


    /**
     * Called after a download reports "done". resultList and the button are reset. Rows that now
     * resolve to a local or cached file lose their selection, while rows still without a copy keep
     * their isSelected flag.
     */
    public void clearView() {
        resultList.clear();
        btn_finish.setEnabled(false);
        btn_finish.setText("下载(0)");
        for (AdapterItem ast : mItems) {
            String ca = getLocalOrCachePath(ast);
            if (ca != null) {

                ast.isSelected = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Draws rows from mItems. locals and the disk cache decide each row's status label, whether it
     * can be selected, and where the thumbnail is loaded from.
     */
    public class EventAdapter extends ArrayAdapter<AdapterItem> {
        SimpleDateFormat sdf;
        int dp60;

        public EventAdapter(Context context, int resource) {
            super(context, resource, mItems);
            // Time format used for each row's date; see the parsing at the end of getView.
            sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
            // Thumbnail edge length, 60dp converted to pixels, used for every Picasso resize in
            // the rows.
            dp60 = DensityUtils.dp2px(getContext(), 60);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder vh = null;
            View view = null;
            // Views are looked up once per inflated row and kept in the holder, and the play-icon
            // listener is attached only then.
            if (convertView == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.video_item, null);
                vh = new ViewHolder();
                vh.img_video = (ImageView) view.findViewById(R.id.img_video);
                vh.iv_selected = (ImageView) view.findViewById(R.id.iv_selected);
                vh.tv_name = (TextView) view.findViewById(R.id.tv_name);
                vh.tv_size = (TextView) view.findViewById(R.id.tv_size);
                vh.tv_time = (TextView) view.findViewById(R.id.tv_time);
                vh.iv_play = (ImageView) view.findViewById(R.id.iv_play);
                vh.iv_play.setOnClickListener(EventDetailFragment.this);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            // Reset on every bind because recycled views move between positions; onClick reads
            // this tag to find the item.
            vh.iv_play.setTag(position);

            AdapterItem ad = getItem(position);
            vh.iv_selected.setImageResource(ad.isSelected ? R.drawable.circle_selected : R.drawable.circle_unselect);
            boolean isloc = false;
            boolean iscache = false;
            String cachepath = "";
            // Status precedence: a recorded local upload, else a cache entry, else not downloaded.
            // Only the not-downloaded case shows the selection circle.
            if (locals.containsKey(ad.name)) {
                isloc = true;
                vh.tv_size.setText("本地上传文件");
                vh.tv_size.setTextColor(Color.parseColor("#880B1419"));
                vh.iv_selected.setVisibility(View.INVISIBLE);
            } else {

                try {
                    // This variable holds the cache key, not a path. It becomes a path below by
                    // prefixing the cache directory and appending "0", as getDiskPath does.
                    cachepath = Util.hashkeyForUse(jobid + ad.eventItem.getPath());
                    DiskLruCache.Snapshot snapshot;
                    snapshot = mDiskCache.get(cachepath);
                    if (snapshot != null) {
                        snapshot.close();
                        iscache = true;
                        vh.tv_size.setText("本地缓存文件");
                        vh.tv_size.setTextColor(Color.parseColor("#880B1419"));
                        vh.iv_selected.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    // A cache error is treated as not cached, so the row falls through to the
                    // not-downloaded label.
                    iscache = false;
                }
                if (!iscache) {

                    vh.tv_size.setText("未下载!");
                    vh.tv_size.setTextColor(Color.RED);
                    vh.iv_selected.setVisibility(View.VISIBLE);
                }
            }
            vh.iv_play.setVisibility(View.VISIBLE);

            // Cancels any pending load into this recycled image view so an earlier row's picture
            // cannot arrive late. Non-image, non-video types then set a resource directly.
            Picasso.with(getContext()).cancelRequest(vh.img_video);
            if (ad.type == IMAGE) {
                vh.iv_play.setImageResource(R.drawable.image_show);

                if (isloc || iscache) {
                    String sp;
                    if (isloc) {
                        sp = locals.get(ad.name);
                    } else {
                        sp = SdcardUtitls.getPath("cache") + cachepath + "0";
                    }
                    Picasso.with(getContext()).load(new File(sp)).placeholder(R.drawable.offline)
                            .resize(dp60, dp60).centerCrop().into(vh.img_video);
                } else {
                    String path = ad.eventItem.getPath();
                    Picasso.with(getContext()).load(Uri.parse(path)).placeholder(R.drawable.offline).resize(dp60, dp60).centerCrop().into(vh.img_video);
                }
            } else if (ad.type == AUDIO) {
                vh.img_video.setImageResource(R.drawable.audio_info);
                vh.iv_play.setImageResource(R.drawable.play_circle);
            } else if (ad.type == WORD) {
                vh.img_video.setImageResource(R.drawable.words_pic);
                vh.iv_play.setImageResource(R.drawable.words);
            } else if (ad.type == VIDEO) {
                vh.iv_play.setImageResource(R.drawable.play_circle);
                if (isloc || iscache) {
                    String sp;
                    if (isloc) {
                        // Video thumbnails are read from a separate file named by appending
                        // "brvideo" to the local video path or cache file name.
                        sp = locals.get(ad.name) + "brvideo";
                    } else {
                        sp = SdcardUtitls.getPath("cache") + cachepath + "0brvideo";
                    }
                    Picasso.with(getContext()).load(new File(sp)).placeholder(R.drawable.offline)
                            .resize(dp60, dp60).centerCrop().into(vh.img_video);
                } else {
                    String path = ad.eventItem.getPath();
                    // With no local copy, Picasso is given the remote video URI itself, and
                    // video_wait stays as the placeholder.
                    Picasso.with(getContext()).load(Uri.parse(path)).placeholder(R.drawable.video_wait)
                            .resize(dp60, dp60).centerCrop().into(vh.img_video);
                }
            } else if (ad.type == DOC) {
                vh.img_video.setImageResource(R.drawable.wordhistory_doc);
                vh.iv_play.setImageResource(R.drawable.words);
            } else if (ad.type == PDF) {
                vh.img_video.setImageResource(R.drawable.wordhistory_pdf);
                vh.iv_play.setImageResource(R.drawable.words);
            } else {
                vh.img_video.setImageResource(R.drawable.unknown);
                vh.iv_play.setVisibility(View.INVISIBLE);
            }
            vh.tv_name.setText(ad.name);
            // Prefers updateDate and falls back to createDate only when it is null or the string
            // "null". For example, an empty updateDate is kept and blanks the time even when
            // createDate is set. The value is read as epoch milliseconds through Date(long).
            String date = ad.eventItem.getUpdateDate();
            if (date == null || date.equals("null")) {
                date = ad.eventItem.getCreateDate();
            }
            if (date != null && !"null".equals(date) && !TextUtils.isEmpty(date))
                vh.tv_time.setText(sdf.format(new Date(Long.valueOf(date))));
            else
                vh.tv_time.setText("");

            return view;
        }

        /**
         * Cached child views of one row so that recycling skips the findViewById calls.
         */
        protected class ViewHolder {
            ImageView img_video;
            TextView tv_name;
            TextView tv_size;
            TextView tv_time;
            ImageView iv_play;
            ImageView iv_selected;
        }
    }

    /**
     * Wraps one file bean with its name copied at construction, the type code set by getEvents,
     * and the download selection flag read by downloadFiles and getView.
     */
    private class AdapterItem {

        public String name = "";
        public EventBean.FileListBean eventItem;
        public boolean isSelected;
        public int type;

        public AdapterItem(EventBean.FileListBean eventItem) {
            this.eventItem = eventItem;
            name = eventItem.getName();
        }
    }
}
