/*
 * Reads every local user except the one whose uid matches the stored user id, sorted by user_name,
 * into User beans and shows them in a white RecyclerView through GroupUsersAdapter. The
 * user_list_chat_theme and chat_screen_theme arguments go straight to the adapter, so the caller
 * must put both in the arguments bundle.
 */
package com.dortevel.master.firebasechat.ui;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortevel.master.common.BaseFragment;
import com.dortevel.master.common.FWConstants;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.firebasechat.adapter.GroupUsersAdapter;
import com.dortevel.master.firebasechat.bean.User;
import com.dortevel.master.global.AppGlobals;

import java.util.ArrayList;

/**
 * The users of the local users table other than the signed-in one; a tap opens the private chat.
 */
public class ContactListFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ArrayList<User> users = new ArrayList<>();
        Cursor c = getActivity().getContentResolver().query(ChatDbContract.UsersTable.CONTENT_URI, FWConstants.USER_COLUMNS,
                "uid != ?", new String[]{AppGlobals.getInstance().preferences.getUserId()}, "user_name");
        // A null cursor gives an empty list rather than an error, because the loop and the close
        // both check for it.
        while (c != null && c.moveToNext()) {
            // The picture comes from column 4 and falls back to column 3 only when column 4 is
            // null. For example, a row with null at 4 and text at 3 uses the column 3 text.
            String picture = c.getString(4) != null ? c.getString(4) : c.getString(3);
            users.add(new User(null, c.getInt(0), c.getString(1), c.getString(2), picture, "", "", 0, -1));
        }
        if (c != null) {
            c.close();
        }
        RecyclerView list = new RecyclerView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setClickable(true);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new GroupUsersAdapter(getActivity(), getArguments().getInt("user_list_chat_theme"),
                getArguments().getInt("chat_screen_theme"), users, -1));
        return list;
    }
}
