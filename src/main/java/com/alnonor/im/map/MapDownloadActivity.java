/*
 * Shows the offline-map SDK's city list and the downloaded or queued packages in two tabs, and
 * drives their downloads through MKOfflineMap. onCreate sets up the SDK object first, then fills
 * cityList from the SDK's city list and localList from getAllUpdateInfo, then opens the city tab.
 * Each user action (row click, row button, long click) calls the SDK and then refreshLocalList.
 * That method reloads localList and redraws both adapters, because city rows look up their
 * download state in localList. SDK state callbacks go through the same refresh.
 */
package com.alnonor.im.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.ABaseActivity;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.r0adkll.slidr.Slidr;

import java.util.ArrayList;

/**
 * 离线地图: the city list of the map SDK (searchable) and the download manager (start, pause,
 * resume, delete, with the progress the SDK reports through onGetOfflineMapState).
 */
public class MapDownloadActivity extends ABaseActivity implements MKOfflineMapListener {

	private MKOfflineMap mOffline;
	private TextView tabCity, tabLocal;
	private View cityLayout;
	private EditText etSearch;
	private ListView cityListView, localListView;
	private TextView localEmpty;
	/**
	 * The flat list drawn by CityAdapter. Row positions index it directly.
	 */
	private ArrayList<MKOLSearchRecord> cityList = new ArrayList<MKOLSearchRecord>();
	/**
	 * The SDK's update info for every local package. LocalAdapter draws it, and CityAdapter reads
	 * it through findLocal.
	 */
	private ArrayList<MKOLUpdateElement> localList = new ArrayList<MKOLUpdateElement>();
	private CityAdapter cityAdapter;
	private LocalAdapter localAdapter;
	/**
	 * Remembers the open tab, so refreshLocalList can recompute the list and empty-view visibility
	 * while the local tab is shown.
	 */
	private boolean showLocal = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Slidr.attach(this);
		setContentView(R.layout.base_activity_layout);
		initTopBar();
		mTopbar_title.setText("离线地图");
		ViewGroup container = (ViewGroup) findViewById(R.id.base_frag_container);
		getLayoutInflater().inflate(R.layout.map_download, container, true);

		// Must be set up before loadCityList and refreshLocalList, which both query it. onDestroy
		// releases it.
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		initView();
		loadCityList(null);
		refreshLocalList();
		showTab(false);
	}

	private void initView() {
		tabCity = (TextView) findViewById(R.id.map_download_tab_city);
		tabLocal = (TextView) findViewById(R.id.map_download_tab_local);
		cityLayout = findViewById(R.id.map_download_city_layout);
		etSearch = (EditText) findViewById(R.id.map_download_search_et);
		Button btSearch = (Button) findViewById(R.id.map_download_search_bt);
		cityListView = (ListView) findViewById(R.id.map_download_city_list);
		localListView = (ListView) findViewById(R.id.map_download_local_list);
		localEmpty = (TextView) findViewById(R.id.map_download_local_empty);
		tabCity.setOnClickListener(this);
		tabLocal.setOnClickListener(this);
		btSearch.setOnClickListener(this);

		cityAdapter = new CityAdapter();
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startDownload(cityList.get(position));
			}
		});
		localAdapter = new LocalAdapter();
		localListView.setAdapter(localAdapter);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.map_download_tab_city) {
			showTab(false);
		} else if (id == R.id.map_download_tab_local) {
			showTab(true);
		} else if (id == R.id.map_download_search_bt) {
			String key = etSearch.getText().toString().trim();
			// An empty key becomes null, which reloads the full list instead of searching for
			// nothing.
			loadCityList(key.length() == 0 ? null : key);
			if (cityList.isEmpty()) {
				showToast("未找到城市：" + key);
			}
		}
	}

	private void showTab(boolean local) {
		showLocal = local;
		tabCity.setSelected(!local);
		tabLocal.setSelected(local);
		tabCity.setTextColor(getResources().getColor(local ? R.color.gray_666666 : R.color.gold));
		tabLocal.setTextColor(getResources().getColor(local ? R.color.gold : R.color.gray_666666));
		cityLayout.setVisibility(local ? View.GONE : View.VISIBLE);
		// With the local tab open, either the list or the empty text shows, depending on whether
		// localList has entries. On the city tab both are hidden.
		localListView.setVisibility(local && !localList.isEmpty() ? View.VISIBLE : View.GONE);
		localEmpty.setVisibility(local && localList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * With no key the whole list of the SDK, provinces followed by their cities; with a key the
	 * SDK's search result for that name.
	 */
	private void loadCityList(String key) {
		cityList.clear();
		ArrayList<MKOLSearchRecord> records = key == null ? mOffline.getOfflineCityList()
				: mOffline.searchCity(key);
		if (records != null) {
			for (MKOLSearchRecord record : records) {
				cityList.add(record);
				// Only the unfiltered list expands provinces. A province with two cities gives
				// three rows: the province, then its two cities. Search results are added as the
				// SDK returns them.
				if (key == null && record.childCities != null) {
					cityList.addAll(record.childCities);
				}
			}
		}
		cityAdapter.notifyDataSetChanged();
	}

	private void refreshLocalList() {
		localList.clear();
		ArrayList<MKOLUpdateElement> all = mOffline.getAllUpdateInfo();
		if (all != null) {
			localList.addAll(all);
		}
		localAdapter.notifyDataSetChanged();
		// City rows show the state found in localList, so they must be redrawn too.
		cityAdapter.notifyDataSetChanged();
		if (showLocal) {
			showTab(true);
		}
	}

	/**
	 * Linear search by city id. A null result means no local package, and callers treat the city
	 * as not downloaded.
	 */
	private MKOLUpdateElement findLocal(int cityID) {
		for (MKOLUpdateElement e : localList) {
			if (e.cityID == cityID) {
				return e;
			}
		}
		return null;
	}

	private void startDownload(MKOLSearchRecord record) {
		MKOLUpdateElement e = findLocal(record.cityID);
		// A finished package with no pending update is not restarted. A finished one with update
		// set falls through to start.
		if (e != null && e.status == MKOLUpdateElement.FINISHED && !e.update) {
			showToast(record.cityName + "离线地图已下载");
			return;
		}
		// A false result from start is shown as the city already being in the download list.
		if (mOffline.start(record.cityID)) {
			showToast("开始下载离线地图：" + record.cityName);
		} else {
			showToast(record.cityName + "已在下载列表中");
		}
		refreshLocalList();
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// state is the city id for download progress, the count for new or updated packages.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshLocalList();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mOffline != null) {
			mOffline.destroy();
		}
		super.onDestroy();
	}

	private static String formatSize(long size) {
		// Below 1 MiB the size is in whole kilobytes, truncated: 524,288 bytes gives 512K. From 1
		// MiB up it is megabytes with one decimal: 3,670,016 bytes gives 3.5M.
		if (size < 1024 * 1024) {
			return String.format("%dK", size / 1024);
		}
		return String.format("%.1fM", size / (1024.0 * 1024.0));
	}

	private static String stateText(MKOLUpdateElement e) {
		switch (e.status) {
			case MKOLUpdateElement.DOWNLOADING:
				return "正在下载 " + e.ratio + "%";
			case MKOLUpdateElement.WAITING:
				return "等待下载 " + e.ratio + "%";
			case MKOLUpdateElement.SUSPENDED:
				return "已暂停 " + e.ratio + "%";
			case MKOLUpdateElement.FINISHED:
				return e.update ? "有更新" : "已下载";
			// Any other status is shown as an error, with its ratio.
			default:
				return "下载出错 " + e.ratio + "%";
		}
	}

	private class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cityList.size();
		}

		@Override
		public MKOLSearchRecord getItem(int position) {
			return cityList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = ViewHolder.get(convertView, parent);
			final MKOLSearchRecord record = getItem(position);
			vh.name.setText(record.cityName);
			MKOLUpdateElement e = findLocal(record.cityID);
			// Cities without a local package show only their size. Others also show their download
			// state.
			vh.state.setText(e == null ? formatSize(record.size) : formatSize(record.size) + "  " + stateText(e));
			vh.action.setText(e == null ? "下载" : (e.status == MKOLUpdateElement.FINISHED && !e.update ? "已下载" : "下载中"));
			// The button is enabled only when there is no local package or the finished package
			// has an update. Its click then goes to startDownload.
			vh.action.setEnabled(e == null || (e.status == MKOLUpdateElement.FINISHED && e.update));
			vh.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startDownload(record);
				}
			});
			return vh.root;
		}
	}

	private class LocalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return localList.size();
		}

		@Override
		public MKOLUpdateElement getItem(int position) {
			return localList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh = ViewHolder.get(convertView, parent);
			final MKOLUpdateElement e = getItem(position);
			vh.name.setText(e.cityName);
			vh.state.setText(stateText(e));
			// Downloading and waiting both count as running, so the button pauses either one.
			final boolean running = e.status == MKOLUpdateElement.DOWNLOADING
					|| e.status == MKOLUpdateElement.WAITING;
			final boolean finished = e.status == MKOLUpdateElement.FINISHED;
			vh.action.setEnabled(true);
			// Button mapping: running pauses; finished without an update deletes; finished with an
			// update, suspended and any other status call start.
			vh.action.setText(running ? "暂停" : (finished ? (e.update ? "更新" : "删除") : "继续"));
			vh.action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (running) {
						mOffline.pause(e.cityID);
					} else if (finished && !e.update) {
						mOffline.remove(e.cityID);
						showToast("已删除" + e.cityName + "离线地图");
					} else {
						mOffline.start(e.cityID);
					}
					refreshLocalList();
				}
			});
			// A long press removes the package whatever its status.
			vh.root.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					mOffline.remove(e.cityID);
					showToast("已删除" + e.cityName + "离线地图");
					refreshLocalList();
					return true;
				}
			});
			return vh.root;
		}
	}

	private static class ViewHolder {
		View root;
		TextView name;
		TextView state;
		Button action;

		/**
		 * Reuses the holder stored as the recycled row's tag. A new row is inflated and tagged
		 * with its holder, so the next reuse finds it. Both adapters use this row layout.
		 */
		static ViewHolder get(View convertView, ViewGroup parent) {
			if (convertView != null) {
				return (ViewHolder) convertView.getTag();
			}
			ViewHolder vh = new ViewHolder();
			vh.root = LayoutInflater.from(parent.getContext()).inflate(R.layout.map_download_item, parent, false);
			vh.name = (TextView) vh.root.findViewById(R.id.map_download_item_name);
			vh.state = (TextView) vh.root.findViewById(R.id.map_download_item_state);
			vh.action = (Button) vh.root.findViewById(R.id.map_download_item_action);
			vh.root.setTag(vh);
			return vh;
		}
	}
}
