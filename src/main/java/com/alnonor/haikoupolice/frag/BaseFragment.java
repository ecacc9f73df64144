/*
 * Base fragment that logs every lifecycle callback under the concrete class name and provides
 * shared helpers for subclasses. onCreateView returns null, so subclasses supply their own layout;
 * initView binds ButterKnife views and keeps the Unbinder. onClick refreshes the visitor-mode flag
 * from the app singleton, and showMyDialog offers the login or registration screen.
 */
package com.alnonor.haikoupolice.frag;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.activity.LoginActivity;
import com.alnonor.haikoupolice.activity.RegisterOneActivity;
import com.alnonor.haikoupolice.utils.ButtonUtil;
import com.alnonor.haikoupolice.utils.MyLog;

public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Taken from the runtime class, so each subclass logs with its own fully qualified name.
     */
    public final String TAG = getClass().getName();

    /**
     * Holds the ButterKnife binding created in initView; stays null until a subclass calls it.
     */
    protected Unbinder binder;

    /**
     * Only updated inside onClick, so it reflects the login state at the last click.
     */
    protected boolean isshowFangke;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        MyLog.e(getClass().getName(), "onAttach()");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.e(getClass().getName(), "onCreate()");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No view by default; fragments that need a UI override this.
        return null;
    }

    protected void initView(View view) {
        binder = ButterKnife.bind(this, view);
    }

    protected void initDatas() {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLog.e(getClass().getName(), "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLog.e(getClass().getName(), "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLog.e(getClass().getName(), "onPause()");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MyLog.e(getClass().getName(), "onSaveInstanceState()");
    }

    @Override
    public void onStop() {
        super.onStop();
        MyLog.e(getClass().getName(), "onStop()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MyLog.e(getClass().getName(), "onDestroyView()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLog.e(getClass().getName(), "onDestroy()");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        MyLog.e(getClass().getName(), "onDetach()");
    }

    @Override
    public void onClick(View arg0) {
        // True only when the user is not logged in and the app is in visitor mode.
        isshowFangke = !ZApp.getInstance().isLogin && ZApp.getInstance().isFangKe;
        MyLog.e("isshowFangke",isshowFangke+"");
        MyLog.e("ZApp.getInstance().isLogin",ZApp.getInstance().isLogin+"");
        MyLog.e("ZApp.getInstance().isFangKe",ZApp.getInstance().isFangKe+"");
        if (ButtonUtil.isFastDoubleClick()) {
        }
    }
    /**
     * Asks a visitor-mode user whether to log in or register; both buttons start the chosen
     * activity from the host activity, so the fragment must still be attached when the dialog is
     * shown.
     */
    public void showMyDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("温馨提示：");
        builder.setMessage("您目前处于访客模式，是否登录或注册？");
        // The negative button opens login, and the positive button below opens registration.
        builder.setNegativeButton("登录", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        });
        builder.setPositiveButton("注册", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(getActivity(), RegisterOneActivity.class));
            }
        });
        builder.show();
    }
}
