/*
 * Lists the current user's events from the server and opens the details of a tapped one. When the
 * activity is ready it attaches an adapter backed by eventList, shows a progress dialog and calls
 * refreshView. The reply's value field is parsed into EventBean items that replace eventList's
 * contents. The dialog is dismissed on success, parse error or failure. Tapping a row passes that
 * event's file list and job id to EventDetailActivity.
 */
package com.alnonor.haikoupolice.frag.history;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.EventBean;
import com.alnonor.haikoupolice.controller.ServerConnManager;
import com.alnonor.haikoupolice.utils.DensityUtils;
import com.alnonor.haikoupolice.utils.GsonUtil;
import com.alnonor.haikoupolice.utils.MBasicHttpResult;
import com.alnonor.haikoupolice.utils.MyLog;
import com.alnonor.haikoupolice.utils.T;
import com.alnonor.haikoupolice.view.DProgressFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class EventListFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	/**
	 * Last parsed server list; copied into eventList only when non-null.
	 */
	private List<EventBean> items;
	private WebView webView;
	private DProgressFragment mProgressFragment;
	/**
	 * Backing list handed to the adapter, so a refresh replaces its contents in place rather than
	 * swapping the list.
	 */
	private List<EventBean> eventList = new ArrayList<EventBean>();
	private EventListAdapter adapter;
	private ListView mListView;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.event_list_layout, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mListView was found in onViewCreated, which runs before this callback.
		mListView.setOnItemClickListener(this);
		adapter = new EventListAdapter(getActivity(), 0);
		mListView.setAdapter(adapter);
		if (mProgressFragment == null)
			mProgressFragment = DProgressFragment.newInstance("");
		// Shown before the request and closed in both callbacks of refreshView.
		mProgressFragment.show(getFragmentManager(), "event");
		refreshView();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mListView = (ListView) view.findViewById(R.id.listview);
	}

	/**
	 * 加载webview
	 * 
	 * @param view
	 *            view
	 */
	private void initWebView(View view) {
		webView = (WebView) view.findViewById(R.id.wv_test);
		WebSettings webViewSettings = webView.getSettings();
		// 设置支持js
		webViewSettings.setJavaScriptEnabled(true);
		// 设置显示webview全部
		webViewSettings.setUseWideViewPort(true);
	}

	/**
	 * 加载当前用户的事件列表
	 */
	public void refreshView() {
		// The user id is joined with an empty string, so any value, including null, becomes text.
		ServerConnManager.getInstance().getEventsByUser(
				ZApp.getInstance().mUserUuid + "", new MBasicHttpResult() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(result);
							// Only the value field is used; Gson parses it as a list, and the
							// TypeToken keeps the EventBean element type.
							String respose = json.getString("value");
							MyLog.e("eventValue==", respose);
							items = (List<EventBean>) GsonUtil
									.jsonToList(
											respose,
											new TypeToken<List<EventBean>>() {
											}.getType());
							// A null parse leaves the old rows in place, though the adapter is
							// still notified.
							if (items != null) {
								eventList.clear();
								eventList.addAll(items);
							}
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							T.show("data:error");
							e.printStackTrace();
						}finally{
							if (mProgressFragment.isAdded())
								mProgressFragment.dismiss();
						}
					}

					@Override
					public void onFailed(String error) {
						T.show(error);
						if (mProgressFragment.isAdded())
							mProgressFragment.dismiss();
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		EventBean item = adapter.getItem(position);
		Intent intent = new Intent(getActivity(), EventDetailActivity.class);
		// The file list is cast to a raw ArrayList for the parcelable extra; the detail screen
		// receives the extras under filelist and jobid.
		intent.putParcelableArrayListExtra("filelist", (ArrayList) item.getFileList());
		intent.putExtra("jobid", item.getJobId());
		// API 21 and later use a scene transition; older versions start normally and then apply
		// custom enter and exit animations.
		if (Build.VERSION.SDK_INT >= 21) {
			startActivity(intent,
					ActivityOptions.makeSceneTransitionAnimation(getActivity())
							.toBundle());
		} else {
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_in_alpha,
					R.anim.push_out_alpha);
		}
	}

	class EventListAdapter extends ArrayAdapter<EventBean> {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss",
				Locale.CHINA);

		public EventListAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId, eventList);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Icon, margins and the hidden select and play icons are set only when a row is
			// inflated, since they are the same for every event.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.video_item, null);

				holder = new ViewHolder();

				holder.img_video = (ImageView) convertView
						.findViewById(R.id.img_video);
				// 设置显示事件图标
				holder.img_video.setImageResource(R.drawable.event);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.img_video
						.getLayoutParams();
				layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils
						.dp2px(getContext(), 10);
				holder.img_video.setLayoutParams(layoutParams);

				convertView.findViewById(R.id.iv_selected).setVisibility(
						View.GONE);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_size = (TextView) convertView
						.findViewById(R.id.tv_size);
				holder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				convertView.findViewById(R.id.iv_play).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EventBean model = getItem(position);
			holder.tv_name.setText(model.getJobId());
			holder.tv_size.setText("文件个数：" + model.getFileList().size());
			// Uses the update time, or the creation time when there is none; the string is parsed
			// with Long.decode as epoch milliseconds, e.g. 1500000000000, then formatted as
			// yyyyMMdd HH:mm:ss.
			holder.tv_time.setText(sdf.format(new Date(Long.decode(model
					.getUpdateDate() == null ? model.getCreateDate() : model
					.getUpdateDate()))));
			return convertView;
		}

		private final class ViewHolder {
			TextView tv_name;
			TextView tv_size;
			TextView tv_time;
			ImageView img_video;
		}
	}
}
