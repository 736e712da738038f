package com.dortevel.master.firebasechat.ui;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import catalog.utils.Utility;

import com.app99.wizard.R;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.global.AppGlobals;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

/**
 * The chat screens' host: the recent chats (ChatListFragment, which takes this activity's extras
 * as its arguments) and the chats and screens opened over them in `container`. A tap on the
 * toolbar of a group chat opens the group's info. While it is open, the groups the signed-in user
 * is in and the chat's users are saved from the realtime database to the local tables.
 */
public class ChatRoomActivity extends AppCompatActivity {

    private DatabaseReference groupChatsRef;
    private DatabaseReference usersRef;
    private final ChildEventListener groupsListener = new LocalTableWriter(true);
    private final ChildEventListener usersListener = new LocalTableWriter(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_room_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Utility.getThemeColor());
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGroupInfo();
            }
        });

        if (savedInstanceState == null) {
            ChatListFragment fragment = new ChatListFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args != null ? args : new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateRecentChats();
            }
        });

        DatabaseReference chatRef = FirebaseDatabase.getInstance().getReference()
                .child(AppGlobals.getInstance().preferences.getPrimaryAppId() + "/chat");
        groupChatsRef = chatRef.child("group_chats");
        usersRef = chatRef.child("users");
        groupChatsRef.addChildEventListener(groupsListener);
        usersRef.addChildEventListener(usersListener);
    }

    @Override
    protected void onDestroy() {
        groupChatsRef.removeEventListener(groupsListener);
        usersRef.removeEventListener(usersListener);
        super.onDestroy();
    }

    public void onRecentChatsShown() {
        getSupportActionBar().setTitle(R.string.recent_chats);
        getSupportActionBar().setSubtitle(null);
    }

    /**
     * When the recent chats are on show, they are loaded again under their title.
     */
    private void updateRecentChats() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof ChatListFragment && shown.isResumed()) {
            ((ChatListFragment) shown).updateView();
            onRecentChatsShown();
        }
    }

    private void openGroupInfo() {
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown instanceof GroupChatFragment) {
            GroupInfoFragment fragment = new GroupInfoFragment();
            Bundle args = new Bundle();
            args.putString("GROUP_ID", ((GroupChatFragment) shown).getGroupId());
            args.putInt("chat_screen_theme", shown.getArguments().getInt("chat_screen_theme", 1));
            args.putInt("user_list_chat_theme", shown.getArguments().getInt("user_list_chat_theme", 1));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment)
                    .addToBackStack("screengroupinfo").commitAllowingStateLoss();
        }
    }

    /**
     * A group under &lt;app id&gt;/chat/group_chats whose users hold the signed-in id, with the
     * fields of its details, and its member ids as one "!"-separated string.
     */
    private void saveGroup(DataSnapshot group) {
        DataSnapshot members = group.child("users");
        if (members.child(AppGlobals.getInstance().preferences.getUserId()).getValue() == null) {
            return;
        }
        String memberIds = "";
        for (DataSnapshot member : members.getChildren()) {
            memberIds += (memberIds.isEmpty() ? "" : "!") + member.getKey();
        }
        DataSnapshot details = group.child("details");
        ContentValues values = new ContentValues();
        values.put("group_id", group.getKey());
        values.put("group_name", (String) details.child("name").getValue());
        values.put("group_image", (String) details.child("picture").getValue());
        values.put("group_admin", (Long) details.child("admin").getValue());
        values.put("group_created", (Long) details.child("created").getValue());
        values.put("group_users", memberIds);
        save(ChatDbContract.GroupsTable.CONTENT_URI, "group_id", values);
    }

    /**
     * A user under &lt;app id&gt;/chat/users, keyed by its id.
     */
    private void saveUser(DataSnapshot user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.getKey());
        values.put("user_name", (String) user.child("name").getValue());
        values.put("user_email", (String) user.child("email").getValue());
        values.put("user_image", (String) user.child("picture").getValue());
        save(ChatDbContract.UsersTable.CONTENT_URI, "uid", values);
    }

    /** Updates the row with the key's value, or inserts it when there is none. */
    private void save(Uri table, String key, ContentValues values) {
        if (getContentResolver().update(table, values, key + " = ?", new String[]{values.getAsString(key)}) == 0) {
            getContentResolver().insert(table, values);
        }
    }

    /** Saves each group (or user) when it is read and again when it is written. */
    private class LocalTableWriter implements ChildEventListener {
        private final boolean groups;

        LocalTableWriter(boolean groups) {
            this.groups = groups;
        }

        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            if (groups) {
                saveGroup(dataSnapshot);
            } else {
                saveUser(dataSnapshot);
            }
            updateRecentChats();
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            onChildAdded(dataSnapshot, previousChildName);
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    }
}
