// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// the vertical list inside a card.
package com.ramotion.garlandview.inner;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class InnerRecyclerView extends RecyclerView {

    public InnerRecyclerView(Context context) {
        super(context);
    }

    public InnerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
