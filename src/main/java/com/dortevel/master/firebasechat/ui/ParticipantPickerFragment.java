/*
 * Lists the local users who are not yet members of the group named by GROUP_ID and adds the tapped
 * one. onCreateView reads the group's group_users text, which holds ids joined by '!', into
 * members, then filters the users table against it. addParticipant builds the new list from
 * members, so it depends on onCreateView having run first. An add writes the local groups row,
 * marks the user under the group in the realtime database and pushes a message with messageType 2.
 * It then tells the optional listener and pops the back stack.
 */
package com.dortevel.master.firebasechat.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dortevel.master.common.BaseFragment;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.global.AppGlobals;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The users not yet in the group (GROUP_ID). A tap adds that user: the local member list, the
 * group's users and an "added" message in the realtime database; then the listener hears of it
 * and this screen closes.
 */
public class ParticipantPickerFragment extends BaseFragment {

    public interface OnParticipantsAddedListener {
        void onParticipantsChanged();
    }

    /**
     * The listener is optional and is set through setListener. When it is set, it is told after
     * each add.
     */
    private OnParticipantsAddedListener listener;
    private String groupId;
    /**
     * Starts empty, so a group with no row or a null group_users splits into a single empty id.
     * Unless some uid is empty text, every user is then offered.
     */
    private String members = "";

    public void setListener(OnParticipantsAddedListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        groupId = getArguments().getString("GROUP_ID");
        getActivity().setTitle(getArguments().getString("GROUP_NAME"));
        Cursor c = getActivity().getContentResolver().query(ChatDbContract.GroupsTable.CONTENT_URI,
                new String[]{"group_users"}, "group_id = ?", new String[]{groupId}, null);
        if (c != null && c.moveToFirst() && c.getString(0) != null) {
            members = c.getString(0);
        }
        if (c != null) {
            c.close();
        }
        // Membership is matched by exact text. For example, "12!7" leaves out users 12 and 7 but
        // not users 1 or 2.
        List<String> memberIds = Arrays.asList(members.split("!"));
        final ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        c = getActivity().getContentResolver().query(ChatDbContract.UsersTable.CONTENT_URI,
                new String[]{"uid", "user_name"}, null, null, "user_name");
        while (c != null && c.moveToNext()) {
            if (!memberIds.contains(c.getString(0))) {
                ids.add(c.getInt(0));
                names.add(c.getString(1));
            }
        }
        if (c != null) {
            c.close();
        }

        ListView list = new ListView(getActivity());
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ids and names are filled in the same loop and order, so the tapped position
                // indexes the matching uid.
                addParticipant(ids.get(position));
            }
        });
        return list;
    }

    private void addParticipant(int userId) {
        ContentValues values = new ContentValues();
        // Appends with the '!' separator, or starts the list when it is empty. For example, "12"
        // plus 7 gives "12!7", and an empty list plus 7 gives "7".
        values.put("group_users", members.isEmpty() ? "" + userId : members + "!" + userId);
        getActivity().getContentResolver().update(ChatDbContract.GroupsTable.CONTENT_URI, values, "group_id = ?", new String[]{groupId});

        DatabaseReference groupRef = FirebaseDatabase.getInstance().getReference()
                .child(AppGlobals.getInstance().preferences.getPrimaryAppId() + "/chat/group_chats/" + groupId);
        groupRef.child("users/" + userId).setValue(true);
        Map<String, Object> messageInfo = new HashMap<>();
        messageInfo.put("type", 0);
        messageInfo.put("added", userId);
        Map<String, Object> message = new HashMap<>();
        message.put("messageType", 2);
        // parseInt throws NumberFormatException when the stored user id is not a decimal integer.
        message.put("from", Integer.parseInt(AppGlobals.getInstance().preferences.getUserId()));
        message.put("localTimestamp", 0);
        // The realtime database server replaces ServerValue.TIMESTAMP with its own time on write,
        // while localTimestamp is sent as 0.
        message.put("timestamp", ServerValue.TIMESTAMP);
        message.put("messageInfo", messageInfo);
        groupRef.child("messages").push().setValue(message);

        if (listener != null) {
            listener.onParticipantsChanged();
        }
        // The setValue calls are only queued and not awaited, so the screen closes before the
        // server confirms the writes.
        getFragmentManager().popBackStack();
    }
}
