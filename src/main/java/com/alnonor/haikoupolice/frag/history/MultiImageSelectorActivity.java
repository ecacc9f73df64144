/*
 * Overrides the hook to copy the launch extras into a Bundle under the same keys and pass it to
 * MultiImageSelectorFragment as its arguments.
 */
package com.alnonor.haikoupolice.frag.history;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;

/**
 * 图片历史：从相册多选图片发送到报警事件，所选路径以"select_result"返回。
 * 读取的参数："max_select_count"最多选几张，"select_count_mode"（0 单选，1 多选），
 * "default_result"已选的图片，"jobid_tj"图片发送到的事件。
 */
public class MultiImageSelectorActivity extends AudioHistoryActivity {
    public static final String EXTRA_SELECT_COUNT = "max_select_count";
    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_result";
    public static final String EXTRA_JOB_ID = "jobid_tj";
    /**
     * Key of the chosen paths in the result Intent, set by the fragment's send button.
     */
    public static final String EXTRA_RESULT = "select_result";
    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    @Override
    public void initFragmentTitle() {
        Bundle args = new Bundle();
        // 9 images when the caller gives no limit.
        args.putInt(EXTRA_SELECT_COUNT, getIntent().getIntExtra(EXTRA_SELECT_COUNT, 9));
        // Multi-select unless the caller asks for MODE_SINGLE.
        args.putInt(EXTRA_SELECT_MODE, getIntent().getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI));
        // Null when no preselection was passed; the fragment checks for that.
        args.putStringArrayList(EXTRA_DEFAULT_SELECTED_LIST,
                getIntent().getStringArrayListExtra(EXTRA_DEFAULT_SELECTED_LIST));
        args.putString(EXTRA_JOB_ID, getIntent().getStringExtra(EXTRA_JOB_ID));
        // The arguments take effect only on first creation; a restored fragment keeps the ones it
        // was created with.
        if (getSupportFragmentManager().findFragmentById(R.id.image_grid) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.image_grid, Fragment.instantiate(this, MultiImageSelectorFragment.class.getName(), args))
                    .commit();
        }

        ((TextView) findViewById(R.id.tv_select_name)).setText("图片");
    }
}
