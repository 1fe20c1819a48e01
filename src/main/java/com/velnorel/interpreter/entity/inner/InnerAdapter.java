/*
 * Backs one inner list of conversation rows with an in-memory list of InnerData, creating
 * InnerItem holders from a data-bound layout and binding each row by position. Rows are appended
 * in bulk or one at a time with range-insert notifications, and cleared with a full refresh. The
 * recognize result is always written into the last row, so that call expects the row being edited
 * to be the newest one.
 */
package com.velnorel.interpreter.entity.inner;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velnorel.interpreter.R;
import com.velnorel.interpreter.databinding.InnerItemBinding;

import java.util.ArrayList;
import java.util.List;

public class InnerAdapter extends com.ramotion.garlandview.inner.InnerAdapter<InnerItem> {

    private final List<InnerData> mData = new ArrayList<>();

    /**
     * Every row shares one type, and the layout ID doubles as the view type that
     * onCreateViewHolder inflates.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.inner_item;
    }

    @Override
    public InnerItem onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        final InnerItemBinding innerItemBinding = DataBindingUtil.inflate(layoutInflater, viewType, parent, false);
        return new InnerItem(innerItemBinding.getRoot());
    }

    @Override
    public void onBindViewHolder(InnerItem holder, int position) {
        holder.setContent(mData.get(position));
    }

    @Override
    public void onViewRecycled(InnerItem holder) {
        holder.clearContent();
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Notifies only the new tail: with 3 rows present and 2 added, positions 3 and 4 are reported.
     */
    public void addData(@NonNull List<InnerData> data) {
        final int oldSize = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(oldSize, data.size());
    }

    public void addData(InnerData data) {
        final int oldSize = mData.size();
        mData.add(data);
        notifyItemRangeInserted(oldSize, 1);
    }

    public void clearData() {
        mData.clear();
        notifyDataSetChanged();

    }

    /**
     * Returns the live list, so changes made through it bypass the change notifications.
     */
    public List<InnerData> getData() {
        return mData;
    }

    /**
     * Needs at least one row, and it redraws every row rather than just the last one.
     */
    public void setRecognizeResult(String result) {
        InnerData lastEditInnerData = mData.get(mData.size()-1);
        lastEditInnerData.recognizedText = result;
        notifyDataSetChanged();
    }

    /**
     * Writes to the given row, which stays right when newer rows were added meanwhile.
     */
    public void setTranslateResult(InnerData row, String result) {
        row.translatedText = result;
        notifyDataSetChanged();
    }

    public String getLastRecognizeResult() {
        InnerData lastEditInnerData = mData.get(mData.size()-1);
        return lastEditInnerData.recognizedText;
    }

    public int getSize() {
        return mData.size();
    }
}
