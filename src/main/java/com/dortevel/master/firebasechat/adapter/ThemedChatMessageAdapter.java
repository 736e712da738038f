/*
 * Reuses the whole chat message adapter and changes only its two colour hooks. The signed-in
 * user's bubbles take the theme colour from Utility and their text turns white; other users'
 * messages keep the base white bubble and black text.
 */
package com.dortevel.master.firebasechat.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import catalog.utils.Utility;

import com.dortevel.master.firebasechat.bean.FirebaseGroupChatMessage;

import java.util.ArrayList;

/**
 * Chat theme 2: the user's own messages in the app's theme colour.
 */
public class ThemedChatMessageAdapter extends ChatMessageAdapter {

    public ThemedChatMessageAdapter(Activity activity, RecyclerView list, ArrayList<FirebaseGroupChatMessage> messages,
                                    LinearLayoutManager layoutManager, String groupId) {
        super(activity, list, messages, layoutManager, groupId);
    }

    @Override
    protected int bubbleColor() {
        return Utility.getThemeColor();
    }

    @Override
    protected int textColor() {
        return Color.WHITE;
    }
}
