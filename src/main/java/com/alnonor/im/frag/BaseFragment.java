/*
 * Shared base for the app's fragments: reads a string argument, wires an optional top bar whose
 * back button finishes the activity, tracks pause state, and offers view lookup, UI-thread toasts
 * and a progress dialog. fView and fViewAddClick need the root view from onCreateView, so top-bar
 * wiring runs from onActivityCreated. dialogShow keeps at most one dialog and arms a 3-second
 * timer; dialogDismiss, called by that timer or by subclasses when results arrive, clears the
 * dialog and cancels the timer.
 */
package com.alnonor.im.frag;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.tool.UL;
import com.alnonor.im.tool.UT;
import com.alnonor.im.view.DProgressFragment;

import java.util.Timer;
import java.util.TimerTask;

public class BaseFragment extends Fragment implements View.OnClickListener{

    /**
     * Key under which onCreate reads a string argument into mArgument.
     */
    public static final String ARGUMENT = "argument";

    protected DProgressFragment mDProgressFragment;
    protected LinearLayout mTopbar_left_ll,mTopbar_right_ll,mTopbar_center_ll;
    protected TextView mTopbar_title,mTopbar_left_text;
    protected ImageView mTopbar_right_more,mTopbar_right_search;
    protected Button mTopbar_left_bt,mTopbar_right_btn;
    protected static final int RESULT_CANCELED = 0;

    /**Fragment是否处于暂停状态*/
    public boolean isPause;

    protected String mArgument;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments bundle, mArgument stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mArgument = bundle.getString(ARGUMENT);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopbarView();

    }

    protected void initTopbarView() {

        // If the layout lacks one of these ids, fView returns null and setOnClickListener throws;
        // the catch only logs, so fields assigned before the missing view keep their values and
        // later ones stay null.
        try {
            mTopbar_left_ll = (LinearLayout) fViewAddClick(R.id.topbar_left_ll);
            mTopbar_right_ll = (LinearLayout) fViewAddClick(R.id.topbar_right_ll);
            mTopbar_center_ll = (LinearLayout) fViewAddClick(R.id.topbar_center_ll);
            mTopbar_title = (TextView) fViewAddClick(R.id.topbar_center_title);
            mTopbar_left_text = (TextView) fViewAddClick(R.id.topbar_left_txt);
            mTopbar_left_bt = (Button) fViewAddClick(R.id.topbar_left_bt);
            mTopbar_right_btn = (Button) fViewAddClick(R.id.topbar_right_btn);
            mTopbar_right_search = (ImageView) fViewAddClick(R.id.topbar_right_search);
            mTopbar_right_more = (ImageView) fViewAddClick(R.id.topbar_right_more);
        } catch (Exception e) {
            UL.i(getClass().getSimpleName() + "-> no topbar !");
        }
    }

    /**
     * Searches the fragment's root view, so it needs onCreateView to have returned one. The cast
     * is unchecked, so a wrong target type fails where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T fView(int resId) {
        View v = getView().findViewById(resId);
        return (T) v;
    }

    public <T extends View> T fViewAddClick(int resId) {
        View v = fView(resId);
        // Makes this fragment the listener, so clicks reach onClick, which subclasses override.
        v.setOnClickListener(this);
        return (T) v;
    }

    public void setListener(View... views) {
        for (View v : views) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Subclasses that call super.onClick first keep this back-button behaviour.
        if (v.getId() == R.id.topbar_left_bt) {
            getActivity().finish();
        }
    }

    public void setViewVisibile(int state, View... views) {
        for (View v : views) {
            v.setVisibility(state);
        }
    }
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

    // 在主线程显示Toast
    public void showToast(final CharSequence message) {
        // Posting through ZApp lets callers on any thread show a toast.
        ZApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UT.showNormal(message);
            }
        });
    }

    Timer mTimer = null;
    protected void dialogShow(String notifyMsg){
        // While a dialog is current, further calls do nothing, so the first message stays on
        // screen.
        if(mDProgressFragment == null) {
            mDProgressFragment = new DProgressFragment(notifyMsg);
            mDProgressFragment.show(getChildFragmentManager(), "DProgressFragmentTag");
            // 3秒后自动关闭
            Timer timer = new Timer();
            // After 3000 ms the timer thread posts dialogDismiss to the UI thread if no result has
            // closed the dialog first.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ZApp.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialogDismiss();
                        }
                    });
                }
            }, 3*1000);
            // Kept once scheduled: a result that comes back before this point cancels no timer that is not yet scheduled.
            mTimer = timer;

        }
    }

    protected void dialogDismiss(){
        try {
            // A dialog not yet added is neither dismissed nor cleared.
            if (mDProgressFragment != null && mDProgressFragment.isAdded()) {
                DProgressFragment dialog = mDProgressFragment;
                // The reference is cleared before dismissing, so a later dialogShow can open a new
                // dialog and a second dismiss finds nothing to do.
                mDProgressFragment = null;
                if (mTimer != null){
                    mTimer.cancel();
                }
                // dismissAllowingStateLoss does not throw when the host state has already been
                // saved.
                dialog.dismissAllowingStateLoss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected boolean onKeyDown(int keyCode, KeyEvent event) {

        // Delegates to the host activity and returns its result.
        return getActivity().onKeyDown(keyCode, event);
    }

}
