// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// a row of a card's inner list.
package com.ramotion.garlandview.inner;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class InnerItem extends RecyclerView.ViewHolder {

    public InnerItem(View itemView) {
        super(itemView);
    }

    protected abstract View getInnerLayout();
}
