/*
 * Builds its whole layout in code, with the same steps for both constructors. A weighted white bar
 * holds a RelativeLayout, where the icon is centred and the hint label and text field are placed
 * right of it by the icon's id; a cancel button starts hidden beside the bar. The field's watcher
 * calls executeFilter after each edit, which passes the full text to the adapter if one is set.
 */
package com.alnonor.im.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.tool.Utils;

/**
 * A search bar: the bar (id search_bar) holds the search icon (searchview_ib_icon), the hint
 * label (sousuo) and the text field (searchview_et, mSearchText); a cancel button
 * (searchview_cancel_bt, mBtCancelSearch) sits beside it. Every change of the text goes to the
 * filterable adapter; subclasses switch between the collapsed and the editing state and report
 * it to searchStateChange as ModleFocusOn or ModleFocusOver.
 */
public class MSearchView extends LinearLayout {

	/** The bar is expanded for typing. */
	public static final int ModleFocusOn = 1;
	/** The bar is collapsed again. */
	public static final int ModleFocusOver = 2;

	public EditText mSearchText;
	public Button mBtCancelSearch;
	public TextView sousuo;
	protected SearchStateChange searchStateChange;
	/**
	 * Null until setFilterableAdapter is called; while it is null, typing filters nothing.
	 */
	protected IFilterableAdapter filterableAdapter;

	public MSearchView(Context context) {
		super(context);
		build(context);
	}

	public MSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		build(context);
	}

	private void build(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = Utils.dpToPx(context, 6);
		setPadding(pad, pad, pad, pad);

		LinearLayout bar = new LinearLayout(context);
		// Takes its id from the autolayout library's R class, not from the app's R like the other
		// views here.
		bar.setId(com.zhy.autolayout.R.id.search_bar);
		bar.setBackgroundColor(Color.WHITE);
		// Width 0 with weight 1 lets the bar take all the width the cancel button leaves.
		addView(bar, new LayoutParams(0, Utils.dpToPx(context, 36), 1f));

		RelativeLayout inner = new RelativeLayout(context);
		bar.addView(inner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		ImageButton icon = new ImageButton(context);
		// The label and the field are placed by RIGHT_OF this id, so the icon needs it for those
		// rules to resolve.
		icon.setId(R.id.searchview_ib_icon);
		icon.setImageResource(android.R.drawable.ic_menu_search);
		icon.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		inner.addView(icon, iconParams);

		sousuo = new TextView(context);
		sousuo.setText("搜索");
		sousuo.setTextColor(Color.GRAY);
		sousuo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		hintParams.addRule(RelativeLayout.RIGHT_OF, R.id.searchview_ib_icon);
		hintParams.addRule(RelativeLayout.CENTER_VERTICAL);
		inner.addView(sousuo, hintParams);

		mSearchText = new EditText(context);
		mSearchText.setId(R.id.searchview_et);
		mSearchText.setSingleLine(true);
		mSearchText.setBackgroundColor(Color.TRANSPARENT);
		mSearchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		textParams.addRule(RelativeLayout.RIGHT_OF, R.id.searchview_ib_icon);
		// Added after the hint label and given the same RIGHT_OF rule, the field covers the
		// label's area and is drawn on top of it.
		inner.addView(mSearchText, textParams);
		// The watcher fires on every edit, including setText calls from code, so clearing the
		// field also filters again with an empty string.
		mSearchText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				executeFilter();
			}
		});

		mBtCancelSearch = new Button(context);
		mBtCancelSearch.setId(R.id.searchview_cancel_bt);
		mBtCancelSearch.setText("取消");
		// GONE rather than INVISIBLE, so the bar takes the button's space until something makes it
		// visible.
		mBtCancelSearch.setVisibility(GONE);
		addView(mBtCancelSearch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/** The adapter that receives the typed text. */
	public void setFilterableAdapter(IFilterableAdapter adapter) {
		filterableAdapter = adapter;
	}

	public void setSearchStateChange(SearchStateChange searchStateChange) {
		this.searchStateChange = searchStateChange;
	}

	/** Hands the current text to the adapter. */
	public void executeFilter() {
		if (filterableAdapter != null) {
			filterableAdapter.setFilterString(mSearchText.getText().toString());
		}
	}
}
