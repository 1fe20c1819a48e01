// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// keeps a card's inner list clear of the header drawn over it.
package com.ramotion.garlandview.header;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderDecorator extends RecyclerView.ItemDecoration {

    private final int mHeight;
    private final int mOffset;

    public HeaderDecorator(int height, int offset) {
        mHeight = height;
        mOffset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first row starts below the header; every row keeps the offset above it.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? mHeight + mOffset : mOffset;
    }
}
