/*
 * Shows the locally stored messages whose message_user_id equals the user_id argument, ordered by
 * message_timestamp, in a white RecyclerView. The action bar title comes from that user's
 * user_name and the subtitle from the user_email_id argument. The host must be a ChatRoomActivity,
 * because getActivity() is cast to it to reach the support action bar. The chat_screen_theme
 * argument picks the adapter.
 */
package com.dortevel.master.firebasechat.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevel.master.common.BaseFragment;
import com.dortevel.master.common.FWConstants;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.firebasechat.adapter.ChatMessageAdapter;
import com.dortevel.master.firebasechat.adapter.ThemedChatMessageAdapter;
import com.dortevel.master.firebasechat.bean.FirebaseGroupChatMessage;

import java.util.ArrayList;

/**
 * The stored private chat with one user (user_id), oldest first, under their name and email.
 */
public class PrivateChatFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The int argument is turned into text so it can be bound as a selection argument. A
        // missing user_id reads as 0.
        String userId = "" + getArguments().getInt("user_id");
        ActionBar actionBar = ((ChatRoomActivity) getActivity()).getSupportActionBar();
        Cursor c = getActivity().getContentResolver().query(ChatDbContract.UsersTable.CONTENT_URI,
                new String[]{"user_name"}, "uid = ?", new String[]{userId}, null);
        // With no matching user row, the title is left as it was.
        if (c != null && c.moveToFirst()) {
            actionBar.setTitle(c.getString(0));
        }
        if (c != null) {
            c.close();
        }
        actionBar.setSubtitle(getArguments().getString("user_email_id"));

        ArrayList<FirebaseGroupChatMessage> stored = new ArrayList<>();
        c = getActivity().getContentResolver().query(ChatDbContract.MessagesTable.CONTENT_URI,
                FWConstants.GROUP_MESSAGE_COLUMNS, "message_user_id = ?", new String[]{userId}, "message_timestamp");
        while (c != null && c.moveToNext()) {
            // Each row maps to a message by fixed column positions of GROUP_MESSAGE_COLUMNS.
            // Column 8 becomes a boolean that is true only when it holds 1.
            FirebaseGroupChatMessage message = new FirebaseGroupChatMessage(c.getString(3), c.getInt(5), c.getString(7),
                    c.getLong(4), c.getInt(8) == 1);
            message.setMessageType(c.getInt(9));
            message.setNodeKey(c.getString(6));
            stored.add(message);
        }
        if (c != null) {
            c.close();
        }

        RecyclerView list = new RecyclerView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setClickable(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        ArrayList<FirebaseGroupChatMessage> messages = new ArrayList<>();
        // Theme 2 selects ThemedChatMessageAdapter and any other value the plain
        // ChatMessageAdapter. Either one starts with an empty list and gets the stored rows
        // through setMessages before it is attached.
        ChatMessageAdapter adapter = getArguments().getInt("chat_screen_theme") == 2
                ? new ThemedChatMessageAdapter(getActivity(), list, messages, layoutManager, null)
                : new ChatMessageAdapter(getActivity(), list, messages, layoutManager, null);
        adapter.setMessages(stored);
        list.setAdapter(adapter);
        return list;
    }
}
