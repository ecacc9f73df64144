/*
 * Backs a list view with the groups stored in the greenDAO database for the signed-in user, and
 * limits database reloads to about one per REFRESH_INTERVAL. Between onResume and onPause the
 * adapter adds itself to the listRunnable lists of MgrFriendInfo and MgrContact, and it registers
 * a contact listener whose group callbacks reload through onChange. refreshRequest posts this
 * Runnable to a Handler after whatever throttle delay remains; if a reload is already running, it
 * sets a flag instead, and onChange reposts once at the end. The refresh flags and nextRefresh are
 * shared, so they are read and written only under refreshLock.
 */
package com.alnonor.im.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.greendao.dao.DbFriendInfoDao;
import com.alnonor.greendao.dao.DbGroupInfoDao;
import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.listener.IMPLIImListenerContact;
import com.alnonor.im.manager.MgrContact;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.tool.UImage;
import com.gx.im.data.ImGroupCreateResponse;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImUserStateChange;
import com.gx.im.sdk.ImDataManager;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Date;

public class GroupListAdapter extends BaseAdapter implements Runnable{

    private Activity mActivity;
    /**
     * Friend rows for the current account, cleared and reloaded together with the groups in
     * onChange.
     */
    private ArrayList<DbFriendInfo> listFriendInfo = new ArrayList<>();
    private ArrayList<DbGroupInfo> listGroupInfo = new ArrayList<>();
    /**
     * Holds the row most recently bound in getView; each getView call overwrites it.
     */
    private DbGroupInfo groupInfo;
    /** The minimum time between two list refreshes */
    private static final long REFRESH_INTERVAL = 1 * 1000l; // 1 second
    /**
     * Bound to the looper of the thread that builds the adapter; run() is posted here, so onChange
     * runs on that thread.
     */
    private final Handler handler;
    private final Object refreshLock;
    /**
     * Set when refreshRequest arrives while a reload is running; onChange reads it at the end to
     * decide whether to post one more run.
     */
    private boolean refreshRequested;
    private boolean refreshInProgess;
    /**
     * Earliest time the next posted reload should fire; onChange sets it to now plus
     * REFRESH_INTERVAL.
     */
    private Date nextRefresh;

    public GroupListAdapter(Activity activity){

        mActivity = activity;
        this.handler = new Handler();
        this.refreshLock = new Object();
        this.refreshRequested = false;
        this.refreshInProgess = false;
        // Starting at the current time makes the first refreshRequest post with zero delay.
        this.nextRefresh = new Date();
    }
    @Override
    public int getCount() {
        return listGroupInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listGroupInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderContact viewHolderContact;
        if (convertView == null){
            // The ViewHolderContact constructor tags itself onto the view, so a recycled view gets
            // its holder back through getTag below.
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.base_contact_item, null);
            viewHolderContact = new ViewHolderContact(convertView);
        }else{
            viewHolderContact = (ViewHolderContact)convertView.getTag();
        }
        groupInfo = listGroupInfo.get(position);
        // base_contact_item holds both a contact panel and a group row; hiding one and showing the
        // other switches it to group mode, and this runs on every bind because views are recycled.
        viewHolderContact.panel.setVisibility(View.GONE);
        viewHolderContact.group_re.setVisibility(View.VISIBLE);
        viewHolderContact.group_name.setText(groupInfo.getMGroupName());
        // The avatar id is a key into the app's shared preferences, which map it to a local image
        // path; an empty id or a missing path falls back to the default group drawable. The id
        // must be non-null because length() is called on it.
        String oldMD5 = groupInfo.getMGroupAvatarId();
        if(oldMD5.length() > 0) {
            String path = ZApp.getInstance().mSp.getString(oldMD5,"");
            if (path.length() != 0) {
                viewHolderContact.avatar.setImageBitmap(UImage.getCircleBitmap(path));
            } else {
                viewHolderContact.avatar.setImageResource(R.drawable.avatar_iconfinder_group);
            }
        }else {
            viewHolderContact.avatar.setImageResource(R.drawable.avatar_iconfinder_group);
        }
        // Clears any color filter left on the reused image view.
        viewHolderContact.avatar.setColorFilter(null);
        viewHolderContact.isDefault.setVisibility(View.GONE);
        viewHolderContact.signtext.setVisibility(View.GONE);

        return convertView;
    }

    public class ViewHolderContact{
        ImageView avatar;
        RelativeLayout panel;
        RelativeLayout group_re;
        TextView name;
        TextView status;
        LinearLayout accept_refuse_container;
        Button accept;
        Button refuse;
        TextView isNew;
        TextView isDefault;
        TextView signtext;
        TextView group_name;

        public ViewHolderContact(View view){
            view.setTag(this);
            avatar = (ImageView)view.findViewById(R.id.avatar);
            panel = (RelativeLayout)view.findViewById(R.id.panel);
            group_re = (RelativeLayout)view.findViewById(R.id.group_re);
            name = (TextView)view.findViewById(R.id.name);
            status = (TextView)view.findViewById(R.id.status);
            accept_refuse_container = (LinearLayout)view.findViewById(R.id.item_contact_accept_refuse_container);
            accept = (Button)view.findViewById(R.id.item_contact_accept);
            refuse = (Button)view.findViewById(R.id.item_contact_refuse);
            isNew = (TextView)view.findViewById(R.id.item_contact_isnew);
            isDefault = (TextView)view.findViewById(R.id.item_contact_default);
            signtext = (TextView)view.findViewById(R.id.signtext);
            group_name = (TextView)view.findViewById(R.id.group_name);
        }
    }

    /**
     * Must be paired with onPause, which removes the same three registrations.
     */
    public void onResume(){
        MgrFriendInfo.getInstance().listRunnable.add(this);
        MgrContact.getInstance().listRunnable.add(this);
        MgrContact.getInstance().addListIImListenserContact(listenerContact);
    }

    public void onPause(){
        MgrFriendInfo.getInstance().listRunnable.remove(this);
        MgrContact.getInstance().listRunnable.remove(this);
        MgrContact.getInstance().removeListIImListenserContact(listenerContact);
    }

    /**
     * Example: a reload ends at time t, so nextRefresh is t+1000. A request at t+300 posts with a
     * delay of 700; one at t+1500 gets -500, which is clamped to 0. Calls made before the post
     * fires each post again; onChange's removeCallbacks drops the extra copies.
     */
    public void refreshRequest() {

            synchronized (this.refreshLock) {
                if (!this.refreshRequested) {
                    if (!this.refreshInProgess) {
                        long delay = this.nextRefresh.getTime() - new Date().getTime();
                        handler.postDelayed(this, delay <= 0 ? 0 : delay);
                    } else {
                        this.refreshRequested = true;
                    }
                }
        }
    }

    /**
     * Drops pending posts and resets both flags; it does not stop a reload that is already
     * running.
     */
    public void removeRefreshRequests() {
        synchronized (this.refreshLock) {
            this.refreshRequested = false;
            this.refreshInProgess = false;
            this.handler.removeCallbacks(this);
        }
    }

    public void onChange() {
        // Marking the reload as in progress sends concurrent refreshRequest calls to the flag
        // path, and removing callbacks stops an already queued post from firing right after this
        // reload.
        synchronized (this.refreshLock) {
            this.refreshRequested = false;
            this.refreshInProgess = true;
            this.handler.removeCallbacks(this);
        }
        this.listFriendInfo.clear();
        this.listGroupInfo.clear();
        QueryBuilder<DbFriendInfo> friendInfoBuilder = ZApp.getInstance().getmDaoSession().getDbFriendInfoDao().queryBuilder();
        // Both queries filter on the account uuid of the current ImDataManager user, so only that
        // account's rows are loaded.
        this.listFriendInfo.addAll(friendInfoBuilder.where(DbFriendInfoDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid())).list());
        QueryBuilder<DbGroupInfo> groupInfoBuilder = ZApp.getInstance().getmDaoSession().getDbGroupInfoDao().queryBuilder();
        this.listGroupInfo.addAll(groupInfoBuilder.where(DbGroupInfoDao.Properties.MAccountUuid.eq(ImDataManager.getInstance().getUserInfo().getUserUuid())).list());
        GroupListAdapter.this.notifyDataSetChanged();

        synchronized (this.refreshLock) {
            // Starts the throttle window from the end of this reload. If a request came in
            // meanwhile, one follow-up run is posted a full REFRESH_INTERVAL later rather than
            // straight away.
            this.nextRefresh = new Date(new Date().getTime() + REFRESH_INTERVAL);
            this.refreshInProgess = false;
            this.handler.removeCallbacks(this);
            if (this.refreshRequested) {
                this.handler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    }

    /**
     * Returns the live list. onChange clears and refills it, so callers see it change.
     */
    public ArrayList<DbGroupInfo> getNewGroupList(){
        return listGroupInfo;
    }

    /**
     * A user state change only redraws the rows, while group change, create and quit events reload
     * from the database. Each callback passes its work to ZApp's runOnUiThread.
     */
    private IMPLIImListenerContact listenerContact = new IMPLIImListenerContact() {
        @Override
        public void onUserStateChange(ImUserStateChange req) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GroupListAdapter.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void onGroupChangeRequest(ImGroupInfo groupInfo) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onChange();
                }
            });
        }

        @Override
        public void onGroupCreateResponse(ImGroupCreateResponse groupMessage) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onChange();
                }
            });
        }

        @Override
        public void onGroupQuitRequest(long g_uuid) {
            ZApp.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onChange();
                }
            });
        }
    };

    /**
     * Entry point for Handler posts and for the managers that hold this adapter in their
     * listRunnable lists; every path leads to onChange.
     */
    @Override
    public void run() {
        onChange();
    }
}
