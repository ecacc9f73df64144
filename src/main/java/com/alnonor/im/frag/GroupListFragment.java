/*
 * Shows the current account's groups in one of two ListViews: the full list driven by
 * GroupListAdapter, and a list of search hits driven by SearchGroupAdapter over
 * listGroupSearchResult. Once setParentFragment has registered this fragment with
 * HomeTabFragment4, the parent pushes search text in through setGroupSearch. Non-empty text hides
 * the full list and shows the hits; empty text does the reverse. Both lists share one click
 * handler that opens the chosen group's contact page, and resume and pause are forwarded to
 * GroupListAdapter along with its refresh requests.
 */
package com.alnonor.im.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.adapter.GroupListAdapter;
import com.alnonor.im.adapter.SearchGroupAdapter;
import com.alnonor.im.tool.UTime;
import com.alnonor.im.view.GroupSearch;

import java.util.ArrayList;

/**
 * 群fragment
 */
public class GroupListFragment extends Fragment implements AdapterView.OnItemClickListener,GroupSearch{

    private HomeTabFragment4 parentFragment;
    private ListView groupListView;
    /**
     * Snapshot of the adapter's current groups, replaced on each non-empty search.
     */
    private ArrayList<DbGroupInfo> listGroupInfo = new ArrayList<DbGroupInfo>();
    private GroupListAdapter groupListAdapter;

    //搜索结果
    private ListView search_group;
    /**
     * Backing list handed to searchGroupAdapter; it is cleared and refilled in place so the
     * adapter keeps seeing the same list object.
     */
    private ArrayList<DbGroupInfo> listGroupSearchResult=new ArrayList<>();
    private SearchGroupAdapter searchGroupAdapter;

    /**
     * Only y[1] is read, as the upward distance of the search-box animation.
     */
    public int[] y = new int[2];
    public TranslateAnimation animation = null;
    private View.OnClickListener mOnClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapters are built here because they take the activity as context; the ListViews from
        // initView already exist at this point.
        groupListAdapter = new GroupListAdapter(getActivity());
        groupListView.setAdapter(groupListAdapter);
        groupListAdapter.refreshRequest();
        groupListView.setOnItemClickListener(this);

        searchGroupAdapter = new SearchGroupAdapter(getActivity(),listGroupSearchResult);
        search_group.setAdapter(searchGroupAdapter);
        search_group.setOnItemClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        groupListView = (ListView)view.findViewById(R.id.tx_lv_group);
        search_group=(ListView)view.findViewById(R.id.search_group);
        mOnClickListener = new SearchViewClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes again on each resume so the list reflects group changes made while the
        // fragment was hidden.
        groupListAdapter.onResume();
        groupListAdapter.refreshRequest();
    }

    @Override
    public void onPause() {
        // Pending refresh requests are removed before super.onPause, pairing with the requests
        // made in onResume.
        groupListAdapter.onPause();
        groupListAdapter.removeRefreshRequests();
        super.onPause();
    }

    /**
     * item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // The click is handled only when UTime.avoidMoreTouch() returns true.
        if( UTime.avoidMoreTouch()){
            DbGroupInfo user;
            // Both ListViews use this listener, so the source view decides which list the position
            // indexes.
            if (adapterView == search_group) {
                user = listGroupSearchResult.get(position);
            } else {
                user = (DbGroupInfo) groupListAdapter.getItem(position);
            }
            Intent intent = ContactInfoActivity.createIntent(user, ContactInfoActivity.TypeContactInfoPage.RoomContact.value);
            ZApp.currentPageIndex = -1;
            startActivity(intent);
        }
    }

    public void setParentFragment(HomeTabFragment4 parentFragment) {
        this.parentFragment = parentFragment;
        // Registers this fragment as the parent's search target so typed text reaches
        // setGroupSearch.
        this.parentFragment.setmGroupSearch(this);
    }

    /*
    * 父类传进来的数据进行 判断再显示
    * */
    @Override
    public void setGroupSearch(String group) {
        listGroupSearchResult.clear();
        // A query that is empty or only spaces restores the full list and leaves the hits cleared;
        // the null check covers calls that arrive before onCreateView.
        if (group.trim().replaceAll(" ", "").equals("")){
            if (groupListView!=null) {
                groupListView.setVisibility(View.VISIBLE);
                search_group.setVisibility(View.GONE);
            }
        }else{
            // This branch uses the views and adapters directly, so it requires onCreateView and
            // onActivityCreated to have run.
            groupListView.setVisibility(View.GONE);
            search_group.setVisibility(View.VISIBLE);

            listGroupInfo=groupListAdapter.getNewGroupList();

            for (DbGroupInfo groupInfo:listGroupInfo){
                // Case-sensitive substring match on the untrimmed query, e.g. "team " matches
                // "team A" but not "teamA".
                if (groupInfo.getMGroupName().contains(group)){
                    listGroupSearchResult.add(groupInfo);
                }
            }

            searchGroupAdapter.notifyDataSetChanged();

        }
    }
    class SearchViewClickListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.searchview_et) {
                // Builds a 500 ms animation that moves the view up by y[1] pixels and keeps the
                // end position, storing it in the public animation field without starting it.
                animation = new TranslateAnimation(0, 0,0, -y[1]);
                animation.setDuration(500);
                animation.setFillAfter(true);
                Toast.makeText(getContext(),"aaaaa",Toast.LENGTH_LONG).show();
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
            }
        }
    }
}
