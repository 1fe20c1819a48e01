// Stand-in for the progress-toast library (net.steamcrafted.loadtoast), which no registry serves:
// a spinner and a message at the top of the activity's content; success and error show a mark, then hide it.
package net.steamcrafted.loadtoast;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadToast {

    private static final long HIDE_DELAY_MS = 1500;

    private final Activity mActivity;
    private final LinearLayout mView;
    private final ProgressBar mProgress;
    private final TextView mMark;
    private final TextView mText;
    private final Runnable mHide;

    public LoadToast(Context context) {
        mActivity = (Activity) context;
        mView = new LinearLayout(context);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        final int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        mView.setPadding(pad, pad, pad * 2, pad);
        mView.setVisibility(View.GONE);
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mView.addView(mProgress);
        mMark = new TextView(context);
        mView.addView(mMark);
        mText = new TextView(context);
        mText.setPadding(pad, 0, 0, 0);
        mView.addView(mText);
        mHide = () -> mView.setVisibility(View.GONE);
    }

    public void setText(String text) {
        mText.setText(text);
    }

    public void setTranslationY(int pixels) {
        mView.setTranslationY(pixels);
    }

    public void setBackgroundColor(int color) {
        mView.setBackgroundColor(color);
    }

    public void setTextColor(int color) {
        mText.setTextColor(color);
    }

    public void setProgressColor(int color) {
        mProgress.setIndeterminateTintList(ColorStateList.valueOf(color));
    }

    public void show() {
        display(true, null, 0);
    }

    /**
     * The mark here is a plain text check or cross shown at once, with no animation, unlike the
     * library, which morphs its spinner into the mark.
     */
    public void success() {
        display(false, "✓", 0xFF43A047);
    }

    public void error() {
        display(false, "✗", 0xFFE53935);
    }

    private void display(boolean progress, String mark, int markColor) {
        // Added on first use: the content frame is emptied whenever the activity sets its content view.
        if (mView.getParent() == null) {
            final ViewGroup content = mActivity.findViewById(android.R.id.content);
            content.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        mView.removeCallbacks(mHide);
        mProgress.setVisibility(progress ? View.VISIBLE : View.GONE);
        mMark.setVisibility(progress ? View.GONE : View.VISIBLE);
        mMark.setText(mark);
        mMark.setTextColor(markColor);
        mView.setVisibility(View.VISIBLE);
        mView.bringToFront();
        if (!progress) {
            mView.postDelayed(mHide, HIDE_DELAY_MS);
        }
    }
}
