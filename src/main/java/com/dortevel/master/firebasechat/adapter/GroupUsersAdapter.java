/*
 * Lists User entries in group_user_row views. A tap on a row adds a PrivateChatFragment over
 * R.id.container, passing the two theme ids and the tapped user's id and email as its arguments.
 * updateList swaps the whole list and redraws every row. The creator id given at construction
 * decides which row shows the admin label.
 */
package com.dortevel.master.firebasechat.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.firebasechat.bean.User;
import com.dortevel.master.firebasechat.ui.PrivateChatFragment;
import com.dortevel.master.global.AppGlobals;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * Users (a group's members, or the contacts): picture, name, email, and the group admin's mark on
 * the creator. A tap on another user opens the private chat with them.
 */
public class GroupUsersAdapter extends RecyclerView.Adapter<GroupUsersAdapter.UserHolder> {
    private final FragmentActivity activity;
    private final int userListChatTheme;
    private final int chatScreenTheme;
    /**
     * Not final because updateList replaces it. The adapter keeps the caller's list itself, not a
     * copy.
     */
    private ArrayList<User> users;
    private final int creatorId;

    public GroupUsersAdapter(FragmentActivity activity, int userListChatTheme, int chatScreenTheme, ArrayList<User> users,
                             int creatorId) {
        this.activity = activity;
        this.userListChatTheme = userListChatTheme;
        this.chatScreenTheme = chatScreenTheme;
        this.users = users;
        this.creatorId = creatorId;
    }

    public void updateList(ArrayList<User> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(activity).inflate(R.layout.group_user_row, parent, false));
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        final User user = users.get(position);
        holder.picture.setImageURI(user.getProfilePic());
        holder.name.setText(user.getUserName());
        holder.email.setText(user.getUserEmail());
        // An exact id match: with creatorId 7, only the row whose user id is 7 shows the label.
        holder.admin.setVisibility(user.getUserId() == creatorId ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind so it captures this position's user, not one from a
        // recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids are compared as strings: user id 42 becomes "42" and is matched against
                // the stored id, so tapping your own row does nothing.
                if (!String.valueOf(user.getUserId()).equals(AppGlobals.getInstance().preferences.getUserId())) {
                    openPrivateChat(user);
                }
            }
        });
    }

    /**
     * The fragment is added over the current screen rather than replacing it, and the back stack
     * entry lets Back remove it. commitAllowingStateLoss commits even after state is saved, at the
     * cost that the change may not survive a restore.
     */
    private void openPrivateChat(User user) {
        PrivateChatFragment fragment = new PrivateChatFragment();
        Bundle args = new Bundle();
        args.putInt("chat_screen_theme", chatScreenTheme);
        args.putInt("user_list_chat_theme", userListChatTheme);
        args.putInt("user_id", user.getUserId());
        args.putString("user_email_id", user.getUserEmail());
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                .addToBackStack("screenchatfragment").commitAllowingStateLoss();
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView picture;
        final TextView name, email, admin;

        UserHolder(View view) {
            super(view);
            picture = (SimpleDraweeView) view.findViewById(R.id.user_pic);
            name = (TextView) view.findViewById(R.id.user_name);
            email = (TextView) view.findViewById(R.id.user_email);
            admin = (TextView) view.findViewById(R.id.user_admin);
        }
    }
}
