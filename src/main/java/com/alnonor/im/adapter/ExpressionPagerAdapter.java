/*
 * Builds the pages of an emoticon picker for a ViewPager and wires each page to an EditText. The
 * constructor loads the expression list and splits it into pages of up to 27 entries, each
 * followed by a delete entry. It builds one 7-column GridView and one indicator dot in
 * ll_vp_selected per page. Tapping an entry inserts its code, shown as an image, at the cursor;
 * the delete entry removes the expression code or the single character just before the cursor. The
 * pager methods only attach and detach these pre-built grids.
 */
package com.alnonor.im.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnonor.haikoupolice.R;
import com.alnonor.im.entity.Expression;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionPagerAdapter extends PagerAdapter {
    //表情ArrayList
    protected List<Expression> expressionList = new ArrayList<Expression>();
    protected int columns = 7;
    protected int rows = 4;
    /**
     * 7 × 4 − 1 = 27 expressions per page, leaving the 28th cell for the delete entry. Field
     * initializers run in order, so columns and rows are already 7 and 4 here.
     */
    protected int pageExpressionCount = columns * rows - 1;
    //GirdView的ArrayList
    protected ArrayList<GridView> grids;
    protected Context context;

    /**
     * 表情gridview适配器
     *
     * @param context        Context
     * @param et_id          EditText
     * @param ll_vp_selected LinearLayout
     */
    public ExpressionPagerAdapter(Context context, final EditText et_id, LinearLayout ll_vp_selected) {

        this.context = context;

        // This must run before initGridViewData, which splits whatever expressionList holds at
        // that moment.
        expressionList = Expression.initExpression();

        List<List<Expression>> lists = initGridViewData();

        grids = new ArrayList<GridView>();
        for (int i = 0; i < lists.size(); i++) {
            final List<Expression> listExpressions = lists.get(i);
            if (listExpressions != null) {
                final GridView gv = new GridView(context);
                // FILL_PARENT is the older name for MATCH_PARENT.
                gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                gv.setNumColumns(columns);
                gv.setGravity(Gravity.CENTER);
                gv.setPadding(5, 5, 5, 0);
                gv.setHorizontalSpacing(10);
                gv.setVerticalSpacing(10);

                ExpressionImageAdapter expressionImageAdapter = new ExpressionImageAdapter(context, listExpressions);

                gv.setAdapter(expressionImageAdapter);
                gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                        // The item comes from this grid's own ExpressionImageAdapter, so it is one
                        // of this page's entries, possibly the delete entry.
                        Expression e = (Expression) gv.getItemAtPosition(position);
                        // The cursor offset is used both to cut the text before the cursor and as
                        // the point of insertion or deletion.
                        int index = et_id.getSelectionStart();
                        Editable edit = et_id.getEditableText();// 获取EditText的文字
                        String content_all = edit.toString();
                        String content_forward = content_all.substring(0, index);

                        String reg = "\\[\\d+\\]";

                        // A negative drawable id marks the delete entry that initGridViewData
                        // appends to each page.
                        if (e.getDrableId() < 0) {
                            if (index > 0) {
                                boolean delExpression = false;
                                Pattern p = Pattern.compile(reg);
                                Matcher matcher = p.matcher(content_forward);

                                // A code matching the pattern has at least three characters, such
                                // as "[1]".
                                if (content_forward.length() >= 3) {
                                    int indexP = content_forward.lastIndexOf("[");
                                    // The search starts at the last "[" before the cursor, so only
                                    // the final bracketed code can match. The code is removed
                                    // whole only if that match ends exactly at the cursor.
                                    // Example: with "hi[12]" and the cursor at 6, the match "[12]"
                                    // is the 4-character suffix, so characters 2 to 6 are deleted.
                                    // With "[12]a", the suffix "12]a" differs, so one character is
                                    // deleted.
                                    if (indexP >= 0 && matcher.find(indexP)) {
                                        String flag = matcher.group();
                                        if (content_forward.substring(content_forward.length() - flag.length(), content_forward.length()).equals(flag)) {
                                            delExpression = true;
                                            edit.delete(index - flag.length(), index);
                                        }
                                    }
                                }
                                if (!delExpression) {
                                    edit.delete(index - 1, index);
                                }
                            }
                        } else {
                            ImageSpan imageSpan = new ImageSpan(context, e.getDrableId());// 用这个图片实例化一个spannable对象

                            SpannableString spannableString = new SpannableString(e.getCode());// 用特定的字符串实例化一个spannablestring

                            // The span covers the whole code, so the text keeps the code but
                            // displays the image in its place.
                            spannableString.setSpan(imageSpan, 0, e.getCode().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // At the end of the text the span is appended; otherwise it is
                            // inserted at the cursor.
                            if (index < 0 || index >= edit.length()) {
                                edit.append(spannableString);
                            } else {
                                edit.insert(index, spannableString);
                            }
                        }
                    }
                });
                grids.add(gv);

                // One 15-pixel dot per page; only the first starts with the focused drawable.
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
                lp.leftMargin = 15;
                lp.rightMargin = 15;
                iv.setLayoutParams(lp);
                if (i == 0) {
                    iv.setBackgroundResource(R.drawable.chat_page_focused);
                } else {
                    iv.setBackgroundResource(R.drawable.chat_page_unfocused);
                }
                ll_vp_selected.addView(iv);
            }
        }
    }

    public void setGrids(ArrayList<GridView> grids) {
        // getCount and the pager item methods read this list, so pages follow whatever list is
        // set.
        this.grids = grids;
    }

    @Override
    public int getCount() {
        return grids.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the GridView itself, so view and key are the same object.
        return arg0 == arg1;
    }

    /**
     * Grids are built once in the constructor and only removed from the pager here, so their
     * adapters and listeners survive paging.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(grids.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(grids.get(position));
        return grids.get(position);
    }

    /**
     * 初始化GridView的数据
     *
     * @return List<List<Expression>
     */
    private List<List<Expression>> initGridViewData() {
        // Starts a new page each time i is a multiple of 27, closing the previous page with a
        // delete entry. The last expression also closes its page. Example: 60 expressions give
        // pages of 27, 27 and 6, each followed by a delete entry. An empty expression list gives
        // no pages and no dots.
        List<List<Expression>> lists = new ArrayList<List<Expression>>();
        List<Expression> list = null;
        for (int i = 0; i < expressionList.size(); i++) {
            if (i % pageExpressionCount == 0) {
                if (list != null) {
                    list.add(new Expression(-1, "backSpace", "删除"));
                    lists.add(list);
                }
                list = new ArrayList<Expression>();
            }
            list.add(expressionList.get(i));
            if (i >= expressionList.size() - 1) {
                if (i >= expressionList.size() - 1) {
                    list.add(new Expression(-1, "kbackSpace", "删除"));
                }
                lists.add(list);
            }
        }
        return lists;
    }
}
