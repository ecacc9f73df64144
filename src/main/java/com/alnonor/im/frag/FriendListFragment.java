/*
 * Shows friends in an expandable list backed by FriendListAdapter and swaps it for a flat result
 * list while a search is active. The parent HomeTabFragment4 is linked through setParentFragment,
 * and the search adapter is created in onResume only after a parent has been set. The list adapter
 * is created in onActivityCreated, resumed and refreshed in onResume, and paused with its refresh
 * requests removed in onPause. Tapping a friend in either list opens ContactInfoActivity for that
 * user, but only when UTime.avoidMoreTouch allows the touch.
 */
package com.alnonor.im.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.adapter.FriendListAdapter;
import com.alnonor.im.adapter.SearchFriendAdapter;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.FriendSearch;

import java.util.ArrayList;

public class FriendListFragment extends Fragment implements
        ExpandableListView.OnChildClickListener, FriendSearch,
        AdapterView.OnItemClickListener,
        View.OnClickListener {

    private ExpandableListView friendEx;
    private FriendListAdapter friendListAdapter;
    private HomeTabFragment4 parentFragment;
    private LinearLayout friendLL;
    private ListView search_friendLL;
    private SearchFriendAdapter searchFriendAdapter;
    private ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();
    /**
     * Passed to SearchFriendAdapter in onResume and refilled in place by setFriendSearch.
     */
    private ArrayList<DbFriendInfo> listFriendSearchInfo = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        friendEx = (ExpandableListView) view.findViewById(R.id.tx_ex_friend);
        search_friendLL = (ListView) view.findViewById(R.id.search_friend);


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        friendListAdapter = new FriendListAdapter(getActivity());
        friendEx.setAdapter(friendListAdapter);
        friendListAdapter.refreshRequest();
        friendEx.setOnChildClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Needs a parent and no existing adapter, so the search list is set up once; before
        // setParentFragment is called, the search list gets no adapter.
        if (searchFriendAdapter == null && parentFragment != null) {
            searchFriendAdapter = new SearchFriendAdapter(parentFragment.getActivity(), listFriendSearchInfo);
            search_friendLL.setAdapter(searchFriendAdapter);
            search_friendLL.setOnItemClickListener(this);
        }
        friendListAdapter.onResume();
        friendListAdapter.refreshRequest();
    }

    @Override
    public void onPause() {
        friendListAdapter.onPause();
        friendListAdapter.removeRefreshRequests();
        super.onPause();
    }


    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
        if (UTime.avoidMoreTouch()) {
            DbUserInfo user = ((DbFriendInfo) friendListAdapter.getChild(groupPosition, childPosition)).getDbUserInfo();
            Intent intent = ContactInfoActivity.createIntent(user, ContactInfoActivity.TypeContactInfoPage.RosterContact.value);
            startActivity(intent);
        }
        // Returns false, leaving the click unconsumed.
        return false;
    }

    @Override
    public void setFriendSearch(String friendNameSearch) {

        listFriendSearchInfo.clear();

        // Text that is empty once trimmed and stripped of spaces shows the tree again. Any other
        // text hides the tree and keeps friends whose user name or user id contains it,
        // case-sensitively.
        if (friendNameSearch.trim().replaceAll(" ", "").equals("")) {
            if (friendEx != null) {
                friendEx.setVisibility(View.VISIBLE);
                search_friendLL.setVisibility(View.INVISIBLE);
            }

        } else {
            friendEx.setVisibility(View.INVISIBLE);
            search_friendLL.setVisibility(View.VISIBLE);
            // Takes the adapter's current friend list on every search, so results follow the
            // latest refresh.
            listFriendInfo = friendListAdapter.getNewFriendList();
            for (DbFriendInfo friendInfo :
                    listFriendInfo) {
                if (friendInfo.getDbUserInfo().getMUserName().contains(friendNameSearch) || friendInfo.getDbUserInfo().getMUserId().contains(friendNameSearch)) {
                    listFriendSearchInfo.add(friendInfo);
                }
            }

            searchFriendAdapter.notifyDataSetChanged();

        }

    }

    public void setParentFragment(HomeTabFragment4 parentFragment) {
        this.parentFragment = parentFragment;
        // Hands this fragment to the parent as its FriendSearch.
        parentFragment.setmFriendSearch(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (UTime.avoidMoreTouch()) {
            DbUserInfo user = searchFriendAdapter.getItem(position).getDbUserInfo();
            Intent intent = ContactInfoActivity.createIntent(user, ContactInfoActivity.TypeContactInfoPage.RosterContact.value);
            // Clears the app-wide page index before opening the contact; only the search-result
            // path does this.
            ZApp.currentPageIndex = -1;
            startActivity(intent);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }

}
