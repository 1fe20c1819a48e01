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

/**
 * Adapter for Headers list.
 */

public class SessionsAdapter extends TailAdapter<SessionItem> {

    private final RecyclerView.RecycledViewPool mPool;
    private final List<List<InnerData>> mData; // Each outer item has related inner items.
    private final SparseArray<InnerRecyclerView> viewGroupList;

    private final int POOL_SIZE = 16;

    public SessionsAdapter(final List<List<InnerData>> data) {
        mData = data;
        mPool = new RecyclerView.RecycledViewPool();
        mPool.setMaxRecycledViews(0, POOL_SIZE);
        viewGroupList = new SparseArray<InnerRecyclerView>();
    }

    /**
     * Access the child adapter of outer group item.
     *
     * @param atPosition the outer list item's position
     * @return the adapter of the item's inner list
     */
    public RecyclerView.Adapter getChildAdapter(int atPosition) {
        return viewGroupList.get(atPosition).getAdapter();
    }

    /**
     * Access the child recycler view of the outer group item.
     *
     * @param atPosition the outer list item's position
     * @return the item's inner recycler view
     */
    public InnerRecyclerView getChildRecyclerView(int atPosition) {
        return viewGroupList.get(atPosition);
    }

    @Override
    public SessionItem onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new SessionItem(v, mPool);
    }

    @Override
    public void onBindViewHolder(SessionItem bucketViewHolder, int position) {
        bucketViewHolder.setContent(mData.get(position));
        // A reused holder no longer stands for the position it was bound to before.
        int previous = viewGroupList.indexOfValue(bucketViewHolder.getViewGroup());
        if (previous >= 0) viewGroupList.removeAt(previous);
        viewGroupList.append(position, bucketViewHolder.getViewGroup());
    }

    @Override
    public void onViewRecycled(SessionItem holder) {
        holder.clearContent();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.session_item;
    }
}
