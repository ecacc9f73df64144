package com.alnonor.im.map;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.im.tool.Utils;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/**
 * The places around the chosen map position: name and address per row, the selected row marked
 * with a tick. The list is shared with the caller, which changes it and then calls setNewList.
 */
public class MapNearbyAdapter extends BaseAdapter {

	private final Context context;
	private List<PoiInfo> list;
	private int selected = 0;

	public MapNearbyAdapter(Context context, List<PoiInfo> list) {
		this.context = context;
		this.list = list;
	}

	/** Shows list with the row at index selected. */
	public void setNewList(List<PoiInfo> list, int index) {
		this.list = list;
		this.selected = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row;
		TextView name, address, tick;
		if (convertView == null) {
			row = new LinearLayout(context);
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int pad = Utils.dpToPx(context, 10);
			row.setPadding(pad, pad, pad, pad);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			name = new TextView(context);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			name.setTextColor(Color.BLACK);
			address = new TextView(context);
			address.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			texts.addView(name);
			texts.addView(address);
			row.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
			tick = new TextView(context);
			tick.setText("✓");
			tick.setTextColor(Color.rgb(0x4C, 0xAF, 0x50));
			row.addView(tick);
			row.setTag(new TextView[] { name, address, tick });
		} else {
			row = (LinearLayout) convertView;
		}
		TextView[] views = (TextView[]) row.getTag();
		PoiInfo info = list.get(position);
		views[0].setText(info.name != null ? info.name : (info.city == null ? "" : info.city));
		views[1].setText(info.address == null ? "" : info.address);
		views[2].setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);
		return row;
	}
}
