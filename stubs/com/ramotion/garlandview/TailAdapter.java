// Stand-in for the card-pager library (com.ramotion.garlandview), which no registry serves:
// the adapter of the pager's cards.
package com.ramotion.garlandview;

import android.support.v7.widget.RecyclerView;

import com.ramotion.garlandview.header.HeaderItem;

public abstract class TailAdapter<T extends HeaderItem> extends RecyclerView.Adapter<T> {
}
