// Stand-in for the chat-list library (com.stfalcon.chatkit), which no registry serves:
// rows of text and avatar, newest first; the sender's own messages sit on the right on another background.
package com.stfalcon.chatkit.messages;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps messages newest first in one list and builds each row in code as an avatar beside a text.
 * These rows carry no timestamps and no date headers, both of which the library's default rows
 * show.
 */
public class MessagesListAdapter<M extends IMessage> extends RecyclerView.Adapter<MessagesListAdapter.Row> {

    public interface OnMessageViewLongClickListener<M extends IMessage> {
        void onMessageViewLongClick(View view, M message);
    }

    static class Row extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView text;

        Row(LinearLayout row, ImageView avatar, TextView text) {
            super(row);
            this.avatar = avatar;
            this.text = text;
        }
    }

    private final String mSenderId;
    private final ImageLoader mImageLoader;
    private final List<M> mMessages = new ArrayList<>();
    private OnMessageViewLongClickListener<M> mLongClickListener;
    private RecyclerView mRecyclerView;

    public MessagesListAdapter(String senderId, ImageLoader imageLoader) {
        mSenderId = senderId;
        mImageLoader = imageLoader;
    }

    public void addToStart(M message, boolean scroll) {
        mMessages.add(0, message);
        notifyItemInserted(0);
        if (scroll && mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }

    public void setOnMessageViewLongClickListener(OnMessageViewLongClickListener<M> listener) {
        mLongClickListener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        final int size = (int) (40 * parent.getResources().getDisplayMetrics().density);
        final LinearLayout row = new LinearLayout(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.setPadding(size / 4, size / 4, size / 4, size / 4);
        final ImageView avatar = new ImageView(parent.getContext());
        row.addView(avatar, new LinearLayout.LayoutParams(size, size));
        final TextView text = new TextView(parent.getContext());
        text.setPadding(size / 4, size / 4, size / 4, size / 4);
        row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final Row holder = new Row(row, avatar, text);
        row.setOnLongClickListener(v -> {
            final int position = holder.getAdapterPosition();
            if (mLongClickListener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            mLongClickListener.onMessageViewLongClick(v, mMessages.get(position));
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(Row holder, int position) {
        final M message = mMessages.get(position);
        final boolean own = mSenderId.equals(message.getUser().getId());
        final LinearLayout row = (LinearLayout) holder.itemView;
        row.setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
        holder.text.setBackgroundColor(own ? 0xFFDCEDC8 : 0xFFECEFF1);
        holder.text.setText(message.getText());
        // The library shows no avatar on the sender's own messages and skips loading when there is
        // no loader or avatar URL; this stub calls the loader for every row.
        mImageLoader.loadImage(holder.avatar, message.getUser().getAvatar());
    }

    @Override
    public int getItemCount() {
        return mMessages.size();
    }
}
