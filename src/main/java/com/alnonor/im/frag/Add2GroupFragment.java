/*
 * Lets the user search for groups by keyword and open a group's contact page from the results.
 * Text from the search view arrives through setFilterString, and the add button sends it to
 * ImManager as a group search and shows a progress dialog. The answer comes back through
 * onSearchResult, which stores the list in ImDataManager and fills the list view on the UI thread
 * after DBFile is asked to check each group's avatar id. The fragment is registered for common and
 * transfer IM callbacks once its activity is created and unregistered in onDestroy.
 */
package com.alnonor.im.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.Add2GroupActivity;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.adapter.AdapterAdd2Group;
import com.alnonor.im.manager.DBFile;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.AddFriendSearchView;
import com.alnonor.im.view.IFilterableAdapter;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImSearchResponse;
import com.gx.im.data.ImSearchType;
import com.gx.im.data.ImTransferResult;
import com.gx.im.data.ImUpdateVersionInfo;
import com.gx.im.sdk.IImListenerCommon;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImListenerTransfer;
import com.gx.im.sdk.ImManager;

import java.io.Serializable;
import java.util.LinkedList;

public class Add2GroupFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        IImListenerCommon ,IFilterableAdapter,ImListenerTransfer{
    ListView mListView;
    EditText mETsearch;
    /**
     * Last keyword sent to the server; starting empty means the first non-blank keyword always
     * differs from it.
     */
    String searchWordsOld = "";
    /**
     * Latest text handed over through setFilterString; null until that method is first called.
     */
    private String content;

    private AddFriendSearchView addFriendSearchView;
    private Button add_f_btn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_addfriend_layout, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initTopbarView();
        initView();

        // Both registrations pair with the removals in onDestroy, so search and transfer results
        // reach this fragment from here until it is destroyed.
        ImManager.getInstance().addListener(IImListenerCommon.class, this);
        ImManager.getInstance().addListener(ImListenerTransfer.class, this);
    }

    private void initView() {
        mListView = (ListView) fView(R.id.listview_account);
        mListView.setOnItemClickListener(this);

        addFriendSearchView = (AddFriendSearchView) fView(R.id.add_friend_search);
        add_f_btn = (Button) fViewAddClick(R.id.add_f_btn);
        // The search view passes its text back through setFilterString on this fragment.
        addFriendSearchView.setFilterableAdapter(this);
        addFriendSearchView.setHint("搜索群组:群组名");

    }

    @Override
    protected void initTopbarView() {
        super.initTopbarView();
        mTopbar_title.setText("添加群组");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.add_f_btn == id) {
            String searchWords = content;
            // Null, empty and all-space keywords only show a toast and send nothing.
            if (null == searchWords || 0 == searchWords.length() || searchWords.trim().equals("")) {
                showToast("请输入关键字查询");
            } else {
                // Repeating the last keyword does nothing: after searching "abc", another click
                // with "abc" sends no request and opens no dialog, while "abd" searches again. The
                // old keyword is replaced before any result arrives.
                if (!searchWordsOld.equals(searchWords)) {
                    searchWordsOld = searchWords;
                    ImManager.getInstance().search(searchWords, ImSearchType.GROUP_SEARCH);
                    dialogShow("搜索中...");
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows open only when UTime.avoidMoreTouch returns true.
        if (UTime.avoidMoreTouch()) {

            Object o = parent.getAdapter().getItem(position);

            String typeContactInfoPage = ContactInfoActivity.TypeContactInfoPage.RosterContact.value;

            // Group rows open the contact page in room mode; any other item falls back to roster
            // mode.
            if (null != o && (o instanceof ImGroupInfo)) {
                typeContactInfoPage = ContactInfoActivity.TypeContactInfoPage.RoomContact.value;
            }
            Intent intent = ContactInfoActivity.createIntent((Serializable) o, typeContactInfoPage);
            // Tells the contact page which screen opened it.
            intent.putExtra("FROM_PAGE", Add2GroupActivity.class.getSimpleName());
            startActivity(intent);
        }

    }

    @Override
    public void onSearchResult(ImSearchResponse result) {
        // The dialog is closed first, then the groups are stored in ImDataManager, where the
        // adapter list is later read from.
        dialogDismiss();
        ImDataManager.getInstance().mGroupInfosSearch = result.getGroupInfoList().getGroupInfoList();
        // An empty list only shows a toast and leaves the previous rows in the list view, since
        // setAdapter is not called.
        if (ImDataManager.getInstance().mGroupInfosSearch.size() == 0) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "没有匹配的群组", Toast.LENGTH_LONG).show();
                }
            });

        }
        if (ImDataManager.getInstance().mGroupInfosSearch != null && ImDataManager.getInstance().mGroupInfosSearch.size() > 0) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                      // Reads the shared field again when the task runs, not at post time.
                      setAdapter(ImDataManager.getInstance().mGroupInfosSearch);
                }
            });
        }
    }


    @Override
    public void onCheckVersion(ImUpdateVersionInfo info) {
        info.getClientVersion();
    }

    AdapterAdd2Group mAdapterAdd2Group;

    /**
     * Runs on the UI thread. The first non-empty result builds the adapter and attaches it; later
     * results hand the new list to the same adapter instead of creating another.
     */
    private void setAdapter(LinkedList<ImGroupInfo> mList) {

        for (int i = 0; i < mList.size(); i++) {
            ImGroupInfo cImUserInfo = mList.get(i);
            DBFile.getInstance().detectAvatarByString(cImUserInfo.getmGroupAvatarId());
        }

        if (mAdapterAdd2Group == null) {
            mAdapterAdd2Group = new AdapterAdd2Group(getActivity(), mList);
            mListView.setAdapter(mAdapterAdd2Group);
        } else {
            mAdapterAdd2Group.mNotifyDateSetChanged(mList);
        }

    }

    @Override
    public void setFilterString(String filterString) {
        content = filterString;
    }

    @Override
    public void onFileInfo(ImFileInfo ret) {

    }

    @Override
    public void onSendResult(ImTransferResult ret) {

    }

    @Override
    public void onReceiveResult(ImTransferResult ret) {
        // A successful transfer redraws the current rows on the UI thread; a failed one changes
        // nothing, and nothing happens before the first adapter exists.
        if (ret.getResult()) {  //成功
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapterAdd2Group != null) {
                        mAdapterAdd2Group.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    @Override
    public void onFilePercent(String tid, int percent) {

    }

    @Override
    public void onFileSendTimeStamp(String tid, long timeStamp, long friendUuid, String md5) {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        ImManager.getInstance().removeListener(IImListenerCommon.class, this);
        ImManager.getInstance().removeListener(ImListenerTransfer.class, this);
    }
}
