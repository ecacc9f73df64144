package com.alnonor.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.greendao.entity.ConversationMsg;
import com.alnonor.greendao.entity.MsgItem;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.UString;
import com.alnonor.im.tool.Utils;
import com.alnonor.im.view.SwipeAdapterInterface;
import com.alnonor.im.view.SwipeItemMangerImpl;
import com.alnonor.im.view.SwipeItemMangerInterface;
import com.alnonor.im.view.SwipeLayout;
import com.alnonor.im.view.drop.WaterDrop;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImGroupInfo;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.IImListenerAck;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The conversation list of the home screen: one swipe row per friend or group conversation,
 * newest first, with avatar, name, last message, time and unread badge. Sliding a row open shows
 * the video-call and delete buttons (ids btn_swipe_video, btn_swipe_delete, tagged with the
 * position) that go to the click listener. While resumed the list reloads whenever a message or
 * an ack arrives; the police notice conversation (group 999999999) is handed to the admin
 * listener instead of being listed.
 */
public class ConversationAdapter extends BaseAdapter implements SwipeAdapterInterface, SwipeItemMangerInterface,
        DBMessage.IDBMessage, DBMessage.IAdminMsg, IImListenerAck, DBMessage.ILoadConversation {

    public interface OnAdminMsg {
        void onAdminMListener(ConversationMsg adminMsg);
    }

    private final Context context;
    private final SwipeItemMangerImpl mItemManger;
    private final List<ConversationMsg> items = new ArrayList<ConversationMsg>();
    private OnAdminMsg adminListener;
    private View.OnClickListener clickListener;
    private ListView mListView;

    public ConversationAdapter(Context context) {
        this.context = context;
        this.mItemManger = new SwipeItemMangerImpl(this);
    }

    public void setAdminListener(OnAdminMsg adminListener) {
        this.adminListener = adminListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setmListView(ListView listView) {
        this.mListView = listView;
    }

    /** Starts listening and reloads the list. */
    public void onResume() {
        DBMessage db = DBMessage.getInstance();
        db.addIDBMessage(this);
        db.addIImListenerAck(this);
        db.setIAdminMsg(this);
        reload();
    }

    public void onPause() {
        DBMessage db = DBMessage.getInstance();
        db.removeIDBMessage(this);
        db.removeIImListenerAck(this);
    }

    private void reload() {
        DBMessage.getInstance().getConversation(this);
    }

    @Override
    public void onLoadConversationListener(final List<ConversationMsg> list) {
        ZApp.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                items.clear();
                items.addAll(list);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onChatMessage(MsgItem item) {
        reload();
    }

    @Override
    public void onGroupChatMessage(MsgItem item) {
        reload();
    }

    @Override
    public void onAckMessage(ImAckMessage message) {
        reload();
    }

    @Override
    public void onAdminMsgListener(ConversationMsg msg) {
        if (adminListener != null) {
            adminListener.onAdminMListener(msg);
        }
    }

    /**
     * End of a drag on a row's badge: when clear is set the conversation's unread count is reset.
     * v is the badge, tagged "badge" + position.
     */
    public void handleClearMessage(boolean clear, View v, double[] s) {
        if (!clear || v == null || !(v.getTag() instanceof String))
            return;
        String tag = (String) v.getTag();
        if (!tag.startsWith("badge"))
            return;
        int position = Integer.parseInt(tag.substring("badge".length()));
        if (position < 0 || position >= items.size())
            return;
        v.setVisibility(View.GONE);
        Long id = items.get(position).getId();
        if (id != null) {
            DBMessage.getInstance().clearConversationCount(id, new DBMessage.IFinish() {
                @Override
                public void onFinish(Object object) {
                    reload();
                }
            });
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.im_swipe;
    }

    private static class Holder {
        SwipeLayout swipe;
        ImageView avatar;
        TextView name, content, time;
        WaterDrop badge;
        Button video, delete;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            convertView = createRow();
            h = (Holder) convertView.getTag();
        } else {
            h = (Holder) convertView.getTag();
        }
        ConversationMsg cm = items.get(position);
        h.swipe.setTag("swipeTag" + position);
        h.badge.setTag("badge" + position);
        h.video.setTag(position);
        h.delete.setTag(position);
        h.video.setText(cm.getIsGroup() ? "群资料" : "视频");

        h.name.setText(DBMessage.getInstance().getName(cm));
        h.content.setText(cm.getMMsgContent() == null ? "" : cm.getMMsgContent());
        h.time.setText(UString.getSmartTimeText(new Date(cm.getMTimeStamp() / 1000)));
        int unread = cm.getCountNotRead();
        if (unread > 0) {
            h.badge.setText(unread > 99 ? "99+" : String.valueOf(unread));
            h.badge.setVisibility(View.VISIBLE);
        } else {
            h.badge.setVisibility(View.GONE);
        }
        Bitmap avatar = null;
        try {
            String md5 = null;
            if (cm.getIsGroup()) {
                ImGroupInfo gi = DBMessage.getInstance().getGroupInfo(cm);
                md5 = gi == null ? null : gi.getmGroupAvatarId();
            } else {
                ImUserInfo ui = DBMessage.getInstance().getUserInfo(cm);
                md5 = ui == null ? null : ui.getAvatarID();
            }
            if (md5 != null && md5.length() > 0) {
                avatar = UImage.getCircleBitmap(ZApp.getInstance().mSp.getString(md5, ""));
            }
        } catch (Exception e) {
            avatar = null;
        }
        if (avatar != null) {
            h.avatar.setImageBitmap(avatar);
        } else {
            h.avatar.setImageResource(cm.getIsGroup() ? R.drawable.avatar_iconfinder_group : R.drawable.avatar_iconfinder_default);
        }
        mItemManger.bind(convertView, position);
        return convertView;
    }

    /** Row: LinearLayout > SwipeLayout(id swipe) > [buttons, surface]. */
    private View createRow() {
        Holder h = new Holder();
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(Color.WHITE);
        h.swipe = new SwipeLayout(context);
        h.swipe.setId(R.id.im_swipe);
        row.addView(h.swipe, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                Utils.dpToPx(context, 72)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        h.video = new Button(context);
        h.video.setId(R.id.btn_swipe_video);
        h.video.setBackgroundColor(Color.rgb(0x4C, 0xAF, 0x50));
        h.video.setTextColor(Color.WHITE);
        h.delete = new Button(context);
        h.delete.setId(R.id.btn_swipe_delete);
        h.delete.setText("删除");
        h.delete.setBackgroundColor(Color.RED);
        h.delete.setTextColor(Color.WHITE);
        int bw = Utils.dpToPx(context, 60);
        buttons.addView(h.video, new LinearLayout.LayoutParams(bw, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(h.delete, new LinearLayout.LayoutParams(bw, LinearLayout.LayoutParams.MATCH_PARENT));
        h.swipe.addView(buttons, new SwipeLayout.LayoutParams(SwipeLayout.LayoutParams.WRAP_CONTENT,
                SwipeLayout.LayoutParams.MATCH_PARENT));
        h.video.setOnClickListener(clickListener);
        h.delete.setOnClickListener(clickListener);

        LinearLayout surface = new LinearLayout(context);
        surface.setOrientation(LinearLayout.HORIZONTAL);
        surface.setGravity(Gravity.CENTER_VERTICAL);
        surface.setBackgroundColor(Color.WHITE);
        int pad = Utils.dpToPx(context, 10);
        surface.setPadding(pad, 0, pad, 0);
        h.avatar = new ImageView(context);
        int as = Utils.dpToPx(context, 48);
        surface.addView(h.avatar, new LinearLayout.LayoutParams(as, as));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        h.name = new TextView(context);
        h.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        h.name.setTextColor(Color.BLACK);
        h.name.setSingleLine(true);
        h.content = new TextView(context);
        h.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        h.content.setSingleLine(true);
        texts.addView(h.name);
        texts.addView(h.content);
        surface.addView(texts, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        LinearLayout right = new LinearLayout(context);
        right.setOrientation(LinearLayout.VERTICAL);
        right.setGravity(Gravity.RIGHT);
        h.time = new TextView(context);
        h.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        h.badge = new WaterDrop(context);
        h.badge.setTextSize(11);
        right.addView(h.time);
        right.addView(h.badge, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        surface.addView(right);
        h.swipe.addView(surface, new SwipeLayout.LayoutParams(SwipeLayout.LayoutParams.MATCH_PARENT,
                SwipeLayout.LayoutParams.MATCH_PARENT));
        row.setTag(h);
        return row;
    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout exceptLayout) {
        mItemManger.closeAllExcept(exceptLayout);
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return mItemManger.getMode();
    }
}
