/*
 * Lets the user pick one group as the target of a card being sent from the hosting
 * SendCardActivity, choosing from the groups stored locally for the signed-in account.
 * onCreateView loads the groups, copies them into a search-result list and binds that list to the
 * ListView through the inner adapter. The host activity owns the selection. The click listener
 * writes the checked uuid, a friend-or-group flag and the chosen DbGroupInfo into it, and the
 * adapter reads the uuid back on each row draw to set the check icon. Search text arrives through
 * getSearchResult, which refilters the result list and redraws.
 */
package com.alnonor.im.frag;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnonor.greendao.dao.DbGroupInfoDao;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.SendCardActivity;
import com.alnonor.im.listener.CardSearchListener;
import com.alnonor.im.tool.UImage;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;

public class GroupCardFragment extends Fragment implements CardSearchListener{

    /**
     * Set in onAttach, which the fragment lifecycle runs before onCreateView; the cast throws
     * ClassCastException if the host is any other activity type.
     */
    private SendCardActivity sendCardActivity;

    private View view;
    private ListView group_card_list;

    /**
     * Every group of the current account as loaded by initData; the full set that searches filter
     * from.
     */
    private ArrayList<DbGroupInfo> listGroupInfo = new ArrayList<DbGroupInfo>();
    /**
     * What the ListView actually shows; it starts as a copy of listGroupInfo and getSearchResult
     * rebuilds it in place, and adapter positions index into this list.
     */
    private ArrayList<DbGroupInfo> listGroupSearchResult=new ArrayList<>();

    private GroupListViewAdapter groupListViewAdapter;

    /**
     * Copy of the host's checked uuid, re-read from the activity at the start of each getView so
     * the check icon follows clicks.
     */
    private long checkedUuid;

    /**
     * Scratch reference to the row being bound, overwritten on every getView call.
     */
    private DbGroupInfo groupInfo;

    private GroupOnItemClick groupOnItemClick;//item点击监听

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.group_card_frg, container, false);
        // Data is loaded before the adapter is attached so the first layout already sees the
        // groups.
        initData();
        group_card_list = (ListView) view.findViewById(R.id.group_card_list);
        checkedUuid = sendCardActivity.getCheckedUuid();
        groupListViewAdapter = new GroupListViewAdapter();
        group_card_list.setAdapter(groupListViewAdapter);
        group_card_list.setOnItemClickListener(groupOnItemClick = new GroupOnItemClick());
        return view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        sendCardActivity = (SendCardActivity) activity;
    }


    /**
     * 加载群列表
     */
    private void initData() {
        listGroupInfo.clear();
        QueryBuilder<DbGroupInfo> qb1 = ZApp.getInstance().getmDaoSession().getDbGroupInfoDao().queryBuilder();
        // Only rows whose account uuid equals the signed-in user's uuid are kept, so groups stored
        // for other accounts are not listed.
        listGroupInfo.addAll(qb1.where(DbGroupInfoDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid())).list());
        //首先初始化搜索结果为所有群的列表
        listGroupSearchResult.clear();
        listGroupSearchResult.addAll(listGroupInfo);

    }

    //更新数据
    public void adapterNotifyDataSetChanger(){
        // Requires onCreateView to have run, since the adapter is created there.
        groupListViewAdapter.notifyDataSetChanged();
    }




    /*
    * 获取父界面SearchView传过来的数据
    * */
    @Override
    public void getSearchResult(String keyword) {
        listGroupSearchResult.clear();
        // Whitespace-only keywords restore the full list; otherwise the raw keyword, spaces
        // included, is a case-sensitive substring test on the group name, e.g. "ab" matches "Xabc"
        // but not "AB".
        if (keyword.trim().equals("")){
            listGroupSearchResult.addAll(listGroupInfo);
        }else {

            for (DbGroupInfo dbGroupInfo:listGroupInfo){
                if (dbGroupInfo.getMGroupName().contains(keyword)){
                    listGroupSearchResult.add(dbGroupInfo);
                }
            }
        }
        adapterNotifyDataSetChanger();
    }


    //群界面item点击监听
    class GroupOnItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes the filtered list, so the uuid belongs to the row the user sees
            // even after a search.
            long uuid=groupListViewAdapter.getItem(position).getMGroupUuid();
            // Clicking the already-checked group deselects it: uuid 0 and flag -1 mark that
            // nothing is chosen.
            if (sendCardActivity.getCheckedUuid()==uuid){
                sendCardActivity.setCheckedUuid(0);
                sendCardActivity.setJudgeIsFriendOrGroup(-1);

            }else{
                // Default groups cannot be chosen; returning here leaves any earlier selection and
                // the rows unchanged.
                if (groupListViewAdapter.getItem(position).getMDefaultGroup()){
                    Toast.makeText(getActivity(),"默认群组无法发送",Toast.LENGTH_LONG).show();
                    return;
                }

                sendCardActivity.setCheckedUuid(uuid);
                // Flag 1 marks the selection as a group, and the full entity is handed over with
                // it.
                sendCardActivity.setJudgeIsFriendOrGroup(1);
                sendCardActivity.setResultDbGroupInfo( groupListViewAdapter.getItem(position));
            }
            // Redraw so every visible row re-reads the checked uuid and moves the check icon.
            groupListViewAdapter.notifyDataSetChanged();
        }
    }

    class GroupListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return listGroupSearchResult.size();
        }

        @Override
        public DbGroupInfo getItem(int i) {
            return listGroupSearchResult.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so an id names a different group once the filter
            // changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            checkedUuid = sendCardActivity.getCheckedUuid();
            ViewHolder viewHolder;
            // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
            // is first inflated.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.friend_position_item, null);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            groupInfo = listGroupSearchResult.get(i);
            viewHolder.position_name.setText(groupInfo.getMGroupName());
            String oldMD5 = groupInfo.getMGroupAvatarId();
            // The avatar id keys a shared-preferences entry holding a local image path; an empty
            // id or empty path falls back to the default group icon. Each branch sets an image, so
            // a recycled row never keeps the previous group's avatar.
            if (oldMD5.length() > 0){
                String path = ZApp.getInstance().mSp.getString(oldMD5,"");
                if (path.length() != 0){
                    viewHolder.position_img.setImageBitmap(UImage.getCircleBitmap(path));
                }else{
                    viewHolder.position_img.setImageResource(R.drawable.avatar_iconfinder_group);
                }
            }else {
                viewHolder.position_img.setImageResource(R.drawable.avatar_iconfinder_group);
            }
            // Both branches set the check icon for the same recycling reason.
            if (groupInfo.getMGroupUuid()==checkedUuid){
                viewHolder.position_check.setImageResource(R.drawable.icon_time_pop_mgold);
            }else{
                viewHolder.position_check.setImageResource(R.drawable.icon_time_pop);
            }
            return view;
        }

        class ViewHolder {
            ImageView position_img;
            TextView position_name;
            ImageView position_check;
            public ViewHolder(View view) {
                position_img = (ImageView) view.findViewById(R.id.position_img);
                position_name = (TextView) view.findViewById(R.id.position_name);
                position_check = (ImageView) view.findViewById(R.id.position_check);
            }
        }
    }
}
