/*
 * Feeds the outer list of pages. Each entry is a list of InnerData whose first element becomes the
 * page header, while the remaining elements fill that page's inner list. All outer holders share
 * one recycled view pool for their inner lists. Each bind records the holder's inner recycler view
 * under its position, so callers can later reach a page's inner list or adapter.
 */
package com.velnorel.interpreter.entity.outer;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.entity.inner.InnerData;
import com.ramotion.garlandview.TailAdapter;
import com.ramotion.garlandview.inner.InnerRecyclerView;

import java.util.List;

public class OuterAdapter extends TailAdapter<OuterItem> {

    private final int POOL_SIZE = 16;
    private final RecyclerView.RecycledViewPool mPool;
    private final List<List<InnerData>> mData;
    private final SparseArray<InnerRecyclerView> viewGroupList;


    /**
     * Keeps the caller's list as given rather than copying it.
     */
    public OuterAdapter(List<List<InnerData>> data) {
        mData = data;
        mPool = new RecyclerView.RecycledViewPool();
        mPool.setMaxRecycledViews(0, POOL_SIZE);
        viewGroupList = new SparseArray<>();
    }

    /**
     * The position must have been bound at least once, because the lookup result is dereferenced
     * directly.
     */
    public RecyclerView.Adapter getChildAdapter(int position) {
        return viewGroupList.get(position).getAdapter();
    }

    public InnerRecyclerView getChildRecyclerView(int position) {
        return viewGroupList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.outer_item;
    }

    @Override
    public OuterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final View itemView = layoutInflater.inflate(viewType, parent, false);

        return new OuterItem(itemView, mPool);
    }

    @Override
    public void onBindViewHolder(OuterItem holder, int position) {
        holder.setContent(mData.get(position));
        // Stores the holder's recycler view under this position, replacing any earlier entry;
        // entries are never removed here.
        viewGroupList.append(position, holder.getViewGroup());
    }

    @Override
    public void onViewRecycled(OuterItem holder) {
        holder.clearContent();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
