/*
 * Lets the user search for contacts by keyword and open a found user's contact page. Text from the
 * search view arrives through setFilterString, and the add button sends it to ImManager as a user
 * search behind a progress dialog. onSearchResult stores the users in ImDataManager and fills the
 * list view on the UI thread after DBFile checks each user's avatar. On a row click the local
 * friend table is queried to decide whether to mark the page as opened from the add-friend screen,
 * and one's own entry opens nothing. IM callbacks are registered once the activity is created and
 * removed in onDestroy.
 */
package com.alnonor.im.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.alnonor.greendao.dao.DbFriendInfoDao;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.AddFriendActivity;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.adapter.AdapterAddFriend;
import com.alnonor.im.manager.DBFile;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.AddFriendSearchView;
import com.alnonor.im.view.IFilterableAdapter;
import com.gx.im.data.ImFileInfo;
import com.gx.im.data.ImSearchResponse;
import com.gx.im.data.ImSearchType;
import com.gx.im.data.ImTransferResult;
import com.gx.im.data.ImUpdateVersionInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.IImListenerCommon;
import com.gx.im.sdk.ImDataManager;
import com.gx.im.sdk.ImListenerTransfer;
import com.gx.im.sdk.ImManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class AddFriendFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        IImListenerCommon, IFilterableAdapter,ImListenerTransfer{
    ListView mListView;
    /**
     * Last keyword sent; a click with the same text as the previous search sends nothing.
     */
    String searchWordsOld = "";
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

        // Registered here and removed in onDestroy, so results reach this fragment only between
        // those two points.
        ImManager.getInstance().addListener(IImListenerCommon.class, this);
        ImManager.getInstance().addListener(ImListenerTransfer.class, this);
    }

    private void initView() {
        mListView = (ListView) fView(R.id.listview_account);
        mListView.setOnItemClickListener(this);
        add_f_btn = (Button) fViewAddClick(R.id.add_f_btn);

        addFriendSearchView = (AddFriendSearchView) fView(R.id.add_friend_search);
        addFriendSearchView.setFilterableAdapter(this);
        addFriendSearchView.setHint("搜索联系人:名字、ID");
    }

    @Override
    protected void initTopbarView() {
        super.initTopbarView();
        mTopbar_title.setText("添加联系人");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.add_f_btn == id) {
            String searchWords = content;
            // Null, empty and all-space keywords only show a toast.
            if (null == searchWords || 0 == searchWords.length() || searchWords.trim().equals("")) {
                showToast("请输入关键字查询");
            } else {
                // Example: after a search for "li", clicking again with "li" neither searches nor
                // opens the dialog; typing "lin" searches again. The stored keyword changes before
                // the result comes back.
                if (!searchWordsOld.equals(searchWords)) {
                    searchWordsOld = searchWords;
                    // Same flow as group search but with USER_SEARCH, so the reply is read from
                    // the user list in onSearchResult.
                    ImManager.getInstance().search(searchWords, ImSearchType.USER_SEARCH);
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

            // Every user row opens in roster mode; there is no room branch here.
            String typeContactInfoPage = ContactInfoActivity.TypeContactInfoPage.RosterContact.value;


            Intent intent = ContactInfoActivity.createIntent((Serializable) o, typeContactInfoPage);
            // Rows that are not ImUserInfo start nothing.
            if (o instanceof ImUserInfo) {
                ImUserInfo userInfo = (ImUserInfo) o;
                // Also passes the user as a DbUserInfo under the "user" extra.
                intent.putExtra("user", DbUserInfo.init(userInfo));

                //找好友表去查是否是我的好友
                QueryBuilder<DbFriendInfo> qb = ZApp.getInstance()
                        .getmDaoSession()
                        .getDbFriendInfoDao()
                        .queryBuilder();
                ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<DbFriendInfo>();

                // greenDAO joins both conditions with AND: rows owned by the logged-in account
                // whose friend uuid is the clicked user. A non-empty list means the user is
                // already in the friend table.
                listFriendInfo.addAll(qb.where(DbFriendInfoDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid()), DbFriendInfoDao.Properties.MUser_uuid.eq(userInfo.getUserUuid())).list());

                int size = listFriendInfo.size();
                // Only users missing from the friend table get FROM_PAGE set to the add-friend
                // screen name; friends open without it.
                if (size == 0) {
                    intent.putExtra("FROM_PAGE", AddFriendActivity.class.getSimpleName());
                }
                // The clicked row's user id is compared with the logged-in user's id; a match only
                // shows a toast, after the friend query has already run.
                if(((ImUserInfo) parent.getAdapter().getItem(position)).getUserId().equals(ImDataManager.getInstance().getUserInfo().getUserId())){
                    Toast.makeText(getActivity(), "这是自己", Toast.LENGTH_SHORT).show();
                }else {
                    startActivity(intent);

                }
            }


        }

    }

    @Override
    public void onSearchResult(ImSearchResponse result) {
        dialogDismiss();
        // The dialog is closed first, then the users are stored in ImDataManager for the adapter
        // to read.
        ImDataManager.getInstance().mListSearch = result.getUserInfoList().getUserInfoList();
        // An empty result only shows a toast and keeps the previous rows on screen.
        if (ImDataManager.getInstance().mListSearch.size() == 0) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), "没有匹配的联系人", Toast.LENGTH_LONG).show();
                }
            });

        }
        if (ImDataManager.getInstance().mListSearch != null && ImDataManager.getInstance().mListSearch.size() > 0) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                      // Reads the shared field when the task runs on the UI thread.
                      setAdapter(ImDataManager.getInstance().mListSearch);
                }
            });
        }
    }


    @Override
    public void onCheckVersion(ImUpdateVersionInfo info) {
    }

    AdapterAddFriend mAdapterAddFriend;

    /**
     * Runs on the UI thread. DBFile checks each user's avatar before display; the first result
     * creates and attaches the adapter, later ones pass the new list to it.
     */
    private void setAdapter(LinkedList<ImUserInfo> listUser) {

        for (int i = 0; i < listUser.size(); i++) {
            ImUserInfo cImUserInfo = listUser.get(i);
            DBFile.getInstance().detectAvatar(cImUserInfo);
        }

        if (mAdapterAddFriend == null) {
            mAdapterAddFriend = new AdapterAddFriend(getActivity(), listUser);
            mListView.setAdapter(mAdapterAddFriend);
        } else {
            mAdapterAddFriend.mNotifyDateSetChanged(listUser);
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
        // A successful transfer redraws the visible rows on the UI thread; failures and a missing
        // adapter are ignored.
        if (ret.getResult()) {  //成功
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mAdapterAddFriend != null) {
                        mAdapterAddFriend.notifyDataSetChanged();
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
        ImManager.getInstance().removeListener(ImListenerTransfer.class,this);
    }
}
