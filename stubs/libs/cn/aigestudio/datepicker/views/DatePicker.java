// Stand-in for cn.aigestudio.datepicker's DatePicker: only the members the app calls.
// Shows one month (title, previous/next buttons, week days, a grid of days). In SINGLE mode a
// tapped day is reported at once to OnDatePickedListener as "year-month-day" (month 1-12, no
// leading zeros); in MULTIPLE mode taps mark and unmark days; in NONE mode days can't be picked.
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aigestudio.datepicker.cons.DPMode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePicker extends LinearLayout {
    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int SELECTED = Color.rgb(80, 150, 240);

    private final TextView title;
    private final LinearLayout grid;
    private final List<String> selected = new ArrayList<>();
    private int year, month;
    private DPMode mode = DPMode.MULTIPLE;
    private OnDatePickedListener onDatePickedListener;

    public DatePicker(Context context) {
        this(context, null);
    }

    public DatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button prev = new Button(context);
        prev.setText("<");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(18);
        Button next = new Button(context);
        next.setText(">");
        bar.addView(prev, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bar.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(next, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout week = row();
        for (String w : WEEK) week.addView(cell(w), cellParams());
        addView(week);
        grid = new LinearLayout(context);
        grid.setOrientation(VERTICAL);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (month == 1) setDate(year - 1, 12);
                else setDate(year, month - 1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (month == 12) setDate(year + 1, 1);
                else setDate(year, month + 1);
            }
        });
        Calendar c = Calendar.getInstance();
        setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    private LinearLayout row() {
        LinearLayout r = new LinearLayout(getContext());
        r.setOrientation(HORIZONTAL);
        return r;
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        int p = Math.round(8 * getResources().getDisplayMetrics().density);
        t.setPadding(0, p, 0, p);
        return t;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
    }

    /** Shows the given month (1-12) of the year. */
    public void setDate(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1;
        title.setText(this.year + "年" + this.month + "月");
        grid.removeAllViews();
        int first = c.get(Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        LinearLayout r = null;
        for (int i = 0; i < 42 && i < first + days + (7 - (first + days) % 7) % 7; i++) {
            if (i % 7 == 0) {
                r = row();
                grid.addView(r, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            int day = i - first + 1;
            if (day < 1 || day > days) {
                r.addView(cell(""), cellParams());
                continue;
            }
            final String date = this.year + "-" + this.month + "-" + day;
            final TextView t = cell(String.valueOf(day));
            t.setTag(date);
            mark(t);
            t.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pick(date, t);
                }
            });
            r.addView(t, cellParams());
        }
    }

    private void pick(String date, TextView t) {
        if (mode == DPMode.SINGLE) {
            selected.clear();
            selected.add(date);
            refresh();
            if (onDatePickedListener != null) onDatePickedListener.onDatePicked(date);
        } else if (mode == DPMode.MULTIPLE) {
            if (!selected.remove(date)) selected.add(date);
            mark(t);
        }
    }

    private void refresh() {
        for (int i = 0; i < grid.getChildCount(); i++) {
            LinearLayout r = (LinearLayout) grid.getChildAt(i);
            for (int j = 0; j < r.getChildCount(); j++)
                if (r.getChildAt(j).getTag() != null) mark((TextView) r.getChildAt(j));
        }
    }

    private void mark(TextView t) {
        boolean on = selected.contains(t.getTag());
        t.setBackgroundColor(on ? SELECTED : Color.TRANSPARENT);
        t.setTextColor(on ? Color.WHITE : Color.DKGRAY);
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
        selected.clear();
        refresh();
    }

    /**
     * Accepts a listener in any mode, while the library's DatePicker throws unless the mode is
     * already SINGLE, so call setMode(DPMode.SINGLE) first to behave the same on both.
     */
    public void setOnDatePickedListener(OnDatePickedListener l) {
        onDatePickedListener = l;
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }
}
