/*
 * Binds a chat screen's shared message list to chat_message_row views. Index 0 is a hidden
 * placeholder, so real messages sit at 1 and up. Each public method that changes the list edits
 * the very list the screen passed in and then fires the matching notify call, which keeps the
 * RecyclerView consistent with it. Each row's layout depends on the message type and on whether
 * the sender is the signed-in user. Sender names are read from the users content provider and
 * cached by id until pause().
 */
package com.dortevel.master.firebasechat.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.firebasechat.bean.FirebaseGroupChatMessage;
import com.dortevel.master.global.AppGlobals;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows a chat's messages in the list the screen hands over, which it keeps in step: position 0
 * is the top row (sender 1) above the oldest message, the newest is last. In a group, others'
 * messages carry their sender's name from the users table.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.MessageHolder> {
    /**
     * Only position 0 gets TOP_ROW; every other position is a message row.
     */
    private static final int TOP_ROW = 0, MESSAGE_ROW = 1;

    protected final Activity activity;
    private final RecyclerView list;
    private final ArrayList<FirebaseGroupChatMessage> messages;
    private final LinearLayoutManager layoutManager;
    private final String groupId;
    /**
     * Maps a user id to a display name. A user with no row is cached as an empty string, so the
     * query is not repeated for that id.
     */
    private final Map<Long, String> senderNames = new HashMap<>();

    public ChatMessageAdapter(Activity activity, RecyclerView list, ArrayList<FirebaseGroupChatMessage> messages,
                              LinearLayoutManager layoutManager, String groupId) {
        this.activity = activity;
        this.list = list;
        this.messages = messages;
        this.layoutManager = layoutManager;
        this.groupId = groupId;
        // A non-empty list is taken to already hold the placeholder at index 0; every later index
        // shift relies on that.
        if (messages.isEmpty()) {
            FirebaseGroupChatMessage topRow = new FirebaseGroupChatMessage();
            topRow.setSenderUserId(1);
            messages.add(topRow);
        }
    }

    public void setMessages(List<FirebaseGroupChatMessage> newMessages) {
        // Clears every entry after the placeholder. For a list of 5, subList(1, 5) removes 4
        // entries and the new messages follow index 0.
        messages.subList(1, messages.size()).clear();
        messages.addAll(newMessages);
        notifyDataSetChanged();
        // Scrolls to the newest message; with no messages this is position 0, the placeholder.
        layoutManager.scrollToPosition(messages.size() - 1);
    }

    public void addMessage(FirebaseGroupChatMessage message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
        list.scrollToPosition(messages.size() - 1);
    }

    public void addOlderMessages(List<FirebaseGroupChatMessage> olderMessages) {
        // Older pages go between the placeholder and the current oldest: [top, m5, m6] plus [m3,
        // m4] gives [top, m3, m4, m5, m6], notified as 2 rows inserted at 1.
        messages.addAll(1, olderMessages);
        notifyItemRangeInserted(1, olderMessages.size());
    }

    /**
     * Shows again the row that holds this message's node key.
     */
    public void updateMessage(FirebaseGroupChatMessage message) {
        // Searches from the newest entry down to index 1, so the placeholder is never compared.
        // Only the first match from the end is refreshed. The argument serves only for its node
        // key, which must not be null; the row then shows the object the list holds.
        for (int i = messages.size() - 1; i > 0; i--) {
            if (message.getNodeKey().equals(messages.get(i).getNodeKey())) {
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * The screen is left: sender names are read again when it comes back.
     */
    public void pause() {
        senderNames.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TOP_ROW : MESSAGE_ROW;
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.chat_message_row, parent, false);
        if (viewType == TOP_ROW) {
            view.setVisibility(View.GONE);
        }
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        if (position == 0) {
            return;
        }
        // Every view is set on each bind because holders are recycled and would otherwise keep an
        // earlier message's state.
        FirebaseGroupChatMessage message = messages.get(position);
        // The stored user id must parse as a long, or this throws.
        boolean own = message.getSenderUserId() == Long.parseLong(AppGlobals.getInstance().preferences.getUserId());
        // Type 2 rows are centred, the user's own messages go to the end, others' to the start.
        holder.row.setGravity(message.getMessageType() == 2 ? Gravity.CENTER_HORIZONTAL : own ? Gravity.END : Gravity.START);
        // The sender label shows only in a group (groupId not null), for others' messages that are
        // not type 2.
        holder.sender.setVisibility(groupId != null && !own && message.getMessageType() != 2 ? View.VISIBLE : View.GONE);
        // The name is looked up even when the label is hidden, which still fills the cache.
        holder.sender.setText(senderName(message.getSenderUserId()));
        holder.photo.setVisibility(message.getMessageType() == 1 ? View.VISIBLE : View.GONE);
        if (message.getMessageType() == 1) {
            holder.photo.setImageURI(message.getPhotoMessage());
        }
        // Photo rows clear the text so a recycled view shows none.
        holder.text.setText(message.getMessageType() == 1 ? null : message.getMessage());
        holder.status.setVisibility(own && message.getMessageType() != 2 ? View.VISIBLE : View.GONE);
        holder.status.setText(message.isDeliveredStatus() ? R.string.chat_delivered : R.string.chat_sending);
        holder.bubble.setBackgroundColor(own ? bubbleColor() : Color.WHITE);
        holder.text.setTextColor(own ? textColor() : Color.BLACK);
    }

    /**
     * Subclasses override these two hooks to colour the user's own bubbles; others always get
     * white with black text.
     */
    protected int bubbleColor() {
        return Color.rgb(0xE0, 0xE0, 0xE0);
    }

    protected int textColor() {
        return Color.BLACK;
    }

    /**
     * Queries user_name for uid = ?. A null cursor or one with no row yields "", and the cursor is
     * closed before the result is cached.
     */
    private String senderName(long userId) {
        if (!senderNames.containsKey(userId)) {
            Cursor c = activity.getContentResolver().query(ChatDbContract.UsersTable.CONTENT_URI,
                    new String[]{"user_name"}, "uid = ?", new String[]{"" + userId}, null);
            senderNames.put(userId, c != null && c.moveToFirst() ? c.getString(0) : "");
            if (c != null) {
                c.close();
            }
        }
        return senderNames.get(userId);
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final LinearLayout row, bubble;
        final TextView sender, text, status;
        final SimpleDraweeView photo;

        MessageHolder(View view) {
            super(view);
            // The layout's root view must be a LinearLayout, since it is cast here.
            row = (LinearLayout) view;
            bubble = (LinearLayout) view.findViewById(R.id.message_bubble);
            sender = (TextView) view.findViewById(R.id.message_sender);
            text = (TextView) view.findViewById(R.id.message_text);
            status = (TextView) view.findViewById(R.id.message_status);
            photo = (SimpleDraweeView) view.findViewById(R.id.message_photo);
        }
    }
}
