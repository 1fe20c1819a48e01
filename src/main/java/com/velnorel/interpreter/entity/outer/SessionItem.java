/*
 * Binds one outer card of a garland-style list: the first InnerData of a session's list fills the
 * header texts, sticker, button and QR image, and the rest feeds a nested InnerRecyclerView. As
 * the nested list scrolls, the position of its first row becomes a ratio, and that ratio drives
 * the scale, alpha and height of the header parts, so the header collapses as the list moves up.
 * Scroll state is kept in mIsScrolling and reported to the library through isScrolling.
 * SessionsAdapter builds each item with one shared view pool, fills it with setContent and empties
 * it with clearContent on recycle.
 */
package com.velnorel.interpreter.entity.outer;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.activity.MainActivity;
import com.velnorel.interpreter.entity.inner.InnerAdapter;
import com.velnorel.interpreter.entity.inner.InnerData;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.ramotion.garlandview.header.HeaderDecorator;
import com.ramotion.garlandview.header.HeaderItem;
import com.ramotion.garlandview.inner.InnerLayoutManager;
import com.ramotion.garlandview.inner.InnerRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个Item的表现类
 */
public class SessionItem extends HeaderItem {

    /**
     * Each START/DIFF/MAX triple maps the scroll ratio linearly onto 0..1 between DIFF and START,
     * because START minus DIFF equals MAX; for the footer that span is ratio 0.75 to 1.1.
     */
    private final static float FOOTER_RATIO_START = 1.1f;
    private final static float FOOTER_RATIO_DIFF = FOOTER_RATIO_START - 0.35f;
    private final static float FOOTER_RATIO_MAX = 0.35f;

    /**
     * Avatar span: 0 at ratio 0.75 or less, 1 at ratio 1.0 or more.
     */
    private final static float AVATAR_RATIO_START = 1.0f;
    private final static float AVATAR_RATIO_DIFF = AVATAR_RATIO_START - 0.25f;
    private final static float AVATAR_RATIO_MAX = 0.25f;

    /**
     * Answer span: 0 at ratio 0.4 or less, 1 at ratio 0.75 or more.
     */
    private final static float ANSWER_RATIO_START = 0.75f;
    private final static float ANSWER_RATIO_DIFF = ANSWER_RATIO_START - 0.35f;
    private final static float ANSWER_RATIO_MAX = 0.35f;

    /**
     * Middle span: ratio 0.6 to 0.7, a band only 0.1 wide.
     */
    private final static float MIDDLE_RATIO_START = 0.7f;
    private final static float MIDDLE_RATIO_DIFF = MIDDLE_RATIO_START - 0.1f;
    private final static float MIDDLE_RATIO_MAX = 0.1f;


    /**
     * Pixel sizes read once in the constructor; mMiddle's height moves between m120dp minus m10dp
     * and m120dp.
     */
    private final int m120dp;
    private final int m10dp;

    /**
     * True while the inner list is in any scroll state other than idle, such as dragging or
     * settling.
     */
    private boolean mIsScrolling;

    private final View mHeader;
    private final View mHeaderAlpha;
    private final TextView mHeaderCaption1;
    private final TextView mHeaderCaption2;
    private final TextView mName;
    private final TextView mInfo;
    private final TextView mCreatedBy;
    private final ImageView mSessionSticker;
    private final ImageView mSessionQRCodeImage;
    private final View mMiddle;
    private final View mMiddleAnswer;
    private final View mFooter;
    private final InnerRecyclerView mRecyclerView;
    private final FloatingActionButton mEnterSession;

    /**
     * Views scaled and faded together by avatarRatio; here it holds only mName's parent.
     */
    private final List<View> mMiddleCollapsible = new ArrayList<>(2);

    /**
     * Pixel text sizes for the recognized part and for the rest of the two-part caption.
     */
    private final int mTitleSize1;
    private final int mTitleSize2;

    public SessionItem(View view, RecyclerView.RecycledViewPool pool) {
        super(view);

        this.m10dp = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp10);
        this.m120dp = view.getContext().getResources().getDimensionPixelSize(R.dimen.dp120);
        this.mTitleSize1 = view.getContext().getResources().getDimensionPixelSize(R.dimen.header_title2_text_size);
        this.mTitleSize2 = view.getContext().getResources().getDimensionPixelSize(R.dimen.header_title2_name_text_size);

        this.mHeader = view.findViewById(R.id.header);
        this.mHeaderAlpha = view.findViewById(R.id.header_alpha);
        this.mHeaderCaption1 = view.findViewById(R.id.header_text_1);
        this.mHeaderCaption2 = view.findViewById(R.id.header_text_2);
        this.mName = view.findViewById(R.id.translated_text);
        this.mInfo = view.findViewById(R.id.tv_info);
        this.mCreatedBy = view.findViewById(R.id.session_created_by);
        this.mSessionSticker = view.findViewById(R.id.session_sticker);
        this.mSessionQRCodeImage = view.findViewById(R.id.session_qr_code_image);
        this.mMiddle = view.findViewById(R.id.header_middle);
        this.mMiddleAnswer = view.findViewById(R.id.header_middle_answer);
        this.mFooter = view.findViewById(R.id.header_footer);
        this.mEnterSession = view.findViewById(R.id.btn_enter_session);

        mMiddleCollapsible.add((View) mName.getParent()); // include paddings

        mRecyclerView = view.findViewById(R.id.recycler_view);
        // All cards share the adapter's pool, so inner row views are reused across sessions, while
        // each card still gets its own InnerAdapter.
        mRecyclerView.setRecycledViewPool(pool);
        mRecyclerView.setAdapter(new InnerAdapter());
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mIsScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every inner scroll recomputes the header animation.
                onItemScrolled(recyclerView, dx, dy);
            }
        });

        mRecyclerView.addItemDecoration(new HeaderDecorator(view.getContext().getResources().getDimensionPixelSize(R.dimen.inner_item_height), view.getContext().getResources().getDimensionPixelSize(R.dimen.inner_item_offset)));
        // The cast requires the header view to be a FrameLayout; only its first child is bound.
        DataBindingUtil.bind(((FrameLayout) this.mHeader).getChildAt(0));
    }

    /**
     * Maps a session mode to its sticker drawable; any other mode gives -1, and a null mode throws
     * NullPointerException from the string switch.
     */
    private static int getLanguageSticker(String mode) {
        switch (mode) {
            case "speech":
                return R.drawable.slides_md;
            case "dialog":
                return R.drawable.shake_hands_md;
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

    void setContent(@NonNull final List<InnerData> data) {
        // Element 0 is the header; an empty list throws IndexOutOfBoundsException here.
        final InnerData header = data.subList(0, 1).get(0);

        // Elements 1 to the end become inner rows, so a list of 5 gives 4 rows; subList is a view
        // of the caller's list.
        final List<InnerData> adapterData = data.subList(1, data.size());
        // A fresh layout manager is set on every bind.
        mRecyclerView.setLayoutManager(new InnerLayoutManager());
        ((InnerAdapter) mRecyclerView.getAdapter()).addData(adapterData);

        final String recognizedText = header.recognizedText;

        final Spannable spanText = new SpannableString(header.recognizedText + " / " + header.translatedText);

        // For recognized "abc" and translated "xyz" the text is "abc / xyz": chars 0–3 get
        // mTitleSize1, chars 3–9 get mTitleSize2 and white at alpha 0xcc.
        spanText.setSpan(new AbsoluteSizeSpan(mTitleSize1), 0, recognizedText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new AbsoluteSizeSpan(mTitleSize2), recognizedText.length(), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spanText.setSpan(new ForegroundColorSpan(Color.argb(0xcc, 0xff, 0xff, 0xff)), recognizedText.length(), spanText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // Caption 1 shows the plain recognized text and caption 2 the styled pair; onItemScrolled
        // cross-fades the two.
        mHeaderCaption1.setText(recognizedText);
        mHeaderCaption2.setText(spanText);

        mSessionSticker.setImageResource(getLanguageSticker(header.fromLang));
        mName.setText(header.translatedText);
        mInfo.setText(header.address);
        mCreatedBy.setText(header.avatarUrl);

        mEnterSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Hands the header's mode, its translated text and the button view to the main
               // activity held by the weak reference.
               MainActivity.activityWeakReference.get().onEnterSelectedSession(
                       header.fromLang,
                       header.translatedText,
                       mEnterSession
                );
            }
        });

        // Encoding errors are only printed, and the image view keeps whatever it showed before.
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // The QR bitmap is 120 by 120 pixels and encodes a fixed prefix followed by
            // translatedText.
            Bitmap bitmap = barcodeEncoder.encodeBitmap("http://qr.example/"+header.translatedText, BarcodeFormat.QR_CODE, 120, 120);
            mSessionQRCodeImage.setImageBitmap(bitmap);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SessionsAdapter calls this from onViewRecycled, so the inner rows are emptied before the
     * holder is bound to another session.
     */
    void clearContent() {
        ((InnerAdapter) mRecyclerView.getAdapter()).clearData();
    }

    /**
     * Returns how far the inner list's row at adapter position 0 sits below the top, as a fraction
     * of its height: y 60 with height 100 gives 0.6. A negative y counts as 0, and any other first
     * visible row gives 0.
     */
    private float computeRatio(RecyclerView recyclerView) {
        final View child = recyclerView.getChildAt(0);
        final int position = recyclerView.getChildAdapterPosition(child);
        if (position != 0) {
            return 0f;
        }

        final int height = child.getHeight();
        final float offset = child.getY();
        return Math.max(0f, offset) / height;
    }

    private void onItemScrolled(RecyclerView recyclerView, int dx, int dy) {
        final float ratio = computeRatio(recyclerView);

        // Worked example at ratio 0.9: footer (0.9-0.75)/0.35 ≈ 0.43, avatar 0.15/0.25 = 0.6,
        // answer (0.75-0.4)/0.35 = 1, middle (0.7-0.6)/0.1 = 1. At ratio 0 all four are 0.
        final float footerRatio = Math.max(0f, Math.min(FOOTER_RATIO_START, ratio) - FOOTER_RATIO_DIFF) / FOOTER_RATIO_MAX;
        final float avatarRatio = Math.max(0f, Math.min(AVATAR_RATIO_START, ratio) - AVATAR_RATIO_DIFF) / AVATAR_RATIO_MAX;
        final float answerRatio = Math.max(0f, Math.min(ANSWER_RATIO_START, ratio) - ANSWER_RATIO_DIFF) / ANSWER_RATIO_MAX;
        final float middleRatio = Math.max(0f, Math.min(MIDDLE_RATIO_START, ratio) - MIDDLE_RATIO_DIFF) / MIDDLE_RATIO_MAX;

        // The footer grows down from its top edge.
        ViewCompat.setPivotY(mFooter, 0f);
        ViewCompat.setScaleY(mFooter, footerRatio);
        ViewCompat.setAlpha(mFooter, footerRatio);

        // The answer block shrinks toward its bottom edge as answerRatio rises, and its alpha
        // starts from 0.5.
        ViewCompat.setPivotY(mMiddleAnswer, mMiddleAnswer.getHeight());
        ViewCompat.setScaleY(mMiddleAnswer, 1f - answerRatio);
        ViewCompat.setAlpha(mMiddleAnswer, 0.5f - answerRatio);
        // Caption 1 fades in while caption 2 fades out, summing to 1.
        ViewCompat.setAlpha(mHeaderCaption1, answerRatio);
        ViewCompat.setAlpha(mHeaderCaption2, 1f - answerRatio);

        final View nameBound = mMiddleCollapsible.get(0);
        ViewCompat.setPivotX(nameBound, 0f);
        // The name block shrinks toward its left edge at half its height.
        ViewCompat.setPivotY(nameBound, nameBound.getHeight() / 2);

        for (View v : mMiddleCollapsible) {
            ViewCompat.setScaleX(v, avatarRatio);
            ViewCompat.setScaleY(v, avatarRatio);
            ViewCompat.setAlpha(v, avatarRatio);
        }

        final ViewGroup.LayoutParams params = mMiddle.getLayoutParams();
        // With m120dp = 360 px and m10dp = 30 px, a middleRatio of 0.5 gives 360 - 15 = 345, and a
        // middleRatio of 0 gives 330.
        params.height = m120dp - (int) (m10dp * (1 - middleRatio));
        mMiddle.setLayoutParams(params);
    }
}
