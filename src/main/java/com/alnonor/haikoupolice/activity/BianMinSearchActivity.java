/*
 * Shows a searchable list of convenience-query entries built from two parallel string arrays, with
 * names from bianminsearch and icon paths from bmsearchimg matched by index. initDatas fills
 * bmList with every entry and gives it to BMSearchAdapter. afterTextChanged rebuilds searchList
 * from entries whose name contains the typed text and swaps it into the adapter, restoring bmList
 * when the field is emptied. Each icon path is cut down to a bare file name and resolved to a
 * drawable id by reflection, which gives 0 when no such drawable exists.
 */
package com.alnonor.haikoupolice.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.adapter.BMSearchAdapter;
import com.alnonor.haikoupolice.bean.BMSearchBean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 便民查询页面
 */

public class BianMinSearchActivity extends BaseActivity implements TextWatcher {

    @BindView(R.id.et_bmsearch)
    TextInputEditText et_bmsearch;
    @BindArray(R.array.bianminsearch)
    String[] bianminsearchArr;
    @BindArray(R.array.bmsearchimg)
    String[] bmsearchimgArr;

    /**
     * bmList keeps every entry for the life of the activity, while searchList is rebuilt on each
     * text change; the click listener indexes one or the other by position.
     */
    List<BMSearchBean> bmList = new ArrayList<>();
    /**
     * Scratch reference only: every loop iteration assigns a freshly created bean to it.
     */
    private BMSearchBean bmSearchBean;
    private BMSearchAdapter bmSearchAdapter;
    List<BMSearchBean> searchList = new ArrayList<>();

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianmin_search);
        ButterKnife.bind(this);
        // ButterKnife.bind must run first because both calls use the bound views and arrays.
        initViews(savedInstanceState);
        initDatas();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // 设置TopBar
        setTopBar(true, "便民查询", null);
        et_bmsearch.addTextChangedListener(this);

    }

    @Override
    protected void initDatas() {
        super.initDatas();
        // The arrays are read by the same index, so bmsearchimgArr needs at least as many entries
        // as bianminsearchArr.
        for (int i = 0; i<bianminsearchArr.length; i++){
            bmSearchBean = new BMSearchBean();
            bmSearchBean.setItemName(bianminsearchArr[i]);
            // Takes the text between the last "/" and the last "."; for example,
            // "img/icon_car.png" gives "icon_car". A path with no "." after its last "/" makes
            // substring throw.
            int iconId = getResourceByReflect(bmsearchimgArr[i].substring(bmsearchimgArr[i].lastIndexOf("/")+1, bmsearchimgArr[i].lastIndexOf(".")));
            bmSearchBean.setItemImg(iconId);
            bmList.add(bmSearchBean);
        }

        // The adapter and decoration are set up only once; the 3-pixel bottom offset leaves a gap
        // below each row.
        if (bmSearchAdapter == null){
            bmSearchAdapter = new BMSearchAdapter(this, bmList);
            bmSearchAdapter.setOnItemClickListener(new ItemClickListener());
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    outRect.set(0, 0, 0, 3);
                }
            });
            recyclerView.setAdapter(bmSearchAdapter);
            recyclerView.setHasFixedSize(true);
        }
        recyclerView.setAdapter(bmSearchAdapter);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String searchText = s.toString();
        searchList.clear();
        // Matching is a plain case-sensitive substring test on the item name.
        if (!TextUtils.isEmpty(searchText)) {
            for (int i = 0; i < bianminsearchArr.length; i++) {
                if (bianminsearchArr[i].contains(searchText)) {
                    bmSearchBean = new BMSearchBean();
                    bmSearchBean.setItemName(bianminsearchArr[i]);
                    int iconId = getResourceByReflect(bmsearchimgArr[i].substring(bmsearchimgArr[i].lastIndexOf("/")+1, bmsearchimgArr[i].lastIndexOf(".")));
                    bmSearchBean.setItemImg(iconId);
                    searchList.add(bmSearchBean);
                }
            }
            // When nothing matches, the list is hidden but the adapter keeps its previous
            // contents; INVISIBLE still reserves the list's space in the layout.
            if (searchList.size() > 0) {
                if (bmSearchAdapter != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                bmSearchAdapter.setList(searchList);
            } else {
                recyclerView.setVisibility(View.INVISIBLE);
            }

        } else {
            // Clearing the field brings back the full list.
            if (bmSearchAdapter != null) {
                recyclerView.setVisibility(View.VISIBLE);
                bmSearchAdapter.setList(bmList);
            }

        }
    }

    public class ItemClickListener implements BMSearchAdapter.OnRecyclerViewItemClickListener{

        @Override
        public void onItemClick(View view, int position) {
            // Chooses the list the same way afterTextChanged does, by whether the field is empty,
            // so the position refers to the list currently on screen.
            BMSearchBean bean = (TextUtils.isEmpty(et_bmsearch.getText()) ? bmList : searchList).get(position);
        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

    /**
     * 根据图片名获取资源ID，找不到时返回0
     */

    public int getResourceByReflect(String imageName){
        // Looks up a public static int field of R.drawable by name. Because the field is static,
        // the argument passed to getInt is ignored. Any lookup or access exception is logged, and
        // resourceId stays 0.
        Class drawable = R.drawable.class;
        Field field;
        int resourceId = 0;
        try {
            field = drawable.getField(imageName);
            resourceId = field.getInt(field.getName());
        } catch (Exception e) {
            Log.e("ERROR", "PICTURE NOT　FOUND！");
        }
        return resourceId;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
