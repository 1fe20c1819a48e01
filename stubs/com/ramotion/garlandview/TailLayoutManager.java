// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// a horizontal pager of cards that hands each card and its offset from the centre to a PageTransformer.
package com.ramotion.garlandview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ramotion.garlandview.header.HeaderItem;

public class TailLayoutManager extends LinearLayoutManager {

    public interface PageTransformer {
        /** position: the card's offset from the centre in card widths (0 centred, -1 one card to the left). */
        void transformPage(HeaderItem item, float position);
    }

    private RecyclerView mRecyclerView;
    private PageTransformer mTransformer;

    public TailLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    public void setPageTransformer(PageTransformer transformer) {
        mTransformer = transformer;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        transformPages();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
        transformPages();
        return scrolled;
    }

    private void transformPages() {
        if (mTransformer == null || mRecyclerView == null) {
            return;
        }
        final float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            final float position = ((child.getLeft() + child.getRight()) / 2f - centre) / Math.max(1, child.getWidth());
            mTransformer.transformPage((HeaderItem) mRecyclerView.getChildViewHolder(child), position);
        }
    }
}
