/*
 * Builds one outer page whose header collapses as its inner list of conversation rows scrolls. The
 * constructor caches views and pixel sizes, shows the current session's view ID, and attaches an
 * inner list on the shared pool whose scroll events drive onItemScrolled. setContent turns the
 * first InnerData into the header captions, sticker and name, and appends the remaining rows to
 * the inner adapter; clearContent empties that adapter on recycling. On each scroll step,
 * computeRatio measures how far row 0 sits below the top, and onItemScrolled maps that ratio onto
 * the scale, alpha and height of the header parts.
 */
package com.velnorel.interpreter.entity.outer;

import android.content.Context;
import android.content.res.Resources;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.entity.InterpreterSession;
import com.velnorel.interpreter.entity.inner.InnerAdapter;
import com.velnorel.interpreter.entity.inner.InnerData;
import com.velnorel.interpreter.session.SessionManager;
import com.ramotion.garlandview.header.HeaderDecorator;
import com.ramotion.garlandview.header.HeaderItem;
import com.ramotion.garlandview.inner.InnerLayoutManager;
import com.ramotion.garlandview.inner.InnerRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class OuterItem extends HeaderItem {

    /**
     * Each group of three constants maps the scroll ratio r to a visibility of (min(START, r) -
     * DIFF) / MAX, floored at 0. Because DIFF is START minus MAX, the visibility reaches exactly 1
     * at r = START. For the footer, r = 0.75 gives 0, r = 0.925 gives 0.5, and r = 1.1 or more
     * gives 1.
     */
    private static final float FOOTER_RATIO_START = 1.1f;
    private static final float FOOTER_RATIO_DIFF = FOOTER_RATIO_START - 0.35f;
    private static final float FOOTER_RATIO_MAX = 0.35f;

    /**
     * Avatar visibility rises over r from 0.75 to 1.0, answer visibility over 0.4 to 0.75, and
     * middle visibility over 0.6 to 0.7.
     */
    private static final float AVATAR_RATIO_START = 1.0f;
    private static final float AVATAR_RATIO_DIFF = AVATAR_RATIO_START - 0.25f;
    private static final float AVATAR_RATIO_MAX = 0.25f;

    private static final float ANSWER_RATIO_START = 0.75f;
    private static final float ANSWER_RATIO_DIFF = ANSWER_RATIO_START - 0.35f;
    private static final float ANSWER_RATIO_MAX = 0.35f;

    private static final float MIDDLE_RATIO_START = 0.7f;
    private static final float MIDDLE_RATIO_DIFF = MIDDLE_RATIO_START - 0.1f;
    private static final float MIDDLE_RATIO_MAX = 0.1f;

    private final View mHeader;
    private final View mHeaderAlpha;
    private final View mMiddle;
    private final View mMiddleAnswer;
    private final View mFooter;
    private final TextView mHeaderCaption1;
    private final TextView mHeaderCaption2;
    /**
     * Holds only the parent of the name text. onItemScrolled scales and fades every entry, and
     * sets the pivot on the first.
     */
    private final List<View> mMiddleCollapsible = new ArrayList<>(2);
    private final TextView mName;
    private final TextView mInfo;
    private final ImageView mLanguageSticker;
    private final InnerRecyclerView mRecyclerView;
    private final int m10dp;
    private final int m120dp;
    private final int mTitleSize1;
    private final int mTitleSize2;
    /**
     * Set by the scroll listener: true whenever the inner list is not idle. It reaches the base
     * class through isScrolling.
     */
    private boolean mIsScrolling;

    public OuterItem(View itemView, RecyclerView.RecycledViewPool pool) {
        super(itemView);
        final Context context = itemView.getContext();
        final Resources res = context.getResources();
        m10dp = res.getDimensionPixelSize(R.dimen.dp10);
        m120dp = res.getDimensionPixelSize(R.dimen.dp120);
        mTitleSize1 = res.getDimensionPixelSize(R.dimen.header_title2_text_size);
        mTitleSize2  = res.getDimensionPixelSize(R.dimen.header_title2_name_text_size);
        mHeader = itemView.findViewById(R.id.header);
        mHeaderAlpha = itemView.findViewById(R.id.header_alpha);
        mHeaderCaption1 = itemView.findViewById(R.id.header_text_1);
        mHeaderCaption2 = itemView.findViewById(R.id.header_text_2);
        mName = itemView.findViewById(R.id.translated_text);
        mInfo = itemView.findViewById(R.id.tv_info);
        mLanguageSticker = itemView.findViewById(R.id.language_sticker);
        mMiddle = itemView.findViewById(R.id.header_middle);
        mMiddleAnswer = itemView.findViewById(R.id.header_middle_answer);
        mFooter = itemView.findViewById(R.id.header_footer);
        mMiddleCollapsible.add((View) mName.getParent());

        //SESSION VIEW ID
        InterpreterSession interpreterSession = SessionManager.get();
        // The view ID is set only in the constructor, not on rebind, so it reflects the session
        // held when the holder was created.
        Log.i("[Session]", "Session View ID: " + interpreterSession.getViewId());

        Button viewIDbutton = itemView.findViewById(R.id.indicator_view_code);
        viewIDbutton.setText(String.format(itemView.getResources().getString(R.string.session_view_id), interpreterSession.getViewId()));

        // This ID is the same one mMiddleAnswer was found by, so this view ID label is the view
        // that onItemScrolled later scales and fades.
        TextView viewIDTextView = itemView.findViewById(R.id.header_middle_answer);
        viewIDTextView.setText(String.format(itemView.getResources().getString(R.string.session_view_id), interpreterSession.getViewId()));

        mRecyclerView = itemView.findViewById(R.id.recycler_view);
        // The pool is the one OuterAdapter shares across all pages, so inner row holders can move
        // between pages.
        mRecyclerView.setRecycledViewPool(pool);
        mRecyclerView.setAdapter(new InnerAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mIsScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                onItemScrolled(recyclerView, dx, dy);
            }
        });
        mRecyclerView.addItemDecoration(new HeaderDecorator(res.getDimensionPixelSize(R.dimen.inner_item_height),
            res.getDimensionPixelSize(R.dimen.inner_item_offset)));
        DataBindingUtil.bind(((FrameLayout)mHeader).getChildAt(0));

    }

    /**
     * Switching on a null code throws, so lang must be non-null. Codes other than the three listed
     * fall to the default branch.
     */
    private static int getLanguageSticker(String lang)
    {
        switch (lang){
            case "zh":
                return R.drawable.forbidden_city;

            case "en":
                return R.drawable.london_bridge;

            case "ja":
                return R.drawable.shinsha;

            default:
                return -1;
        }
    }

    @Override
    public boolean isScrolling() {
        return mIsScrolling;
    }

    @Override
    public InnerRecyclerView getViewGroup() {
        return mRecyclerView;
    }

    @Override
    public View getHeader() {
        return mHeader;
    }

    @Override
    public View getHeaderAlphaView() {
        return mHeaderAlpha;
    }

    /**
     * @param data if you need get full data list, please see {@link InnerRecyclerView#getAdapter()}
     *             and method {@link InnerAdapter#getData()}
     */

    void setContent(@NonNull List<InnerData> data) {
        // Needs at least one element. The first becomes the header, and the rest, possibly none,
        // go to the inner list.
        final List<InnerData> headerData = data.subList(0, 1);

        InnerData innerData = headerData.get(0);
        List<InnerData> innerDataList = data.subList(1, data.size());

        // addData appends, so this bind relies on clearContent having emptied the adapter when the
        // holder was recycled.
        mRecyclerView.setLayoutManager(new InnerLayoutManager());
        ((InnerAdapter) mRecyclerView.getAdapter()).addData(innerDataList);

        String recognizedText = innerData.recognizedText;
        // The header string is the recognized text, a slash separator, then the translation. With
        // Hi and Yo it is 7 characters long: the first size span covers indices 0 to 2, while the
        // second size span and the color span cover indices 2 to 7.
        String content2 = innerData.recognizedText + " / " + innerData.translatedText;


        Spannable spannable = new SpannableString(content2);
        spannable.setSpan(new AbsoluteSizeSpan(mTitleSize1),
                0, recognizedText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(mTitleSize2),
                recognizedText.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#009688")),
                recognizedText.length(), spannable.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mHeaderCaption1.setText(recognizedText);
        mHeaderCaption2.setText(spannable);
        mLanguageSticker.setImageResource(getLanguageSticker(innerData.fromLang));

        mName.setText(innerData.translatedText);
        mInfo.setText(innerData.address);
    }

    void clearContent() {
        ((InnerAdapter) mRecyclerView.getAdapter()).clearData();
    }

    /**
     * Returns 0 unless adapter row 0 is the first child on screen. Otherwise it returns that row's
     * top offset divided by its own height, with offsets above the top floored at 0. For example,
     * a row 300 px tall sitting 150 px down gives 0.5.
     */
    private float computeRatio(RecyclerView recyclerView) {
        final View topView = recyclerView.getChildAt(0);
        if (recyclerView.getChildAdapterPosition(topView) != 0) {
            return 0;
        }
        final int height = topView.getHeight();
        return Math.max(0, topView.getY()) / height;
    }

    private void onItemScrolled(RecyclerView recyclerView, int dx, int dy) {
        //在滑动的时候，渐变显示、消失各个layout
        final float ratio = computeRatio(recyclerView);
        // With r = 0.6, the footer and avatar are 0, the answer is (0.6 - 0.4) / 0.35, about 0.57,
        // and the middle is 0.
        final float footerRatio = Math.max(0, Math.min(FOOTER_RATIO_START, ratio) - FOOTER_RATIO_DIFF);
        final float footerVisibility = footerRatio / FOOTER_RATIO_MAX;

        final float avatarRatio = Math.max(0, Math.min(AVATAR_RATIO_START, ratio) - AVATAR_RATIO_DIFF);
        final float avatarVisibility = avatarRatio / AVATAR_RATIO_MAX;

        final float answerRatio = Math.max(0, Math.min(ANSWER_RATIO_START, ratio) - ANSWER_RATIO_DIFF);
        final float answerVisibility = answerRatio / ANSWER_RATIO_MAX;

        final float middleRatio = Math.max(0, Math.min(MIDDLE_RATIO_START, ratio) - MIDDLE_RATIO_DIFF);
        final float middleVisibility = middleRatio / MIDDLE_RATIO_MAX;

        ViewCompat.setPivotY(mFooter, 0);
        ViewCompat.setScaleY(mFooter, footerVisibility);
        ViewCompat.setAlpha(mFooter, footerVisibility);

        // The answer view shrinks toward its bottom edge, and its alpha starts at 0.5 and reaches
        // 0 at visibility 0.5.
        ViewCompat.setPivotY(mMiddleAnswer, mMiddleAnswer.getHeight());
        ViewCompat.setScaleY(mMiddleAnswer, 1f-answerVisibility);
        ViewCompat.setAlpha(mMiddleAnswer, 0.5f -answerVisibility);

        // The two captions cross-fade on the same visibility: caption 1 fades in as caption 2
        // fades out.
        ViewCompat.setAlpha(mHeaderCaption1, answerVisibility);
        ViewCompat.setAlpha(mHeaderCaption2, 1f-answerVisibility);

        final View nameCollapsible = mMiddleCollapsible.get(0);
        ViewCompat.setPivotX(nameCollapsible, 0);
        ViewCompat.setPivotY(nameCollapsible, nameCollapsible.getHeight() / 2);
        for (final View v : mMiddleCollapsible) {
            ViewCompat.setScaleX(v, avatarVisibility);
            ViewCompat.setScaleY(v, avatarVisibility);
            ViewCompat.setAlpha(v, avatarVisibility);
        }
        // Height runs from m120dp minus m10dp at middle visibility 0 to the full m120dp at 1. At
        // 0.5 it is m120dp minus half of m10dp, truncated to an int.
        final ViewGroup.LayoutParams lp = mMiddle.getLayoutParams();
        lp.height = m120dp - (int) (m10dp * (1 - middleVisibility)) ;
        mMiddle.setLayoutParams(lp);
    }
}
