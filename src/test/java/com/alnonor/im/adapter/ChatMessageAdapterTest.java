/*
 * Builds a ChatMessageAdapter over an activity made by Robolectric and gives it eleven messages
 * made by msg(). The first eight are received from FRIEND, one for each TYPE/messageType pair, and
 * must map to eight distinct view types inside getViewTypeCount. The last three are sent by ME and
 * must render their send state. hasText walks the tree that getView returns, looking for a visible
 * TextView with exactly the given text.
 */
package com.alnonor.im.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.greendao.entity.MsgItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Each message kind of the chat gets a row kind of its own, and own file messages show their send state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatMessageAdapterTest {

    /**
     * Messages from FRIEND count as received and those from ME as sent; msg() sets the recipient
     * to the other of the two.
     */
    private static final long ME = 1L, FRIEND = 2L;

    private static MsgItem msg(String key, int type, int messageType, long from) {
        // The id is ME's value followed by key, for example "1text", so each message in the list
        // gets a distinct id.
        MsgItem m = new MsgItem(ME + key);
        m.setAccount(ME);
        m.setMFromUserUuid(from);
        m.setMToUserUuid(from == ME ? FRIEND : ME);
        m.setTYPE(type);
        m.setMMessageType(messageType);
        m.setMMsgContent("{}");
        // Milliseconds times 1000, that is a timestamp in microseconds.
        m.setMTimeStamp(System.currentTimeMillis() * 1000);
        return m;
    }

    @Test
    public void everyMessageKindHasItsOwnRowKind() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChatMessageAdapter adapter = new ChatMessageAdapter(activity, new ListView(activity),
                new DbUserInfo(FRIEND), text -> { });
        List<MsgItem> items = new ArrayList<>();
        items.add(msg("text", 0, 0, FRIEND));
        items.add(msg("card", 6, 10, FRIEND));
        items.add(msg("image", 1, 1, FRIEND));
        items.add(msg("video", 2, 2, FRIEND));
        items.add(msg("voice", 3, 3, FRIEND));
        items.add(msg("location", 4, 4, FRIEND));
        items.add(msg("file", 5, 5, FRIEND));
        // Same TYPE 0 as the text message but messageType 6, so the row kind must depend on
        // messageType as well.
        items.add(msg("joined", 0, 6, FRIEND));
        MsgItem sending = msg("sending", 5, 5, ME);
        sending.setSendPercent(40);
        items.add(sending);
        MsgItem failed = msg("failed", 1, 1, ME);
        failed.setIsSentError(true);
        items.add(failed);
        MsgItem failedText = msg("failedText", 0, 0, ME);
        failedText.setIsSentError(true);
        items.add(failedText);
        adapter.setItems(items);

        Set<Integer> kinds = new HashSet<>();
        // Only positions 0–7, the received messages, must be pairwise distinct; the sent ones at
        // 8–10 may share kinds with them.
        for (int i = 0; i < 8; i++) {
            int kind = adapter.getItemViewType(i);
            assertTrue(kind >= 0 && kind < adapter.getViewTypeCount());
            kinds.add(kind);
        }
        assertEquals(8, kinds.size());
        // a received card stored as custom text keeps the card row kind
        assertEquals(adapter.getItemViewType(1), ChatMessageAdapter.kindOf(msg("card2", 0, 10, FRIEND)));

        // A null convertView forces a fresh row. The 40 set by setSendPercent must appear as
        // "40%".
        assertTrue(hasText(adapter.getView(8, null, null), "发送中 40%"));
        assertTrue(hasText(adapter.getView(9, null, null), "发送失败，点击重发"));
        // a text has no resend, so it offers none
        assertTrue(hasText(adapter.getView(10, null, null), "发送失败"));
    }

    private static boolean hasText(View v, String text) {
        // contentEquals compares the CharSequence exactly. A matching TextView that is not VISIBLE
        // does not count, so a label that exists but is hidden fails the check.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.getVisibility() == View.VISIBLE)
            return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }
}
