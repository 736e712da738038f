/*
 * Binds recent chat rows, one User per group or private partner, to recent_chat_row views. A tap
 * adds a chat fragment over R.id.container. A row with a non-empty groupId opens GroupChatFragment
 * with that id; any other row opens PrivateChatFragment with the user's id and email. updateList
 * swaps in a new list, toggles the empty-state container and redraws every row.
 */
package com.dortevel.master.firebasechat.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.firebasechat.bean.User;
import com.dortevel.master.firebasechat.ui.GroupChatFragment;
import com.dortevel.master.firebasechat.ui.PrivateChatFragment;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * The recent chats: picture, name, last message and a group's unread count. A tap opens the
 * chat, a group's or a private one; with no rows the empty-state container shows.
 */
public class RecentChatsAdapter extends RecyclerView.Adapter<RecentChatsAdapter.ChatHolder> {
    private final FragmentActivity activity;
    private final int userListChatTheme;
    private final int chatScreenTheme;
    private ArrayList<User> users;
    /**
     * Its visibility is set only in updateList, so the list given to the constructor does not
     * change it.
     */
    private final RelativeLayout messageContainer;

    public RecentChatsAdapter(FragmentActivity activity, int userListChatTheme, int chatScreenTheme, ArrayList<User> users,
                              RelativeLayout messageContainer) {
        this.activity = activity;
        this.userListChatTheme = userListChatTheme;
        this.chatScreenTheme = chatScreenTheme;
        this.users = users;
        this.messageContainer = messageContainer;
    }

    public void updateList(ArrayList<User> users) {
        this.users = users;
        // An empty list shows the container; a list of 3 rows hides it.
        messageContainer.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public ChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChatHolder(LayoutInflater.from(activity).inflate(R.layout.recent_chat_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ChatHolder holder, int position) {
        final User user = users.get(position);
        holder.picture.setImageURI(user.getProfilePic());
        holder.name.setText(user.getUserName());
        holder.lastMessage.setText(user.getLastMessage());
        // A count of 0 or below hides the badge. The text is still set every time, so a recycled
        // badge never shows an old count.
        holder.unread.setVisibility(user.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
        holder.unread.setText(String.valueOf(user.getUnreadCount()));
        // Set on every bind so the listener captures this position's user.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openChat(user);
            }
        });
    }

    private void openChat(User user) {
        Fragment fragment;
        Bundle args = new Bundle();
        args.putInt("chat_screen_theme", chatScreenTheme);
        args.putInt("user_list_chat_theme", userListChatTheme);
        // A null or an empty groupId both mean a private chat.
        if (user.getGroupId() != null && !user.getGroupId().isEmpty()) {
            fragment = new GroupChatFragment();
            args.putString("group_id", user.getGroupId());
        } else {
            fragment = new PrivateChatFragment();
            args.putInt("user_id", user.getUserId());
            args.putString("user_email_id", user.getUserEmail());
        }
        fragment.setArguments(args);
        // Added over the current screen with a back stack entry, so Back returns to the recent
        // chats; commitAllowingStateLoss lets the commit through after state is saved.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                .addToBackStack("screenchatfragment").commitAllowingStateLoss();
    }

    static class ChatHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;
        final TextView name, lastMessage, unread;

        ChatHolder(View view) {
            super(view);
            picture = (SimpleDraweeView) view.findViewById(R.id.chat_pic);
            name = (TextView) view.findViewById(R.id.chat_name);
            lastMessage = (TextView) view.findViewById(R.id.chat_last_message);
            unread = (TextView) view.findViewById(R.id.chat_unread);
        }
    }
}
