/*
 * Shows a fixed list of six emergency numbers built in onCreate, and places a direct call to the
 * tapped one. The back icon goes through onClick, which does nothing while the base class's
 * isshowFangke flag is set. A host activity that implements OnFragmentInteractionListener receives
 * onButtonPressed calls between onAttach and onDetach.
 */
package com.alnonor.haikoupolice.frag;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.adapter.TelRecordAdapter;
import com.alnonor.haikoupolice.bean.TelRecordBean;

import java.util.ArrayList;
import java.util.List;

public class TelRecordFragment extends RBaseFragment implements TelRecordAdapter.OnItemclickListerner {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RecyclerView rv_tel_record;
    private String mParam1;
    private String mParam2;
    private ImageView iv_top_actionback;
    private TextView tv_top_title;

    private OnFragmentInteractionListener mListener;

    public TelRecordFragment() {
        // Required empty public constructor
    }

    /**
     * Sets only ARG_PARAM1, so mParam2 reads as null in onCreate.
     */
    public static TelRecordFragment newInstance(String param1) {
        TelRecordFragment fragment = new TelRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public static TelRecordFragment newInstance(String param1, String param2) {
        TelRecordFragment fragment = new TelRecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built in onCreate and shared with the adapter; its indexes are the positions onitemClick
     * reads from view tags.
     */
    List<TelRecordBean> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Clearing first keeps the list at six entries if onCreate runs again on this instance.
        list.clear();
        // Each entry holds a number and its label: bandit alarm, fire, ambulance center, traffic
        // accident, water rescue, forest fire.
        TelRecordBean telRecordBean = new TelRecordBean("110", "匪警");
        list.add(telRecordBean);
        TelRecordBean telRecordBean1 = new TelRecordBean("119", "火警");
        list.add(telRecordBean1);
        TelRecordBean telRecordBean2 = new TelRecordBean("120", "急救中心");
        list.add(telRecordBean2);
        TelRecordBean telRecordBean3 = new TelRecordBean("122", "交通事故");
        list.add(telRecordBean3);
        TelRecordBean telRecordBean4 = new TelRecordBean("12395", "水上求救专用");
        list.add(telRecordBean4);
        TelRecordBean telRecordBean5 = new TelRecordBean("12119", "森林火警");
        list.add(telRecordBean5);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tel_record, container, false);
        iv_top_actionback = (ImageView) view.findViewById(R.id.iv_top_actionback);
        iv_top_actionback.setVisibility(View.VISIBLE);
        tv_top_title = (TextView) view.findViewById(R.id.tv_top_title);
        tv_top_title.setText("电话报警");
        rv_tel_record = (RecyclerView) view.findViewById(R.id.rv_tel_record);
        TelRecordAdapter telRecordAdapter = new TelRecordAdapter(list);
        telRecordAdapter.setOnItemclickListerner(this);
        rv_tel_record.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The list stays at six entries, which fits the promise that adapter changes never resize
        // the RecyclerView.
        rv_tel_record.setHasFixedSize(true);
        rv_tel_record.setAdapter(telRecordAdapter);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing unless a listener was attached in onAttach.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface are allowed; mListener then stays null.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hands the back icon to RBaseFragment.setListener; onClick below handles its id.
        setListener(iv_top_actionback);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        //如果是访客账号就拦截事件 知道访客退出
        if (!isshowFangke) {
            if (v.getId() == R.id.iv_top_actionback) {
                getActivity().onBackPressed();
            } else {
                super.onClick(v);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment holds no reference to the activity after detaching.
        mListener = null;
    }

    @Override
    public void onitemClick(View view) {
        //拨打点击条目电话
        int position = (int) view.getTag();
        TelRecordBean telRecordBean = list.get(position);
        String phoneNumber = telRecordBean.getPhoneNumber();
        // ACTION_CALL dials without a confirmation step and needs the CALL_PHONE permission;
        // without it startActivity throws a SecurityException.
        Intent intentPhone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(intentPhone);
    }

    /**
     * Implemented by host activities that want the Uri passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
