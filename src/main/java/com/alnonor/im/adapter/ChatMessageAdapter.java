/*
 * Shows one conversation in a ListView and keeps it in step with the messaging managers. The
 * constructors that take a Fragment ask DBMessage for the first page and receive it in
 * onLoadMessageListener; between onResume and onPause the adapter is registered with DBMessage and
 * DBFile, and each event callback moves to the UI thread before it adds a message or copies send,
 * ack or percent state onto the list's own MsgItem. getView builds rows in code, reuses them only
 * for the same kind, and binds them from the message plus two caches, thumbs for bitmaps and
 * durations for voice lengths.
 */
package com.alnonor.im.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnonor.greendao.entity.DbFriendInfo;
import com.alnonor.greendao.entity.DbGroupInfo;
import com.alnonor.greendao.entity.DbUserInfo;
import com.alnonor.greendao.entity.MsgItem;
import com.alnonor.haikoupolice.R;
import com.alnonor.haikoupolice.ZApp;
import com.alnonor.im.Add2GroupActivity;
import com.alnonor.im.AddFriendActivity;
import com.alnonor.im.ContactInfoActivity;
import com.alnonor.im.entity.Expression;
import com.alnonor.im.entity.IMConstants;
import com.alnonor.im.manager.DBFile;
import com.alnonor.im.manager.DBMessage;
import com.alnonor.im.manager.MgrFriendInfo;
import com.alnonor.im.manager.MgrGroupInfo;
import com.alnonor.im.map.MapNearbyActivity;
import com.alnonor.im.map.MapNearbyFragment;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.USDCard;
import com.alnonor.im.tool.UString;
import com.alnonor.im.tool.UT;
import com.alnonor.im.tool.Utils;
import com.gx.im.data.ImAckMessage;
import com.gx.im.data.ImMessageType;
import com.gx.im.data.ImUserInfo;
import com.gx.im.sdk.IImListenerAck;
import com.gx.im.sdk.ImDataManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messages of one friend or group chat. Every message kind of IMConstants has its own row
 * kind: text (with expressions), card (custom message 10), image, video, voice, file and
 * location, plus a centred notice row for group member changes. Own messages sit on the right
 * and show their send state (sending with percent, failed; a failed file is tappable to resend); received
 * files show their download percent until they arrive. While resumed the adapter adds new
 * messages of this chat, marks acknowledged ones as sent and follows file transfers. A tap on a
 * row opens the image, video, file, location or card, or plays the voice message; a long press
 * on a text quotes it into the input through InSertText.
 */
public class ChatMessageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener,
		DBMessage.IDBMessage, DBMessage.ILoadMessage, IImListenerAck, DBFile.IFileUIListener {

	/** Puts text into the chat input. */
	public interface InSertText {
		void insertText(String content);
	}

	/** Row kind of the group member notices (joined, removed, left). */
	public static final int TYPE_NOTICE = 7;
	/**
	 * Kinds 0 to 6 from IMConstants plus TYPE_NOTICE 7 make eight view types; ListView needs every
	 * getItemViewType result to stay below this count.
	 */
	private static final int VIEW_TYPE_COUNT = 8;
	/**
	 * Only one page is requested, from offset 0; this adapter does no further paging.
	 */
	private static final int PAGE_SIZE = 50;
	/** Messages more than five minutes apart get a time line between them. */
	private static final long TIME_GAP_MS = 5 * 60 * 1000;

	/**
	 * Oldest first, so position 0 is the top row; event callbacks edit it only on the UI thread,
	 * through onUi or runOnUiThread, where getView also reads it.
	 */
	protected List<MsgItem> messages = new ArrayList<MsgItem>();
	protected final Activity activity;
	protected final ListView mListView;
	private final InSertText inSertText;
	private final boolean isGroup;
	private final DbUserInfo dbUserInfo;
	private final DbGroupInfo dbGroupInfo;
	/**
	 * Voice length in milliseconds per file path; entries are never removed, and a file that could
	 * not be read is stored as 0 and not retried.
	 */
	private final Map<String, Integer> durations = new HashMap<String, Integer>();
	/**
	 * Bitmap cache limited to 4 MB because sizeOf counts bytes: a 420x420 ARGB_8888 thumbnail
	 * costs 705,600 bytes, so about five of those fit. Image thumbnails and video frames are keyed
	 * by file path, avatars by "avatar:" plus path, so they share one budget.
	 */
	private final LruCache<String, Bitmap> thumbs = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	private MediaPlayer player;
	/**
	 * Message key of the voice message now playing, or null; set only once playback has started.
	 */
	private String playingKey;

	/**
	 * Uses the plain constructor, then asks DBMessage for the first page with this adapter as load
	 * callback, so the list stays empty until onLoadMessageListener runs.
	 */
	public ChatMessageAdapter(Fragment fragment, Activity activity, ListView listView, DbUserInfo dbUserInfo,
			InSertText inSertText) {
		this(activity, listView, dbUserInfo, inSertText);
		loadLatest();
	}

	public ChatMessageAdapter(Fragment fragment, Activity activity, ListView listView, DbGroupInfo dbGroupInfo,
			InSertText inSertText) {
		this(activity, listView, dbGroupInfo, inSertText);
		loadLatest();
	}

	/** A chat with a friend; the messages are given with setItems. */
	public ChatMessageAdapter(Activity activity, ListView listView, DbUserInfo dbUserInfo, InSertText inSertText) {
		this.activity = activity;
		this.mListView = listView;
		this.dbUserInfo = dbUserInfo;
		this.dbGroupInfo = null;
		this.isGroup = false;
		this.inSertText = inSertText;
	}

	/** A group chat; the messages are given with setItems. */
	public ChatMessageAdapter(Activity activity, ListView listView, DbGroupInfo dbGroupInfo, InSertText inSertText) {
		this.activity = activity;
		this.mListView = listView;
		this.dbUserInfo = null;
		this.dbGroupInfo = dbGroupInfo;
		this.isGroup = true;
		this.inSertText = inSertText;
	}

	/** The friend's uuid, or -1 in a group chat. */
	public long getMfriendUuid() {
		// A missing friend uuid also gives -1, the value onPause hands to setAnotherUuid.
		return isGroup || dbUserInfo.getMUserUuid() == null ? -1 : dbUserInfo.getMUserUuid();
	}

	/** The group's uuid, or -1 in a friend chat. */
	public long getMgroupUuid() {
		return isGroup ? dbGroupInfo.getMGroupUuid() : -1;
	}

	/**
	 * The single uuid used to load messages, to filter incoming events in belongsHere and to tell
	 * DBMessage which chat is open.
	 */
	private long chatUuid() {
		return isGroup ? getMgroupUuid() : getMfriendUuid();
	}

	private void loadLatest() {
		DBMessage.getInstance().loadMessageData(chatUuid(), this, 0, PAGE_SIZE);
	}

	/** Starts following new messages, acks and file transfers of this chat. */
	public void onResume() {
		// Every registration made here is undone in onPause, so the two must be called in pairs;
		// the redraw picks up state that may have changed while no events arrived.
		DBMessage db = DBMessage.getInstance();
		db.setAnotherUuid(chatUuid());
		db.addIDBMessage(this);
		db.addIImListenerAck(this);
		DBFile.getInstance().addTransferListener(this);
		notifyDataSetChanged();
	}

	public void onPause() {
		DBMessage db = DBMessage.getInstance();
		db.setAnotherUuid(-1);
		db.removeIDBMessage(this);
		db.removeIImListenerAck(this);
		DBFile.getInstance().removeTransferListener(this);
		// Stops voice playback so it does not go on after the chat is left.
		stopPlaying();
	}

	/** Replaces the messages (oldest first). */
	public void setItems(List<MsgItem> items) {
		// The caller's list is copied, so later changes to it do not reach the adapter.
		messages.clear();
		messages.addAll(items);
		notifyDataSetChanged();
	}

	/**
	 * Moved to the UI thread before the list is replaced, then scrolled to the newest row.
	 */
	@Override
	public void onLoadMessageListener(final List<MsgItem> list) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setItems(list);
				scrollToEnd();
			}
		});
	}

	/** A message this user just sent. */
	public void addSendMessage(MsgItem item) {
		// Marked outgoing so isIncoming puts it on the right even when it has no sender uuid.
		item.setInComing(false);
		add(item);
	}

	/** Redraws after the state of a sent message changed, e.g. on a resend. */
	public void updateSendMessage() {
		notifyDataSetChanged();
	}

	public void removeMessage(MsgItem item) {
		// Only the first match by sameMessage is removed.
		for (int i = 0; i < messages.size(); i++) {
			if (sameMessage(messages.get(i), item)) {
				messages.remove(i);
				break;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Skips an item that sameMessage finds in the list, so the same message delivered twice shows
	 * once.
	 */
	private void add(MsgItem item) {
		for (MsgItem m : messages) {
			if (sameMessage(m, item))
				return;
		}
		messages.add(item);
		notifyDataSetChanged();
		scrollToEnd();
	}

	private void scrollToEnd() {
		if (mListView != null) {
			// Selecting the last index brings the newest message into view.
			mListView.setSelection(getCount() - 1);
		}
	}

	/**
	 * Same object, or equal non-null message keys; two items without a key match only if they are
	 * the same object.
	 */
	private static boolean sameMessage(MsgItem a, MsgItem b) {
		if (a == b)
			return true;
		return a.getMsgKey() != null && a.getMsgKey().equals(b.getMsgKey());
	}

	private boolean belongsHere(MsgItem item) {
		long uuid = chatUuid();
		Long from = item.getMFromUserUuid(), to = item.getMToUserUuid();
		// True when either end of the message is this chat's uuid. Example: in a chat with uuid
		// 42, a message from 42 and one sent to 42 both match; one between other users does not.
		return (from != null && from == uuid) || (to != null && to == uuid);
	}

	/**
	 * runOnUiThread runs the task at once when already on the UI thread, otherwise posts it.
	 */
	private void onUi(Runnable r) {
		activity.runOnUiThread(r);
	}

	// ---------------------------------------------------------------- incoming events

	@Override
	public void onChatMessage(final MsgItem item) {
		// Friend messages are taken only by a friend chat; group messages come through
		// onGroupChatMessage.
		if (!isGroup && belongsHere(item)) {
			onUi(new Runnable() {
				@Override
				public void run() {
					add(item);
				}
			});
		}
	}

	@Override
	public void onGroupChatMessage(final MsgItem item) {
		if (isGroup && belongsHere(item)) {
			onUi(new Runnable() {
				@Override
				public void run() {
					add(item);
				}
			});
		}
	}

	@Override
	public void onAckMessage(final ImAckMessage message) {
		onUi(new Runnable() {
			@Override
			public void run() {
				// Matches by message uuid, not by key; every item with that uuid is marked sent
				// and its error cleared.
				for (MsgItem m : messages) {
					if (message.getMessageUuid() != null && message.getMessageUuid().equals(m.getMMessageUuid())) {
						m.setIsSent(true);
						m.setIsSentError(false);
					}
				}
				notifyDataSetChanged();
			}
		});
	}

	private void copyState(final MsgItem item) {
		onUi(new Runnable() {
			@Override
			public void run() {
				// Events may carry a different MsgItem for the same message; its send state,
				// percent, time and file path are copied onto the list's own object. The event
				// object itself is skipped since it already holds the state, and a null path never
				// clears a known one.
				for (MsgItem m : messages) {
					if (sameMessage(m, item) && m != item) {
						m.setIsSent(item.getIsSent());
						m.setIsSentError(item.getIsSentError());
						m.setSendPercent(item.getSendPercent());
						m.setMTimeStamp(item.getMTimeStamp());
						if (item.getFilePath() != null)
							m.setFilePath(item.getFilePath());
					}
				}
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onSendResult(MsgItem item) {
		copyState(item);
	}

	@Override
	public void onReceiveResult(MsgItem item) {
		copyState(item);
	}

	@Override
	public void onReceiveFile(final MsgItem item) {
		// Unlike the chat events, file arrivals are filtered only by belongsHere, in friend and
		// group chats alike.
		if (belongsHere(item)) {
			onUi(new Runnable() {
				@Override
				public void run() {
					add(item);
				}
			});
		}
	}

	@Override
	public void onFilePercent(final String messageUuid, final int percent) {
		onUi(new Runnable() {
			@Override
			public void run() {
				for (MsgItem m : messages) {
					// The percent is matched by message uuid and written to the send percent
					// field, which bindStatus shows for both upload and download.
					if (messageUuid != null && messageUuid.equals(m.getMMessageUuid())) {
						m.setSendPercent(percent);
					}
				}
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onFileSendTimeStamp(MsgItem item) {
		copyState(item);
	}

	@Override
	public void onAvatarReceived() {
		onUi(new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	// ---------------------------------------------------------------- rows

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	/**
	 * The IMConstants kind of the message (TEXT_TYPE 0 to CUSTOM_TYPE 6), or TYPE_NOTICE for a
	 * group member notice. Custom messages (type 10) are cards; a file message without a kind of
	 * its own counts as a plain file.
	 */
	@Override
	public int getItemViewType(int position) {
		return kindOf(messages.get(position));
	}

	/**
	 * Traces: a TEXT_TYPE item with message type NEW_GROUP_MEMBER becomes TYPE_NOTICE; a TEXT_TYPE
	 * item with CUSTOM becomes CUSTOM_TYPE and shows as a card; a type from IMAGE_TYPE to
	 * CUSTOM_TYPE is kept; any other type falls back to FILE_TYPE.
	 */
	static int kindOf(MsgItem item) {
		int mType = item.getMMessageType();
		int type = item.getTYPE();
		if (type == IMConstants.TEXT_TYPE) {
			if (mType == ImMessageType.NEW_GROUP_MEMBER.getValue() || mType == ImMessageType.DELETE_GROUP_MEMBER.getValue()
					|| mType == ImMessageType.EXIT_GROUP.getValue() || mType == ImMessageType.DELETE_GROUP.getValue()) {
				return TYPE_NOTICE;
			}
			if (mType == ImMessageType.CUSTOM.getValue()) {
				return IMConstants.CUSTOM_TYPE;
			}
			return IMConstants.TEXT_TYPE;
		}
		if (type >= IMConstants.IMAGE_TYPE && type <= IMConstants.CUSTOM_TYPE) {
			return type;
		}
		return IMConstants.FILE_TYPE;
	}

	/**
	 * With a sender uuid, the message is incoming when that uuid differs from the account it
	 * belongs to; without one, the stored incoming flag decides.
	 */
	private boolean isIncoming(MsgItem item) {
		Long from = item.getMFromUserUuid();
		if (from != null) {
			return from != item.getAccount();
		}
		return item.getInComing();
	}

	/**
	 * Views of one row; kind records which layout createRow built. Fields the kind does not build
	 * stay null: notice rows have only time and notice, image exists only for image, video and
	 * location, caption only for cards.
	 */
	private static class Holder {
		int kind;
		TextView time;
		TextView notice;
		ImageView avatarLeft, avatarRight;
		LinearLayout column;
		TextView name;
		FrameLayout bubble;
		TextView status;
		TextView text;
		ImageView image;
		TextView caption;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MsgItem item = messages.get(position);
		int kind = kindOf(item);
		Holder h = convertView == null ? null : (Holder) convertView.getTag();
		// A recycled row is reused only if it was built for the same kind, since each kind has a
		// different set of views.
		if (h == null || h.kind != kind) {
			convertView = createRow(kind);
			h = (Holder) convertView.getTag();
		}

		// The stored timestamp is divided by 1000 to get milliseconds. Example: rows at 10:00 and
		// 10:06 differ by 360,000 ms, more than TIME_GAP_MS of 300,000, so the later one shows a
		// time line; the first row always does.
		long millis = item.getMTimeStamp() / 1000;
		boolean showTime = position == 0
				|| millis - messages.get(position - 1).getMTimeStamp() / 1000 > TIME_GAP_MS;
		h.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
		if (showTime) {
			h.time.setText(UString.getSmartTimeText(new Date(millis)));
		}

		if (kind == TYPE_NOTICE) {
			h.notice.setText(item.getMMsgContent() == null ? "" : item.getMMsgContent());
			return convertView;
		}

		final boolean incoming = isIncoming(item);
		// The column's parent is the horizontal line from createRow; gravity on both moves the
		// bubble to the sender's side.
		LinearLayout line = (LinearLayout) h.column.getParent();
		line.setGravity(incoming ? Gravity.LEFT : Gravity.RIGHT);
		h.column.setGravity(incoming ? Gravity.LEFT : Gravity.RIGHT);
		h.avatarLeft.setVisibility(incoming ? View.VISIBLE : View.GONE);
		h.avatarRight.setVisibility(incoming ? View.GONE : View.VISIBLE);
		showAvatar(incoming ? h.avatarLeft : h.avatarRight, item, incoming);
		// Built on each bind since the colour depends on the direction of this message.
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(Utils.dpToPx(activity, 6));
		bg.setColor(incoming ? Color.WHITE : Color.rgb(0xA0, 0xE7, 0x5A));
		h.bubble.setBackground(bg);

		if (isGroup && incoming) {
			h.name.setVisibility(View.VISIBLE);
			h.name.setText(senderName(item));
		} else {
			h.name.setVisibility(View.GONE);
		}

		bindContent(h, item, kind, incoming);
		bindStatus(h, item, kind, incoming);

		// Bubble taps call onItemClick with a null parent, so no header offset is subtracted;
		// position is captured for this bind.
		h.bubble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(null, v, position, position);
			}
		});
		h.bubble.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves non-text long presses unconsumed.
				if (kindOf(item) != IMConstants.TEXT_TYPE || inSertText == null)
					return false;
				// Quote form: the message_quote string, the sender in angle brackets, the text,
				// then a newline.
				inSertText.insertText(activity.getString(R.string.message_quote) + "<" + senderName(item) + ">"
						+ item.getMMsgContent() + "\n");
				return true;
			}
		});
		return convertView;
	}

	/**
	 * Own messages use the logged-in user's display name; in a friend chat the friend's name or
	 * user id; in a group the name stored on the message, then the group member record, then the
	 * sender uuid as text; a failure gives an empty string.
	 */
	private String senderName(MsgItem item) {
		if (!isIncoming(item)) {
			try {
				return ImDataManager.getInstance().getUserInfo().getUserDisplayName();
			} catch (Exception e) {
				return "";
			}
		}
		if (!isGroup) {
			String name = dbUserInfo.getMUserName();
			return name == null || name.length() == 0 ? dbUserInfo.getMUserId() : name;
		}
		if (item.getUserName() != null && item.getUserName().length() > 0)
			return item.getUserName();
		try {
			Long sender = item.getMGroupUserUuid();
			ImUserInfo info = DBMessage.getInstance().getGroupUserInfo(getMgroupUuid(), sender == null ? 0 : sender);
			if (info != null)
				return info.getUserDisplayName();
			return String.valueOf(sender);
		} catch (Exception e) {
			return "";
		}
	}

	private void showAvatar(ImageView view, MsgItem item, boolean incoming) {
		Bitmap bitmap = null;
		try {
			String md5;
			if (!incoming) {
				md5 = ImDataManager.getInstance().getUserInfo().getAvatarID();
			} else if (!isGroup) {
				md5 = dbUserInfo.getMAvatarID();
			} else {
				Long sender = item.getMGroupUserUuid();
				ImUserInfo info = DBMessage.getInstance().getGroupUserInfo(getMgroupUuid(), sender == null ? 0 : sender);
				md5 = info == null ? null : info.getAvatarID();
			}
			if (md5 != null && md5.length() > 0) {
				// Avatar ids map to file paths through the app's shared preferences; the decoded
				// circle bitmap is cached under "avatar:" plus that path, and any failure shows
				// the default avatar.
				String path = ZApp.getInstance().mSp.getString(md5, "");
				Bitmap cached = thumbs.get("avatar:" + path);
				bitmap = cached != null ? cached : UImage.getCircleBitmap(path);
				if (cached == null && bitmap != null)
					thumbs.put("avatar:" + path, bitmap);
			}
		} catch (Exception e) {
			bitmap = null;
		}
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			view.setImageResource(R.drawable.avatar_iconfinder_default);
		}
	}

	private void bindContent(Holder h, MsgItem item, int kind, boolean incoming) {
		String content = item.getMMsgContent() == null ? "" : item.getMMsgContent();
		String path = item.getFilePath();
		switch (kind) {
		case IMConstants.TEXT_TYPE:
			h.text.setText(withExpressions(content));
			break;
		case IMConstants.CUSTOM_TYPE: {
			// Card content is JSON: a groupinfo object gives a group card with name and creator, a
			// userbasicinfo object a personal card with the nickname, or the username when the
			// nickname is empty, plus the username; other content is shown as is.
			JsonObject json = parse(content);
			if (json != null && json.has("groupinfo")) {
				JsonObject g = json.getAsJsonObject("groupinfo");
				h.caption.setText("群名片");
				h.text.setText(str(g, "groupname") + "\n创建者：" + str(g, "creatername"));
			} else if (json != null && json.has("userbasicinfo")) {
				JsonObject u = json.getAsJsonObject("userbasicinfo");
				String nick = str(u, "nickname");
				h.caption.setText("个人名片");
				h.text.setText((nick.length() > 0 ? nick : str(u, "username")) + "\nID：" + str(u, "username"));
			} else {
				h.caption.setText("");
				h.text.setText(content);
			}
			break;
		}
		case IMConstants.IMAGE_TYPE:
			h.image.setImageBitmap(null);
			Bitmap bmp = imageThumb(path);
			if (bmp != null) {
				h.image.setImageBitmap(bmp);
			} else {
				h.image.setImageResource(android.R.drawable.ic_menu_gallery);
			}
			break;
		case IMConstants.VIDEO_TYPE:
			Bitmap frame = videoThumb(path);
			if (frame != null) {
				h.image.setImageBitmap(frame);
			} else {
				h.image.setImageResource(android.R.drawable.ic_media_play);
			}
			break;
		case IMConstants.AUDIO_TYPE: {
			// Seconds are rounded down with a minimum of 1: 4,500 ms shows 4, 300 ms or an
			// unreadable file shows 1. The bubble width grows 3 dp per second from 60 dp, so 10 s
			// gives 90 dp, capped at half the screen.
			int seconds = Math.max(1, durationMs(path) / 1000);
			boolean playing = item.getMsgKey() != null && item.getMsgKey().equals(playingKey);
			h.text.setText((incoming ? "🔊 " : "") + seconds + "\"" + (incoming ? "" : " 🔊") + (playing ? " ■" : ""));
			int min = Utils.dpToPx(activity, 60);
			int perSecond = Utils.dpToPx(activity, 3);
			h.text.setMinWidth(Math.min(min + seconds * perSecond, Utils.getScreenWidth(activity) / 2));
			break;
		}
		case IMConstants.MAP_TYPE: {
			Bitmap snap = imageThumb(path);
			if (snap != null) {
				h.image.setImageBitmap(snap);
			} else {
				h.image.setImageResource(android.R.drawable.ic_dialog_map);
			}
			JsonObject json = parse(content);
			// Location content is JSON with a position object; its address is the caption,
			// otherwise the raw content is shown.
			JsonObject pos = json != null && json.has("position") ? json.getAsJsonObject("position") : null;
			h.text.setText(pos != null ? str(pos, "address") : content);
			break;
		}
		default: {
			// With a local path the file name and size come from disk; without one the message
			// content stands in as the name and no size is shown.
			String name = path != null ? new File(path).getName() : content;
			long size = path != null ? new File(path).length() : 0;
			h.text.setText("📄 " + name + (size > 0 ? "\n" + USDCard.getFormatSize(size) : ""));
			break;
		}
		}
	}

	private void bindStatus(Holder h, MsgItem item, int kind, boolean incoming) {
		// Everything but text and cards counts as a transfer and shows a percent. Own messages: an
		// error gives 发送失败 (tappable to resend for transfers), unsent gives 发送中; received
		// transfers not yet done show download progress or failure; all else hides the status.
		boolean isFile = kind != IMConstants.TEXT_TYPE && kind != IMConstants.CUSTOM_TYPE;
		String status = null;
		if (!incoming) {
			if (item.getIsSentError()) {
				status = isFile ? "发送失败，点击重发" : "发送失败";
			} else if (!item.getIsSent()) {
				status = isFile ? "发送中 " + item.getSendPercent() + "%" : "发送中";
			}
		} else if (isFile && !item.getIsSent()) {
			status = item.getIsSentError() ? "下载失败" : "下载中 " + item.getSendPercent() + "%";
		}
		h.status.setVisibility(status == null ? View.GONE : View.VISIBLE);
		h.status.setText(status == null ? "" : status);
		final MsgItem target = item;
		if (!incoming && item.getIsSentError() && isFile) {
			h.status.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DBFile.getInstance().resendFileMessage(target, isGroup, ChatMessageAdapter.this);
				}
			});
		} else {
			// setOnClickListener makes a view clickable even when given null, so clickability is
			// reset after it for recycled rows.
			h.status.setOnClickListener(null);
			h.status.setClickable(false);
		}
	}

	/**
	 * Adds a 22 dp ImageSpan over every occurrence of every expression code. Example: a code of
	 * length 4 found at index 3 covers 3 to 7 and the search resumes at 7, so repeated codes each
	 * get an image.
	 */
	private CharSequence withExpressions(String content) {
		SpannableStringBuilder sb = new SpannableStringBuilder(content);
		try {
			int size = Utils.dpToPx(activity, 22);
			for (Expression e : Expression.getExpressionList()) {
				String code = e.getCode();
				if (code == null || code.length() == 0)
					continue;
				int from = 0;
				int at;
				while ((at = content.indexOf(code, from)) >= 0) {
					android.graphics.drawable.Drawable d = activity.getResources().getDrawable(e.getDrableId());
					d.setBounds(0, 0, size, size);
					sb.setSpan(new ImageSpan(d), at, at + code.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					from = at + code.length();
				}
			}
		} catch (Exception ignored) {
			// plain text if the expression images are not available
		}
		return sb;
	}

	/**
	 * Returns null for anything that is not a JSON object, including empty content.
	 */
	private static JsonObject parse(String content) {
		try {
			return new JsonParser().parse(content).getAsJsonObject();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Missing keys and JSON null both give an empty string.
	 */
	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private Bitmap imageThumb(String path) {
		if (!IMConstants.detectPath(path))
			return null;
		Bitmap cached = thumbs.get(path);
		if (cached != null)
			return cached;
		int target = Utils.dpToPx(activity, 140);
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while the halved height stays at least target and the halved width at
		// least target / 2. Example with target 420 px: a 1080x1920 photo goes 2 then 4 and stops
		// at 1920 / 8 = 240, so it decodes at 270x480.
		while (opts.outHeight / (sample * 2) >= target && opts.outWidth / (sample * 2) >= target / 2) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);
		if (bmp != null)
			thumbs.put(path, bmp);
		return bmp;
	}

	/**
	 * Video frames share the thumbs cache and its path keys with image thumbnails.
	 */
	private Bitmap videoThumb(String path) {
		if (!IMConstants.detectPath(path))
			return null;
		Bitmap cached = thumbs.get(path);
		if (cached != null)
			return cached;
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		if (bmp != null)
			thumbs.put(path, bmp);
		return bmp;
	}

	/**
	 * Files not yet present return 0 without caching, so their length is read once they arrive; a
	 * read failure is cached as 0.
	 */
	private int durationMs(String path) {
		if (!IMConstants.detectPath(path))
			return 0;
		Integer d = durations.get(path);
		if (d != null)
			return d;
		int ms = 0;
		MediaMetadataRetriever r = new MediaMetadataRetriever();
		try {
			r.setDataSource(path);
			String v = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			ms = v == null ? 0 : Integer.parseInt(v);
		} catch (Exception e) {
			ms = 0;
		} finally {
			try {
				r.release();
			} catch (Exception ignored) {
				// nothing to release
			}
		}
		durations.put(path, ms);
		return ms;
	}

	/** Row: time line, then either the notice or [avatar][name + bubble + status][avatar]. */
	private View createRow(int kind) {
		Holder h = new Holder();
		h.kind = kind;
		int pad = Utils.dpToPx(activity, 8);
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(pad, pad / 2, pad, pad / 2);
		h.time = new TextView(activity);
		h.time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		h.time.setTextColor(Color.GRAY);
		h.time.setGravity(Gravity.CENTER);
		row.addView(h.time, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (kind == TYPE_NOTICE) {
			h.notice = new TextView(activity);
			h.notice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			h.notice.setTextColor(Color.GRAY);
			h.notice.setGravity(Gravity.CENTER);
			row.addView(h.notice, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			row.setTag(h);
			return row;
		}
		// Horizontal line: left avatar, column, right avatar; getView shows one avatar and sets
		// the gravity.
		LinearLayout line = new LinearLayout(activity);
		line.setOrientation(LinearLayout.HORIZONTAL);
		row.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		int avatar = Utils.dpToPx(activity, 40);
		h.avatarLeft = new ImageView(activity);
		line.addView(h.avatarLeft, new LinearLayout.LayoutParams(avatar, avatar));
		h.column = new LinearLayout(activity);
		h.column.setOrientation(LinearLayout.VERTICAL);
		h.column.setPadding(pad, 0, pad, 0);
		line.addView(h.column, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		h.avatarRight = new ImageView(activity);
		line.addView(h.avatarRight, new LinearLayout.LayoutParams(avatar, avatar));

		h.name = new TextView(activity);
		h.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		h.name.setTextColor(Color.GRAY);
		h.column.addView(h.name);
		h.bubble = new FrameLayout(activity);
		h.bubble.setPadding(pad, pad, pad, pad);
		h.column.addView(h.bubble, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		h.status = new TextView(activity);
		h.status.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		h.status.setTextColor(Color.rgb(0xD3, 0x2F, 0x2F));
		h.column.addView(h.status);

		// Text and media are capped at three fifths of the screen width.
		int maxText = Utils.getScreenWidth(activity) * 3 / 5;
		int media = Utils.dpToPx(activity, 120);
		switch (kind) {
		case IMConstants.IMAGE_TYPE:
		case IMConstants.VIDEO_TYPE: {
			h.image = new ImageView(activity);
			h.image.setAdjustViewBounds(true);
			h.image.setMaxHeight(Utils.dpToPx(activity, 140));
			h.image.setMaxWidth(maxText);
			h.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			h.bubble.addView(h.image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			// A minimum 120 dp square keeps room under the centred ▶ when no frame could be made.
			if (kind == IMConstants.VIDEO_TYPE) {
				h.image.setMinimumWidth(media);
				h.image.setMinimumHeight(media);
				TextView play = new TextView(activity);
				play.setText("▶");
				play.setTextColor(Color.WHITE);
				play.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
				h.bubble.addView(play, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
			break;
		}
		case IMConstants.MAP_TYPE:
		case IMConstants.CUSTOM_TYPE: {
			LinearLayout box = new LinearLayout(activity);
			box.setOrientation(LinearLayout.VERTICAL);
			if (kind == IMConstants.MAP_TYPE) {
				h.image = new ImageView(activity);
				h.image.setAdjustViewBounds(true);
				h.image.setMaxHeight(media);
				h.image.setMaxWidth(maxText);
				box.addView(h.image);
			} else {
				h.caption = new TextView(activity);
				h.caption.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
				h.caption.setTextColor(Color.GRAY);
				box.addView(h.caption);
			}
			h.text = new TextView(activity);
			h.text.setMaxWidth(maxText);
			h.text.setTextColor(Color.BLACK);
			box.addView(h.text);
			h.bubble.addView(box);
			break;
		}
		// Every other kind, including text, voice and file rows, gets a single 16 sp text view.
		default:
			h.text = new TextView(activity);
			h.text.setMaxWidth(maxText);
			h.text.setTextColor(Color.BLACK);
			h.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			h.bubble.addView(h.text);
			break;
		}
		row.setTag(h);
		return row;
	}

	// ---------------------------------------------------------------- taps

	/**
	 * Opens what the message at position carries: images and videos in the viewer, voice messages
	 * play (a second tap stops), files open with an app for their type, a location opens the map
	 * at that place, a card opens the contact or group. view and parent may be null.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only a real ListView click needs header rows subtracted; out-of-range positions, such as
		// a header tap, are ignored.
		if (parent instanceof ListView) {
			position -= ((ListView) parent).getHeaderViewsCount();
		}
		if (position < 0 || position >= messages.size())
			return;
		MsgItem item = messages.get(position);
		String path = item.getFilePath();
		switch (kindOf(item)) {
		case IMConstants.IMAGE_TYPE:
			openFile(path, "image/*");
			break;
		case IMConstants.VIDEO_TYPE:
			openFile(path, "video/*");
			break;
		case IMConstants.AUDIO_TYPE:
			togglePlay(item);
			break;
		case IMConstants.FILE_TYPE:
			openFile(path, mimeOf(path));
			break;
		case IMConstants.MAP_TYPE:
			openLocation(item);
			break;
		case IMConstants.CUSTOM_TYPE:
			openCard(item);
			break;
		default:
			break;
		}
	}

	private static String mimeOf(String path) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(path == null ? "" : path.replace(" ", ""));
		String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
		return mime == null ? "*/*" : mime;
	}

	/**
	 * A path that fails detectPath is treated as not downloaded yet. A missing viewer app gets its
	 * own message; any other runtime failure from startActivity, such as FileUriExposedException
	 * for a file URI, shows the file's location instead.
	 */
	private void openFile(String path, String mime) {
		if (!IMConstants.detectPath(path)) {
			UT.show("文件还未下载完成");
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), mime);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			UT.show("没有可以打开此文件的应用：" + path);
		} catch (RuntimeException e) {
			UT.show("文件位置：" + path);
		}
	}

	private void togglePlay(MsgItem item) {
		String key = item.getMsgKey();
		// Computed before stopPlaying, which clears playingKey: tapping the playing message just
		// stops it, tapping another stops the current one and starts the new one.
		boolean same = key != null && key.equals(playingKey);
		stopPlaying();
		if (same)
			return;
		if (!IMConstants.detectPath(item.getFilePath())) {
			UT.show("语音还未下载完成");
			return;
		}
		try {
			player = new MediaPlayer();
			player.setDataSource(item.getFilePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopPlaying();
				}
			});
			player.prepare();
			player.start();
			// Set only after start succeeds, so a failure leaves no message marked as playing; the
			// redraw adds or removes the ■.
			playingKey = key;
		} catch (Exception e) {
			stopPlaying();
			UT.show("语音播放失败");
		}
		notifyDataSetChanged();
	}

	/**
	 * stop may throw if the player never started, so it is guarded while release always runs; a
	 * redraw happens only if a message was marked.
	 */
	private void stopPlaying() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception ignored) {
				// not started
			}
			player.release();
			player = null;
		}
		if (playingKey != null) {
			playingKey = null;
			notifyDataSetChanged();
		}
	}

	private void openLocation(MsgItem item) {
		JsonObject json = parse(item.getMMsgContent() == null ? "" : item.getMMsgContent());
		// Without a position object the location snapshot image is opened instead.
		if (json == null || !json.has("position")) {
			openFile(item.getFilePath(), "image/*");
			return;
		}
		JsonObject pos = json.getAsJsonObject("position");
		try {
			Intent intent = new Intent(activity, MapNearbyActivity.class);
			intent.putExtra(MapNearbyFragment.POI_ADDR, str(pos, "address"));
			// The coordinate array is latitude first, then longitude.
			intent.putExtra(MapNearbyFragment.POI_LATLNG, new double[] { pos.get("latitude").getAsDouble(),
					pos.get("longitude").getAsDouble() });
			activity.startActivity(intent);
		} catch (Exception e) {
			UT.show("位置信息有误");
		}
	}

	/**
	 * A personal card opens the contact page when that user is a friend, else AddFriendActivity; a
	 * group card opens the group page when the user is in it, else Add2GroupActivity. Missing uuid
	 * fields end in the 名片信息有误 message.
	 */
	private void openCard(MsgItem item) {
		JsonObject json = parse(item.getMMsgContent() == null ? "" : item.getMMsgContent());
		if (json == null)
			return;
		try {
			if (json.has("userbasicinfo")) {
				long uuid = json.getAsJsonObject("userbasicinfo").get("useruuid").getAsLong();
				DbFriendInfo friend = MgrFriendInfo.getInstance().getDbFriendInfo(uuid);
				if (friend != null) {
					activity.startActivity(ContactInfoActivity.createIntent(friend.getDbUserInfo(),
							ContactInfoActivity.TypeContactInfoPage.RosterContact.value));
				} else {
					UT.show("对方还不是您的好友");
					activity.startActivity(new Intent(activity, AddFriendActivity.class));
				}
			} else if (json.has("groupinfo")) {
				long uuid = json.getAsJsonObject("groupinfo").get("groupuuid").getAsLong();
				DbGroupInfo group = MgrGroupInfo.getInstance().getDbGroupInfo(uuid);
				if (group != null) {
					activity.startActivity(ContactInfoActivity.createIntent(group,
							ContactInfoActivity.TypeContactInfoPage.RoomContact.value));
				} else {
					UT.show("您还不在该群组中");
					activity.startActivity(new Intent(activity, Add2GroupActivity.class));
				}
			}
		} catch (Exception e) {
			UT.show("名片信息有误");
		}
	}
}
