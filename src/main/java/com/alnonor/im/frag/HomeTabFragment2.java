/*
 * Shows the contacts as an expandable list whose data and row views come from ContactListAdapter.
 * Tapping a child in group 0 opens ContactInfoActivity as a roster contact, and tapping one in
 * group 1 opens it as a room contact. The adapter is created in onActivityCreated, so onResume and
 * onPause depend on that having run first. onResume, group expand and group collapse all call
 * refreshRequest, and onPause removes pending requests while the fragment is not visible.
 */
package com.alnonor.im.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.adapter.ContactListAdapter;

public class HomeTabFragment2 extends TabFragment implements ExpandableListView.OnChildClickListener
            , ExpandableListView.OnGroupCollapseListener
            , ExpandableListView.OnGroupExpandListener
            , AdapterView.OnItemLongClickListener
    {

    public static String TAG = HomeTabFragment2.class.getSimpleName();
    ExpandableListView mListView;
    ContactListAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null parent means the layout_* attributes on the XML root are not resolved against the
        // container.
        View view= inflater.inflate(R.layout.frag_tab_contacts, null);
        mListView= (ExpandableListView) view.findViewById(R.id.lv_contacts);
        return view;
    }

    @Override
    protected void initTopbarView() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here rather than in onCreateView; mListView must already have been found there,
        // and getActivity() is attached by this point.
        mAdapter =new ContactListAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        mAdapter.refreshRequest();
        //扩展列表
        mListView.setOnChildClickListener(this);
        mListView.setOnGroupExpandListener(this);
        mListView.setOnGroupCollapseListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mAdapter.onResume();
        mAdapter.refreshRequest();
    }

    @Override
    public void onPause() {
        // The adapter is paused and its refresh requests removed before super.onPause, which
        // undoes what onResume set up.
        mAdapter.onPause();
        mAdapter.removeRefreshRequests();
        super.onPause();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true marks the long click as handled.
        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The group index decides the child's type: group 0 holds DbFriendInfo entries and group 1
        // holds DbGroupInfo entries. Any other group index starts nothing.
        if(groupPosition==0){
            DbUserInfo dbUserInfo=((DbFriendInfo)mAdapter.getChild(groupPosition,childPosition)).getDbUserInfo();
            Intent i=ContactInfoActivity.createIntent(dbUserInfo, ContactInfoActivity.TypeContactInfoPage.RosterContact.value);
            startActivity(i);

        }else if(groupPosition==1){
            DbGroupInfo dbGroupInfo=(DbGroupInfo)mAdapter.getChild(groupPosition,childPosition);
            Intent i=ContactInfoActivity.createIntent(dbGroupInfo, ContactInfoActivity.TypeContactInfoPage.RoomContact.value);
            startActivity(i);

        }
        // Returns false even after starting an activity, so the list's default click handling
        // still runs.
        return false;
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // Expanding and collapsing both call refreshRequest, so the adapter is asked again each
        // time the visible rows change.
        mAdapter.refreshRequest();
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        mAdapter.refreshRequest();
    }
}
