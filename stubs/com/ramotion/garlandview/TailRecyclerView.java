// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// a RecyclerView that lays its cards out with its own TailLayoutManager.
package com.ramotion.garlandview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TailRecyclerView extends RecyclerView {

    public TailRecyclerView(Context context) {
        this(context, null);
    }

    public TailRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayoutManager(new TailLayoutManager(context));
    }
}
