/*
 * Shows a conversation's stored chat history one page at a time, for either a single user or a
 * group passed in the launching intent under "user". On start it asks DBMessage for the message
 * count, and onFinish turns that count into page totals and requests a first page. Every page
 * query reports back through onLoadMessageListener, which hands the items to the adapter on the UI
 * thread. The four navigation buttons move mCurrentPage and query relative to the timestamps of
 * the page on screen. The enable and disable helpers keep the buttons in step with the page
 * position.
 */
package com.alnonor.im.frag;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.greendao.entity.MsgItem;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.adapter.ChatMessageAdapter;
import com.alnonor.im.manager.DBMessage;

import java.io.Serializable;
import java.util.List;

public class ChatRecordDetailFragment extends BaseFragment implements View.OnClickListener, DBMessage.IFinish, DBMessage.ILoadMessage {

    private ChatRecordAdapter mAdapter;
    private ListView mListView;

    private LinearLayout bottom_container;
    private LinearLayout ib_first_ll;
    private LinearLayout ib_pre_ll;
    private LinearLayout ib_next_ll;
    private LinearLayout ib_end_ll;

    private ImageButton ib_first;
    private ImageButton ib_pre;
    private ImageButton ib_next;
    private ImageButton ib_end;

    /** 数据库中的消息总数*/
    private long mTotalCount = 0;
    /** 当前页索引，0 为首页*/
    private int mCurrentPage = 0;
    /**
     * Messages per page; onFinish derives mOffsetCount and mTotalPage from it, and paged queries
     * ask for this many.
     */
    private int mPageSize = 10;
    /** 尾页中显示消息的条数 */
    private int mOffsetCount = 0;
    /** 页的总数*/
    private int mTotalPage = 0;

    protected DbUserInfo dbUserInfo;
    protected DbGroupInfo dbGroupInfo;
    protected boolean isGroup;

    /**
     * Timestamp of the last item of the first non-empty page loaded; it stays 0 until then and is
     * the anchor for jumping back to the first page.
     */
    protected long firstMessageTime = 0;
    /**
     * Set once the first loaded page has configured the buttons, so initButtons acts only once.
     */
    private boolean isInit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_record_detail_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The caller must pass either a DbUserInfo or a DbGroupInfo; its type sets isGroup, which
        // later picks the adapter constructor and the uuid used for every query.
        Serializable obj = getActivity().getIntent().getSerializableExtra("user");
        if (obj instanceof DbUserInfo) {
            dbUserInfo = (DbUserInfo) obj;
        } else if (obj instanceof DbGroupInfo) {
            isGroup = true;
            dbGroupInfo = (DbGroupInfo) obj;
        } else {
            showToast("没有接收到数据(DbUserInfo/DbGroupInfo)");
            getActivity().finish();
        }
        initView();
    }

    protected void initView() {
        bottom_container=(LinearLayout)fView(R.id.bottom_container);
        ib_first_ll=(LinearLayout)fView(R.id.ib_first_ll);
        ib_pre_ll=(LinearLayout)fView(R.id.ib_pre_ll);
        ib_next_ll=(LinearLayout)fView(R.id.ib_next_ll);
        ib_end_ll=(LinearLayout)fView(R.id.ib_end_ll);

        ib_first_ll.setOnClickListener(this);
        ib_pre_ll.setOnClickListener(this);
        ib_next_ll.setOnClickListener(this);
        ib_end_ll.setOnClickListener(this);

        ib_first=(ImageButton) fView(R.id.ib_first);
        ib_pre=(ImageButton) fView(R.id.ib_pre);
        ib_next=(ImageButton) fView(R.id.ib_next);
        ib_end=(ImageButton) fView(R.id.ib_end);

        ib_first.setOnClickListener(this);
        ib_pre.setOnClickListener(this);
        ib_next.setOnClickListener(this);
        ib_end.setOnClickListener(this);

        mListView = (ListView) fView(android.R.id.list);
        if(isGroup){
            mAdapter = new ChatRecordAdapter(getActivity(), mListView, dbGroupInfo);
        }else{
            mAdapter = new ChatRecordAdapter(getActivity(), mListView, dbUserInfo);
        }
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(mAdapter);

        // All navigation starts disabled until the count and first page arrive; initButtons then
        // opens next and last unless mTotalPage is 1.
        setClickDisableAll();

        // 初始化从数据库查询一次
        DBMessage.getInstance().getMsgCount(getUserUuid(), this);
    }

    @Override
    public void onClick(View v) {
        // Each action is bound to both the icon and its wrapping layout, so either id triggers it.
        if (v.getId() == R.id.ib_first || v.getId() == R.id.ib_first_ll) {

            mCurrentPage = 0;
            pullFirstLastMessages(true);

            setClickDisablePref();
            setClickEnableNext();

        } else if (v.getId() == R.id.ib_pre || v.getId() == R.id.ib_pre_ll) {

            // Stepping back onto page 0 is routed through the first-page button, so the first page
            // is reloaded from firstMessageTime and the back buttons are disabled. Any other step
            // back queries from the timestamp of the current list's last item.
            mCurrentPage--;
            if (mCurrentPage == 0) {
                ib_first.performClick();
            } else {
                if (mCurrentPage > 0) {
                    pullMessages(false);
                }
                if (mCurrentPage < mTotalPage - 1) {
                    setClickEnableNext();
                }
            }

        } else if (v.getId() == R.id.ib_next || v.getId() == R.id.ib_next_ll) {

            // Reaching the final index goes through the last-page button, which loads the final
            // page by count and disables forward navigation. For example, with 3 pages, next from
            // page 1 gives index 2 and triggers the end button; any earlier step queries forward
            // from the first item's timestamp.
            mCurrentPage++;
            if (mCurrentPage == mTotalPage - 1) {
                ib_end.performClick();
            } else {
                if (mCurrentPage < mTotalPage - 1) {
                    pullMessages(true);
                }
                if (mCurrentPage > 0) {
                    setClickEnablePref();
                }
            }

        } else if (v.getId() == R.id.ib_end || v.getId() == R.id.ib_end_ll) {

            mCurrentPage = mTotalPage - 1;
            pullFirstLastMessages(false);

            setClickDisableNext();
            setClickEnablePref();
        }
    }

    /**
     * 初始化状态
     */
    private void setClickDisableAll() {
        setClickDisablePref();
        setClickDisableNext();
    }

    /**
     * Both clickable and enabled are cleared on the icon and on its layout, since both carry this
     * fragment as click listener.
     */
    private void setClickDisablePref() {
        ib_first.setClickable(false);
        ib_pre.setClickable(false);
        ib_first_ll.setClickable(false);
        ib_pre_ll.setClickable(false);

        ib_first.setEnabled(false);
        ib_pre.setEnabled(false);
        ib_first_ll.setEnabled(false);
        ib_pre_ll.setEnabled(false);

    }

    private void setClickEnablePref() {
        ib_first.setClickable(true);
        ib_pre.setClickable(true);
        ib_first_ll.setClickable(true);
        ib_pre_ll.setClickable(true);

        ib_first.setEnabled(true);
        ib_pre.setEnabled(true);
        ib_first_ll.setEnabled(true);
        ib_pre_ll.setEnabled(true);
    }

    private void setClickDisableNext() {
        ib_next.setClickable(false);
        ib_end.setClickable(false);
        ib_next_ll.setClickable(false);
        ib_end_ll.setClickable(false);

        ib_next.setEnabled(false);
        ib_end.setEnabled(false);
        ib_next_ll.setEnabled(false);
        ib_end_ll.setEnabled(false);
    }

    private void setClickEnableNext() {
        ib_next.setClickable(true);
        ib_end.setClickable(true);
        ib_next_ll.setClickable(true);
        ib_end_ll.setClickable(true);

        ib_next.setEnabled(true);
        ib_end.setEnabled(true);
        ib_next_ll.setEnabled(true);
        ib_end_ll.setEnabled(true);
    }


    /**
     * Receives the result of getMsgCount as a Long; a count of 0 loads nothing and leaves all
     * buttons disabled. Example: 23 messages with pages of 10 give mOffsetCount 3 and mTotalPage
     * (23+9)/10 = 3; 20 messages leave remainder 0, so the last page holds a full 10 and
     * mTotalPage is 2.
     */
    @Override
    public void onFinish(final Object o) {
        // 记录消息总数
        mTotalCount = (Long) o;
        if (mTotalCount != 0) {
            // 尾页的信息数
            mOffsetCount = (int) (mTotalCount % mPageSize);

            if (mOffsetCount == 0) {
                mOffsetCount = mPageSize;
            }
            // 页数的总数
            mTotalPage = (int) ((mTotalCount + mPageSize - 1) / mPageSize);
            mCurrentPage = 0;
            // The start time is the current time multiplied by 2000, a value far above any present
            // millisecond timestamp, used as the bound for the initial page.
            DBMessage.getInstance().chatRecord(getUserUuid(),
                    System.currentTimeMillis() * 2000, 10, true, this);
        }
    }

    /**
     * Queries one page next to the one on screen: forward from the first item's timestamp,
     * backward from the last item's. The adapter list must not be empty, since getMsgTime reads
     * items by index.
     */
    public void pullMessages(boolean isNext) {
        DBMessage.getInstance().chatRecordQuery(getUserUuid(), mAdapter.getMsgTime(isNext), mPageSize, isNext, this);
    }

    /**
     * The first page is re-queried forward from one past firstMessageTime. The last page is
     * fetched by count, asking for exactly mOffsetCount messages, the size of the final page.
     */
    public void pullFirstLastMessages(boolean isFirst) {
        if (isFirst) {
            DBMessage.getInstance().chatRecordQuery(getUserUuid(), firstMessageTime + 1, mPageSize, true, this);
        } else {
            DBMessage.getInstance().chatRecordLastCount(getUserUuid(), mOffsetCount, this);
        }
    }

    /**
     * firstMessageTime is captured before posting; the adapter and button updates go through ZApp
     * to the UI thread, because Android views must only be changed there.
     */
    @Override
    public void onLoadMessageListener(final List<MsgItem> items) {
        // 记录首页最早一条消息的时间
        if (firstMessageTime == 0 && items.size() >0) {
            firstMessageTime = items.get(items.size() - 1).getMTimeStamp();
        }
        ZApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.setItems(items);
                initButtons();
            }
        });
    }

    public void initButtons(){

        if(!isInit){
            if(mTotalPage!=1){
                setClickEnableNext();
            }
            isInit=true;
        }

    }

    /**
     * Group uuid for a group, user uuid otherwise; this is the conversation key passed to every
     * DBMessage call here.
     */
    public long getUserUuid() {
        if (isGroup) {
            return dbGroupInfo.getMGroupUuid();
        }
        return dbUserInfo.getMUserUuid();
    }

    /**
     * Reuses ChatMessageAdapter for display only; both constructors pass an insert-text callback
     * that does nothing.
     */
    protected class ChatRecordAdapter extends ChatMessageAdapter {

        public ChatRecordAdapter(Activity context, ListView mListView,
                                 DbUserInfo dbUserInfo) {
            super(context, mListView, dbUserInfo, new ChatMessageAdapter.InSertText() {
                @Override
                public void insertText(String text) {

                }
            });
        }

        public ChatRecordAdapter(Activity context, ListView mListView,
                                 DbGroupInfo dbInfo) {
            super(context, mListView, dbInfo, new ChatMessageAdapter.InSertText() {
                @Override
                public void insertText(String text) {

                }
            });
        }

        /**
         * Index 0 feeds forward queries and the last index feeds backward ones, so paging moves
         * outward from the page on screen.
         */
        public long getMsgTime(boolean isNext) {
            return isNext?messages.get(0).getMTimeStamp():messages.get(messages.size() - 1).getMTimeStamp();
        }
    }

}
