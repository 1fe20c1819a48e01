package com.velnorel.interpreter.bigbang;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnorel.interpreter.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows words as items that flow in lines and are chosen by a tap. With words chosen, search,
 * share and copy controls follow them.
 */
public class BigBangLayout extends ViewGroup implements View.OnClickListener {

    public interface ActionListener {
        void onSearch(String text);

        void onShare(String text);

        void onCopy(String text);
    }

    private static final int SELECTED_COLOR = 0x663F51B5;

    private final List<TextView> mItems = new ArrayList<>();
    private final LinearLayout mActionBar;
    private final View mSearch;
    private final View mShare;
    private final View mCopy;
    private final int mPadding;
    private int mItemSpace;
    private int mLineSpace;
    private int mItemTextSize = 16;
    private ActionListener mActionListener;

    public BigBangLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPadding = (int) (4 * getResources().getDisplayMetrics().density);
        mItemSpace = mLineSpace = 2 * mPadding;
        mActionBar = new LinearLayout(context);
        mSearch = addControl(R.string.bigbang_search);
        mShare = addControl(R.string.bigbang_share);
        mCopy = addControl(R.string.bigbang_copy);
        mActionBar.setVisibility(GONE);
        addView(mActionBar);
    }

    private View addControl(int textId) {
        TextView control = new TextView(getContext());
        control.setText(textId);
        control.setPadding(2 * mPadding, mPadding, 2 * mPadding, mPadding);
        control.setOnClickListener(this);
        mActionBar.addView(control);
        return control;
    }

    public void addTextItem(String word) {
        TextView item = new TextView(getContext());
        item.setText(word);
        item.setTextSize(mItemTextSize);
        item.setPadding(mPadding, mPadding, mPadding, mPadding);
        item.setOnClickListener(this);
        mItems.add(item);
        addView(item, getChildCount() - 1);
    }

    public void reset() {
        removeAllViews();
        mItems.clear();
        mActionBar.setVisibility(GONE);
        addView(mActionBar);
    }

    public void setItemSpace(int itemSpace) {
        mItemSpace = itemSpace;
        requestLayout();
    }

    public void setLineSpace(int lineSpace) {
        mLineSpace = lineSpace;
        requestLayout();
    }

    public void setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    /**
     * The chosen words in order, written together; two Latin words are kept apart by a space.
     */
    public String getSelectedText() {
        StringBuilder text = new StringBuilder();
        for (TextView item : mItems) {
            if (!item.isSelected()) {
                continue;
            }
            String word = item.getText().toString();
            if (text.length() > 0 && isLatin(text.charAt(text.length() - 1)) && isLatin(word.charAt(0))) {
                text.append(' ');
            }
            text.append(word);
        }
        return text.toString();
    }

    private static boolean isLatin(char c) {
        return c < 0x250 && Character.isLetterOrDigit(c);
    }

    @Override
    public void onClick(View v) {
        if (v == mSearch) {
            mActionListener.onSearch(getSelectedText());
        } else if (v == mShare) {
            mActionListener.onShare(getSelectedText());
        } else if (v == mCopy) {
            mActionListener.onCopy(getSelectedText());
        } else {
            v.setSelected(!v.isSelected());
            v.setBackgroundColor(v.isSelected() ? SELECTED_COLOR : Color.TRANSPARENT);
            mActionBar.setVisibility(getSelectedText().isEmpty() ? GONE : VISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(width, resolveSize(flow(width, false), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /**
     * Puts the children in lines no wider than width, the controls on a line of their own, and
     * gives the height they take. Children are placed only when layout is set.
     */
    private int flow(int width, boolean layout) {
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && (x + w > width - getPaddingRight() || child == mActionBar)) {
                x = getPaddingLeft();
                y += lineHeight + mLineSpace;
                lineHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            x += w + mItemSpace;
            lineHeight = Math.max(lineHeight, h);
        }
        return y + lineHeight + getPaddingBottom();
    }
}
