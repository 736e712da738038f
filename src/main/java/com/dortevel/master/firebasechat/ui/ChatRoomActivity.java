package com.dortevel.master.firebasechat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import catalog.utils.Utility;

import com.app99.wizard.R;

/**
 * The chat screens' host: the recent chats (ChatListFragment, which takes this activity's extras
 * as its arguments) and the chats and screens opened over them in `container`. A tap on the
 * toolbar of a group chat opens the group's info.
 */
public class ChatRoomActivity extends AppCompatActivity {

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
    }

    public void onRecentChatsShown() {
        getSupportActionBar().setTitle(R.string.recent_chats);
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
}
