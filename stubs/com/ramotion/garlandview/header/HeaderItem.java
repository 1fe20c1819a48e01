// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// a card of the pager, a header over an inner list.
package com.ramotion.garlandview.header;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ramotion.garlandview.inner.InnerRecyclerView;

public abstract class HeaderItem extends RecyclerView.ViewHolder {

    public HeaderItem(View itemView) {
        super(itemView);
    }

    public abstract boolean isScrolling();

    public abstract InnerRecyclerView getViewGroup();

    public abstract View getHeader();

    public abstract View getHeaderAlphaView();
}
