/*
 * Base for history list screens where the user ticks media files and uploads them to the server.
 * Subclasses fill models and set adapter in initListAndAdapter, which runs once the activity
 * exists. Item taps toggle each MediaModel's status and keep resultList and totalByteSize in step,
 * and the size and send buttons mirror them. An upload shows a progress dialog and passes the
 * paths to ServerConnManager with this fragment as callback. onProgressPercent, onSuccess and
 * onFailed then drive the dialog, update the app-wide job id, and onSuccess also clears the
 * selection.
 */
package com.alnonor.haikoupolice.frag.history;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.alnonor.haikoupolice.bean.Result;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.db.EventsUtil;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.view.DProgressFragment;
import com.alnonor.haikoupolice.view.selector_video.MediaModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHistoryFragment extends Fragment implements
		android.view.View.OnClickListener, AdapterView.OnItemClickListener,
		ServerConnManager.IHttpResult {
	/**
	 * Paths of ticked models, removed by value when unticked, so this list and each model's status
	 * flag must change together.
	 */
	protected ArrayList<String> resultList = new ArrayList<String>();
	protected List<MediaModel> models = new ArrayList<MediaModel>();
	protected ArrayAdapter<MediaModel> adapter;
	protected Button btn_size;
	protected ListView mListView;
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
	/**
	 * Sum of byteSize over ticked models, shown on btn_size; forced back to 0 whenever resultList
	 * empties.
	 */
	protected long totalByteSize;
	private DProgressFragment progressFragment;
	protected Button btn_finish;
	/**
	 * Job id captured when the view is built; the single-path onUpload sends to this id.
	 */
	private String jobid_tj;

	/**
	 * Row views shared by subclass adapters.
	 */
	protected class ViewHolder {
		ImageView iv_selected;
		ImageView iv_play;
		ImageView img_video;
		TextView tv_name;
		TextView tv_size;
		TextView tv_time;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read once here, so a job id that onSuccess later stores in the app is not seen by this
		// fragment instance.
		jobid_tj = ZApp.getInstance().jobId;
		return inflater.inflate(R.layout.video_history_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listview);
		btn_size = (Button) view.findViewById(R.id.btn_size);
		btn_finish = (Button) view.findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Done here, after onViewCreated has found mListView, so subclasses can use mListView in
		// initListAndAdapter.
		mListView.setOnItemClickListener(this);
		initListAndAdapter();
	}

	public abstract void initListAndAdapter();

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Tapping an unticked 2 MB file adds its path and 2 MB to the total; tapping it again
		// removes both.
		MediaModel model = models.get(position);
		if (model.status) {
			resultList.remove(model.path);
			totalByteSize -= model.byteSize;
		} else {
			resultList.add(model.path);
			totalByteSize += model.byteSize;
		}
		model.status = !model.status;
		// With nothing selected the total is reset to 0 so no stale sum lingers, and the send
		// button is disabled.
		if (resultList.size() <= 0) {
			btn_size.setText("已选0B");
			totalByteSize = 0;
		} else
			btn_size.setText("已选" + SdcardUtitls.getFormatSize(totalByteSize));
		btn_finish.setEnabled(resultList.size() <= 0 ? false : true);
		btn_finish.setText("发送(" + resultList.size() + ")");
		adapter.notifyDataSetChanged();
	}

	/**
	 * Lets showProgress skip showing the dialog fragment while this fragment is paused.
	 */
	boolean isPause;

	@Override
	public void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		isPause = false;
	}

	/**
	 * Uploads one file to jobid_tj; unlike the list overload it records no local event.
	 */
	public void onUpload(String path) {
		showProgress();
		List<String> list = new ArrayList<String>();
		list.add(path);
		ServerConnManager.getInstance().uploadFiles(jobid_tj, "", list, this);
	}

	public void onUpload(String jobid_tj, ArrayList<String> list) {
		showProgress();
		ServerConnManager.getInstance()
				.uploadFiles(jobid_tj, "", list, this);
		// Each file is recorded locally under the job id with its name taken after the last slash,
		// e.g. /sdcard/a/b.mp4 gives b.mp4; this runs right after the upload starts, not after it
		// succeeds.
		for (String item : list) {
			EventsUtil.getInstance()
					.insert(jobid_tj,
							item.substring(item.lastIndexOf("/") + 1),
							ZApp.getInstance().account, item);
		}

	}

	public void showProgress() {
		// The dialog is created once and reused; when paused it is created but not shown, and
		// onResult only dismisses it if it was added.
		if (progressFragment == null)
			progressFragment = DProgressFragment.newInstance(null);
		if (!isPause)
			progressFragment.show(getFragmentManager(), "upload");
	}

	@Override
	public void onSuccess(String result) {
		Result upLoadResult = GsonUtil.jsonToBean(result, Result.class);
		// A non-empty job id from the server replaces the app-wide one, so later uploads join the
		// same event.
		if (upLoadResult.isSuccess()) {
			String jobId = (String) upLoadResult.getValue();
			if (jobId != null && !jobId.isEmpty()) {
				ZApp.getInstance().jobId = jobId;
			}
			onResult("上传成功");
			// For a new event the flag is set true before CallActivity opens, so the next upload
			// is treated as adding to that event.
			if (!ZApp.isAddEvent) {
				// 如果不是加进事件（新建事件）,进入拨号界面
				getActivity().finish();
				Intent intent = new Intent(getActivity(), CallActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ZApp.isAddEvent = true;
				startActivity(intent);
			}
			getActivity().finish();
		} else {
			onResult("上传失敗;success=false");
			// A failed new-event upload clears the job id so the next attempt starts fresh; when
			// adding to an existing event the id is kept.
			if (!ZApp.isAddEvent)
				ZApp.getInstance().jobId = null;
		}
		// The selection is reset after every server reply, success or not.
		for (MediaModel model : models) {
			model.status = false;
		}
		resultList.clear();
		btn_finish.setEnabled(resultList.size() <= 0 ? false : true);
		btn_finish.setText("发送(" + resultList.size() + ")");
		totalByteSize = 0;
		btn_size.setText("已选0B");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailed(String error) {
		if (!ZApp.isAddEvent)
			ZApp.getInstance().jobId = null;
		onResult("上传失败:code=" + error);
	}

	@Override
	public void onProgressPercent(int percent) {
		// Relies on showProgress having run first, since the dialog is only created there.
		progressFragment.setInfoProgress(percent);
	}

	public void onResult(String content) {
		if (progressFragment.isAdded())
			progressFragment.dismiss();
		T.showShort(content);
	}
}
