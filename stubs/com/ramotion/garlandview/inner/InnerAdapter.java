// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// the adapter of a card's inner list.
package com.ramotion.garlandview.inner;

import android.support.v7.widget.RecyclerView;

public abstract class InnerAdapter<T extends InnerItem> extends RecyclerView.Adapter<T> {
}
