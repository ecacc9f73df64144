/*
 * Text-message page. The user types a message, the clear icon appears while there is non-blank
 * text, and the OK action saves it. Saving writes the text to a timestamped .txt file under the
 * "words" directory, passes the URL-encoded text and the file path to onUpload along with the job
 * id, and then inserts a DBWordsBean row. When onResult is called, the field is emptied.
 */
package com.alnonor.haikoupolice.frag;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.haikoupolice.bean.DBWordsBean;
import com.alnonor.haikoupolice.db.BrorecDBHelper;
import com.alnonor.haikoupolice.db.DaoWords;
import com.alnonor.haikoupolice.utils.SdcardUtitls;
import com.alnonor.haikoupolice.utils.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WordsFragment extends RBaseFragment implements
        View.OnClickListener, TextWatcher {

    private ImageView iv_cleantext2;
    private EditText et_message2;
    private File file;
    /**
     * Not assigned in this class; whatever value it holds when a message is saved goes into that
     * message's row.
     */
    public String address;
    /**
     * Set by performOKBtnClick just before storeMessage, and read by upload.
     */
    private String jobid_tj;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // be sure to call the super class.
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.words_layout, null);
        iv_cleantext2 = (ImageView) view.findViewById(R.id.iv_cleantext2);
        et_message2 = (EditText) view.findViewById(R.id.et_message2);
        iv_cleantext2.setOnClickListener(this);
        et_message2.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void setPageId() {
        pagerId = 3;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public static WordsFragment newInstance(String argument) {
        Bundle bundle = new Bundle();
        bundle.putString("argument", argument);
        WordsFragment contentFragment = new WordsFragment();
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // While isshowFangke is set, the clear icon does nothing.
        if (!isshowFangke)
            switch (v.getId()) {
                case R.id.iv_cleantext2:
                    et_message2.setText("");
                    break;
            }
    }

    public void storeMessage() {
        try {
            String describe = et_message2.getText().toString();
            // Empty text produces only a toast, with no file and no row. Whitespace-only text is
            // not empty here, so it is saved even though btnsEnable hides the clear icon for it.
            if (describe != null && !describe.isEmpty()) {

                // The upload runs first. If it throws, or the insert throws, the catch below
                // silently ends the method, so the row is written only when both succeed.
                upload(describe);

                DaoWords dao = (DaoWords) BrorecDBHelper.getInstance().getDaoImpl(
                        DBWordsBean.class);

                DBWordsBean wordsBean = new DBWordsBean();
                wordsBean.account = ZApp.getInstance().account;
                wordsBean.address = address;
                wordsBean.content = describe;
                wordsBean.time = System.currentTimeMillis();
                wordsBean.state = 0;
                dao.insert(wordsBean);
            } else {
                ToastUtils.showShortToast("内容不能为空");
            }
        } catch (Exception e) {

        }
    }

    /**
     * The file is written with the platform default charset from getBytes(), while onUpload gets
     * UTF-8 URL-encoded text, so "a b" becomes "a+b". If encoding fails, the text argument stays
     * "", and onUpload is called with the path even when writing the file failed.
     */
    private void upload(String describe) {
        String encodeDescribe = "";
        String path = SdcardUtitls.getPath("words");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        file = new File(path, sdf.format(new Date()) + ".txt");
        try {
            encodeDescribe = URLEncoder.encode(describe, "utf-8");
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(describe.getBytes());
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        onUpload(jobid_tj,encodeDescribe, file.getAbsolutePath());
    }

    public void performOKBtnClick(CallFragment homeFragment, String jobid_tj) {
        // storeMessage and upload need the job id, so it is saved before storeMessage runs.
        this.jobid_tj = jobid_tj;
        storeMessage();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int cou, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int bef, int count) {
        btnsEnable();
    }

    public void btnsEnable() {
        // Trimming means whitespace-only text hides the clear icon.
        if (et_message2.getText().toString().trim().length() > 0) {
            iv_cleantext2.setVisibility(View.VISIBLE);
        } else
            iv_cleantext2.setVisibility(View.GONE);
    }

    @Override
    public void onResult(String content) {
        super.onResult(content);
        et_message2.setText("");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
