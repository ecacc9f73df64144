/*
 * Binds chat history rows for a ListView. Each MessageItem becomes a message row or a notify row,
 * and one extra trailing row shows the hint text or an empty placeholder. getView picks a layout
 * from getItemViewType and formats the send time relative to today. It shows that time only on the
 * first row or after a half-hour gap, turns [n] tokens into expression images, and mirrors avatar,
 * text and side labels for incoming versus outgoing messages. Text clicks are forwarded to the
 * listener given to setOnItemClickListener, and transfer progress, success and failure are written
 * onto labels looked up by uuid through a Handler.
 */
package com.alnonor.im.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.entity.Expression;
import com.alnonor.im.entity.IntentMime;
import com.alnonor.im.entity.MessageItem;
import com.alnonor.im.tool.UImage;
import com.alnonor.im.tool.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatRecordMessageAdapter extends BaseAdapter {

	protected Spannable text;
	AdapterView.OnItemClickListener mOnItemClickListener;
	/**
	 * Created on the thread that constructs the adapter; the update* methods post their label
	 * changes through it, so those changes run on that thread's looper after a 50 ms delay.
	 */
	Handler innerHander = new Handler();
	ListView mListView;

	/**
	 * View type ids must stay within 0..getViewTypeCount()-1, which is four types here, because
	 * the ListView indexes its recycler by them.
	 */
	private static final int TYPE_MESSAGE = 0;
	private static final int TYPE_HINT = 1;
	private static final int TYPE_EMPTY = 2;
	private static final int TYPE_NOTIFY = 3;

	/**
	 * textView and avatarView are reassigned on every message-row bind, so they refer to the most
	 * recently bound row, not to any particular message.
	 */
	private TextView textView;

	private ImageView avatarView;
	private Spannable span;

	private final Activity activity;
	private List<MessageItem> messages;
	/**
	 * Maps an attachment uuid to the TextView that shows its progress; updateProgress,
	 * updateSuccess and updateFailure read it.
	 */
	private Map<String, TextView> attaches;
	private boolean isMUC;
	private String account;
	private String user;
	private String hint;

	private MediaPlayer mp;
	private long durationPlay;// 音频素材时间长度
	private boolean isRecord = false;
	protected WindowManager windowManager;

	/**
	 * Starts with no messages and no hint, so getCount is 1 and the only row is the empty
	 * placeholder.
	 */
	public ChatRecordMessageAdapter(final Activity activity, ListView mListView) {
		windowManager = activity.getWindowManager();
		this.activity = activity;
		messages = new ArrayList<MessageItem>();
		attaches = new HashMap<String, TextView>();
		this.account = null;
		this.user = null;
		this.hint = null;
		this.mListView = mListView;
	}

	/**
	 * 根据位置获取对应消息的播放动画
	 */
	public AnimationDrawable getAnimation(int position) {
		// Positions at or past the message count, including the trailing hint row, yield null;
		// otherwise it returns whatever animation was stored on the message when its row was
		// bound.
		if (position < messages.size()) {
			return messages.get(position).getMsgAnimation();
		} else {
			return null;
		}
	}

	@Override
	public int getCount() {

		// One extra row after the messages carries the hint or the empty placeholder, so an empty
		// history still reports a count of 1.
		return messages.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing row has no MessageItem and yields null, so callers must check the view type
		// before casting.
		Object obj = null;
		if (position < messages.size()) {
			obj = messages.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		if (position < messages.size()) {
			// Messages whose tag is tag_notify, compared case-insensitively, use the notify
			// layout.
			return "tag_notify".equalsIgnoreCase(messages.get(position)
					.getTag()) ? TYPE_NOTIFY : TYPE_MESSAGE;
		}
		// For the trailing row, a non-null hint selects TYPE_HINT and a null hint selects
		// TYPE_EMPTY.
		return hint == null ? TYPE_EMPTY : TYPE_HINT;
	}

	private void append(SpannableStringBuilder builder, CharSequence text,
			CharacterStyle span) {
		int start = builder.length();
		builder.append(text);
		builder.setSpan(span, start, text.length() + start,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// convertView is not reused; every call inflates a new layout for the row's type.
		final int type = getItemViewType(position);
		View view;
		if (type == TYPE_MESSAGE) {
			view = activity.getLayoutInflater().inflate(
					R.layout.chat_viewer_message, parent, false);
		} else if (type == TYPE_HINT) {
			view = activity.getLayoutInflater().inflate(
					R.layout.chat_viewer_info, parent, false);
		} else if (type == TYPE_EMPTY) {
			view = activity.getLayoutInflater().inflate(
					R.layout.chat_viewer_empty, parent, false);
		} else if (type == TYPE_NOTIFY) {
			view = activity.getLayoutInflater().inflate(
					R.layout.chat_viewer_notify, parent, false);
		} else {
			throw new IllegalStateException();
		}

		// This is null for the trailing row; only the message and notify branches dereference it.
		final MessageItem chatMessage = (MessageItem) this.getItem(position);
		if (type == TYPE_MESSAGE) {

			chatMessage.getResource();
			boolean isincoming = chatMessage.isIncoming();
			if (isMUC) {
				if (!isincoming) {
				} else {
				}

			} else {
			}

			// 发送时间
			TextView tv_sendtime = (TextView) view
					.findViewById(R.id.chat_viewer_msg_sendtime);
			// Starts from HH:mm and then prefixes it by the day-of-year difference between today
			// and the message. For example, today being day 120 and the message day 119 gives diff
			// 1 and '昨天 09:15'. Any diff other than 0, 1 or 2 prefixes the full yyyy-MM-dd date.
			String commingTime = new SimpleDateFormat("HH:mm")
					.format(chatMessage.getTimestamp());

			Calendar calendar = Calendar.getInstance(Locale.CHINA);
			calendar.setTime(new Date());
			int currDay = calendar.get(Calendar.DAY_OF_YEAR);

			calendar.setTime(chatMessage.getTimestamp());
			int commingDay = calendar.get(Calendar.DAY_OF_YEAR);
			int diff = currDay - commingDay;
			switch (diff) {
			case 0:
				break;
			case 1:
				commingTime = "昨天 " + commingTime;
				break;
			case 2:
				commingTime = "前天 " + commingTime;
				break;
			default:
				commingTime = new SimpleDateFormat("yyyy-MM-dd ")
						.format(chatMessage.getTimestamp()) + commingTime;
				break;

			}

			tv_sendtime.setText(commingTime);
			// 发送时间
			if (position == 0) {
				tv_sendtime.setVisibility(View.VISIBLE);
			} else {
				MessageItem model = (MessageItem) getItem(position - 1);
				// The time is shown only when more than 30 minutes (1,800,000 ms) passed since the
				// previous message, so 10:00 then 10:31 shows it while 10:00 then 10:20 hides it.
				// position-1 is always a message row because position is below the message count
				// here.
				if (chatMessage.getTimestamp().getTime()
						- model.getTimestamp().getTime() > (1000 * 60 * 30)) {
					tv_sendtime.setVisibility(View.VISIBLE);
				} else {

					tv_sendtime.setVisibility(View.GONE);
				}
			}
			TextView nameTxt = (TextView) view.findViewById(R.id.name_message);
			textView = (TextView) view.findViewById(R.id.text);

			avatarView = (ImageView) view.findViewById(R.id.avatar);

			// Sender names are filled in only for incoming messages in a multi-user chat.
			if (isincoming && this.isMUC) {

				String name = chatMessage.getResource();
				chatMessage.getText();
				nameTxt.setText(name);
			}
			TextView tv_record_time_left = (TextView) view
					.findViewById(R.id.record_voice_time_left);
			TextView tv_record_time_right = (TextView) view
					.findViewById(R.id.record_voice_time_right);
			ImageView iv_record_play_left = (ImageView) view
					.findViewById(R.id.iv_play_left);
			ImageView iv_record_play_right = (ImageView) view
					.findViewById(R.id.iv_play_right);

			TextView pb = (TextView) view.findViewById(R.id.pb);
			SpannableStringBuilder spb = new SpannableStringBuilder();
			if (chatMessage.isAttach()) {

				IntentMime mime = null;
				if (mime != null) {
					attaches.put(mime.getUuid(), pb);
					pb.setVisibility(View.VISIBLE);
					String mimetype = mime.getType();
					span = null;
					if (IntentMime.IMAGE_TYPE.equalsIgnoreCase(mimetype)) {

					} else if (IntentMime.MAP_TYPE.equalsIgnoreCase(mimetype)) {

					} else if (IntentMime.VIDEO_TYPE
							.equalsIgnoreCase(mimetype)) {

					} else if (IntentMime.AUDIO_TYPE
							.equalsIgnoreCase(mimetype)) {

						mp = MediaPlayer.create(activity,
								Uri.parse(mime.getFilePath()));
						if (mp != null) {
							durationPlay = mp.getDuration();
						}

						String recordTime = formatTime(durationPlay);
						isRecord = true;// 表明有录音
						int width = (int) (durationPlay / 1000 * 45);
						// 减去两侧预留宽度，防止遮挡布局
						int mMaxItemWidth = windowManager.getDefaultDisplay()
								.getWidth();
						mMaxItemWidth = mMaxItemWidth - 220;
						int mScreenPx = avatarView.getWidth();// 头像宽度

						if (isincoming) {

							if (width > mMaxItemWidth - mScreenPx) {
								width = mMaxItemWidth - mScreenPx;
							}

							if (durationPlay < 2 * 1000) {
								textView.setWidth(width);
							} else {
								textView.setWidth(width);
							}
							textView.setHeight(Utils.dpToPx(activity,
									40));
							iv_record_play_left.setVisibility(View.VISIBLE);
							tv_record_time_left.setVisibility(View.VISIBLE);
							tv_record_time_left.setText(recordTime);
							chatMessage
									.setMsgAnimation((AnimationDrawable) iv_record_play_left
											.getBackground());
						} else {

							if (width > mMaxItemWidth - mScreenPx) {
								width = mMaxItemWidth - mScreenPx;
							}

							if (width > 0) {
								if (durationPlay < 2 * 1000) {
									textView.setWidth(width);
								} else {
									textView.setWidth(width);
								}
							}
							textView.setHeight(Utils.dpToPx(activity,
									40));
							iv_record_play_right.setVisibility(View.VISIBLE);
							tv_record_time_right.setVisibility(View.VISIBLE);
							tv_record_time_right.setText(recordTime);
							chatMessage
									.setMsgAnimation((AnimationDrawable) iv_record_play_right
											.getBackground());

						}

					} else {
					}

					if (null != span) {
						text = span;
					}
				}
			}

			// Plain text goes through handleSSB so [n] tokens become expression images; attachment
			// rows get the empty builder.
			if (!chatMessage.isAttach()) {
				spb.append(chatMessage.getText());
				handleSSB(spb);
				textView.setText(spb);
			} else {
				textView.setText(spb);
			}

			// LinkMovementMethod lets clickable spans in the text react to touches. The click
			// listener reports taps as item clicks for this position.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			textView.setOnClickListener(new TextViewOnClickListener(position));

			avatarView.setVisibility(View.VISIBLE);
			// Incoming rows pin the avatar top-left and outgoing rows top-right. The text,
			// progress label and duration label are then placed on the side facing away from the
			// avatar.
			if (isincoming) {
				((RelativeLayout.LayoutParams) avatarView.getLayoutParams())
						.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				((RelativeLayout.LayoutParams) avatarView.getLayoutParams())
						.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else {
				((RelativeLayout.LayoutParams) avatarView.getLayoutParams())
						.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				((RelativeLayout.LayoutParams) avatarView.getLayoutParams())
						.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			}

			BitmapDrawable drawable = null;
			if (drawable != null) {
				Bitmap roundBitmap = UImage
						.getCircleBitmap(drawable.getBitmap());

				avatarView.setImageBitmap(roundBitmap);
			}
			// The name label shows only for incoming messages in a multi-user chat and is hidden
			// for outgoing ones.
			if (isincoming) {
				if (!this.isMUC) {
				} else {
					nameTxt.setVisibility(View.VISIBLE);
				}
				((RelativeLayout.LayoutParams) textView.getLayoutParams())
						.addRule(RelativeLayout.RIGHT_OF, R.id.avatar);
			} else {
				nameTxt.setVisibility(View.GONE);
				((RelativeLayout.LayoutParams) textView.getLayoutParams())
						.addRule(RelativeLayout.LEFT_OF, R.id.avatar);
			}

			if (isincoming) {
				((RelativeLayout.LayoutParams) pb.getLayoutParams())
						.addRule(RelativeLayout.RIGHT_OF, R.id.text);
			} else {
				((RelativeLayout.LayoutParams) pb.getLayoutParams())
						.addRule(RelativeLayout.LEFT_OF, R.id.text);
			}

			if (isincoming) {
				((RelativeLayout.LayoutParams) tv_record_time_left
						.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF,
						R.id.text);
			} else {
				((RelativeLayout.LayoutParams) tv_record_time_right
						.getLayoutParams()).addRule(RelativeLayout.LEFT_OF,
						R.id.text);
			}

		} else if (type == TYPE_NOTIFY) {
			TextView tv_notify = (TextView) view.findViewById(R.id.message_notify);
			TextView tv_sendtime = (TextView) view
					.findViewById(R.id.chat_viewer_msg_sendtime);
			String commingTime = null;
			tv_sendtime.setText(commingTime);
			tv_notify.setText(chatMessage.getText());
		} else if (type == TYPE_HINT) {
			TextView tv_info = (TextView) view.findViewById(R.id.info);
			tv_info.setText(hint);
		}
		return view;
	}

	/**
	 * Finds every [digits] token and covers it with an ImageSpan of the expression whose list
	 * index is that number. countINt moves the search past the previous token, so a repeated token
	 * maps to its own occurrence. For example, 'hi[3]ok' gives startTeg 2, endTeg 4 and a span
	 * over 2..5 using expression 3's drawable. The digits must parse as an int and index into
	 * Expression.getExpressionList(), or the call throws.
	 */
	private void handleSSB(SpannableStringBuilder spb) {
		String textSpeak = spb.toString();
		String regexTime = "\\[\\d+\\]";
		Pattern regex = Pattern.compile(regexTime);
		Matcher matcher = regex.matcher(textSpeak);
		int countINt = 0;

		while (matcher.find()) {
			String t1 = matcher.group();
			int startTeg = textSpeak.indexOf(t1, countINt);
			int endTeg = textSpeak.indexOf("]", countINt);
			String S1 = t1.substring(t1.indexOf("[") + 1, t1.lastIndexOf("]"));
			int st = Integer.parseInt(S1);
			int stte = Expression.getExpressionList().get(st).getDrableId();
			spb.setSpan(new ImageSpan(activity, stte), startTeg, endTeg + 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			countINt = endTeg + 1;
		}
	}

	public void onChange(int indexMessages, int size, int countMessage) {

	}

	/**
	 * Whole seconds are split into a minutes part and a seconds part suffixed with '', and zero
	 * parts are dropped. So 45000 ms gives "45''", 120000 ms gives "2", and anything under one
	 * second gives an empty string.
	 */
	public static String formatTime(long time) {
		long nm = time / 1000;
		String retualTime1 = ((nm / 60) == 0 ? "" : (nm / 60) + "");
		String retualTime2 = ((nm % 60) == 0 ? "" : (nm % 60) + "''");

		return retualTime1 + retualTime2;

	}

	private String getHint() {
		String hintInfo = null;
		return hintInfo;
	}

	public void updateInfo() {
		String hint = getHint();
		// The reference check catches identical strings and two nulls, and equals handles a
		// changed value, so the list is redrawn only when the hint really changes, including to or
		// from null.
		if (this.hint != hint && (this.hint == null || !this.hint.equals(hint))) {
			this.hint = hint;
			notifyDataSetChanged();
		}
	}

	public void updateProgress(String account, String user, String uuid, final int progress) {
		// Does nothing if no label was registered for this uuid; otherwise the percentage is
		// written 50 ms later, so progress 40 shows "40%".
		final TextView pb = attaches.get(uuid);
		if (pb != null) {
			innerHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					pb.setText(String.valueOf(progress) + "%");
				}
			}, 50);
		}
	}

	public void updateSuccess(String account, String user, String uuid) {
		// On success the label is cleared, posted the same way as updateProgress.
		final TextView pb = attaches.get(uuid);
		if (pb != null) {
			innerHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					pb.setText("");
				}
			}, 50);
		}
	}

	public void updateFailure(String account, String user, String uuid) {
		// On failure the label shows the retry message, again posted through innerHander after 50
		// ms.
		final TextView pb = attaches.get(uuid);
		if (pb != null) {
			innerHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					pb.setText("发送失败请重试");
				}
			}, 50);
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	/**
	 * Captures the row position at bind time and forwards text clicks to the item listener,
	 * passing the position as both position and id, which matches getItemId.
	 */
	class TextViewOnClickListener implements View.OnClickListener {
		int position;

		TextViewOnClickListener(int getPosition) {
			position = getPosition;
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null)
				mOnItemClickListener.onItemClick(mListView, v, position,
						position);

		}

	}

	/**
	 * Becomes true once an audio attachment row has been bound; nothing in the adapter resets it.
	 */
	public boolean isRecord() {
		return isRecord;
	}
}
