/*
 * Shows the signed-in user's recent conversations, merging private chats and groups from two
 * content-provider queries into one list sorted newest first, or an empty-state message when there
 * are none. onCreate reads the theme values and an optional direct-open request from the
 * arguments. onCreateView loads the list and builds the adapter. updateView reloads the list and
 * either creates the adapter or hands it the new list. onResume opens the requested private or
 * group chat on top of this screen once, then resets the request so a later resume does not open
 * it again.
 */
package com.dortevel.master.firebasechat.ui;

import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import catalog.utils.Utility;

import com.app99.wizard.R;
import com.dortevel.master.common.BaseFragment;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.firebasechat.adapter.RecentChatsAdapter;
import com.dortevel.master.firebasechat.bean.User;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChatListFragment extends BaseFragment {

    View rootView;
    private RecyclerView userList;
    private TextView backgroundIcon;
    private TextView startChatMessage;
    private FloatingActionButton openContactButton;
    private RelativeLayout messageContainer;
    /**
     * Holds both private chats and groups as User objects; loadRecentChats clears and refills this
     * same instance, which is also the list given to RecentChatsAdapter.
     */
    private ArrayList<User> recentUsers;
    private RecentChatsAdapter chatsAdapter;
    /**
     * Both theme values come from the arguments, default to 0, and are passed to the adapter and
     * to the contact list opened from the button.
     */
    private int chatScreenTheme;
    private int userListChatTheme;
    private LinearLayoutManager layoutManager;

    /**
     * The next three fields are filled only for their own direct-open mode: user id and email for
     * mode 1, group id for mode 2.
     */
    private int openUserId;
    private String openUserEmail;
    /**
     * 0 means show the list only, 1 opens a private chat and 2 opens a group chat; any other value
     * behaves like 0 in onResume.
     */
    private int openDirectlyMode;
    private String openGroupId;

    @Override
    public void initializeScreen() {
        super.initializeScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle, because a null bundle would throw
        // on the first getInt.
        Bundle args = getArguments();
        chatScreenTheme = args.getInt("chat_screen_theme", 0);
        userListChatTheme = args.getInt("user_list_chat_theme", 0);
        openDirectlyMode = args.getInt("open_chat_screen_directly", 0);
        if(openDirectlyMode==1){
            openUserId = args.getInt("user_id");
            openUserEmail = args.getString("user_email_id");
        }
        if(openDirectlyMode==2){
            openGroupId = args.getString("group_id");
        }
        // The list is created once here so that loadRecentChats and updateView can clear and
        // refill it instead of replacing it.
        recentUsers = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppGlobals.getInstance().currentFragment = this;
        rootView = inflater.inflate(R.layout.firebase_fragment_chat_room, container, false);
        Log.e("NOTIFICATION", "Chat screen opened");
        AppGlobals.getInstance().firebaseAnalytics.setCurrentScreen(getActivity(), "Android: Recent Chats", "Android: Recent Chats");
        userList = (RecyclerView)rootView.findViewById(R.id.user_list);
        messageContainer = (RelativeLayout) rootView.findViewById(R.id.message_container);
        backgroundIcon = (TextView)rootView.findViewById(R.id.background_icon);
        startChatMessage = (TextView)rootView.findViewById(R.id.start_chat_message);
        openContactButton = (FloatingActionButton)rootView.findViewById(R.id.open_contact_fragment);

        backgroundIcon.setTypeface(Utility.getFont(getActivity()));
        startChatMessage.setTypeface(Utility.getFont(getActivity()));
        openContactButton.setBackgroundTintList(ColorStateList.valueOf(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor())));


        // The chats are loaded before the visibility decision below, which depends on whether any
        // rows came back.
        loadRecentChats();
        // With chats, the list is shown and the empty message hidden; with none, the layout's own
        // visibility is kept and only the empty-state icon colour is set.
        if(recentUsers.size()>0){
            userList.setVisibility(View.VISIBLE);
            messageContainer.setVisibility(View.GONE);
            chatsAdapter = new RecentChatsAdapter(getActivity(), userListChatTheme, chatScreenTheme, recentUsers, messageContainer);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            userList.setLayoutManager(layoutManager);
            userList.setAdapter(chatsAdapter);
        } else {
            // The icon colour is derived from the configured primary toolbar colour through
            // AppUtils.adjustColor with a factor of 0.3.
            int background = AppUtils.adjustColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()), 0.3f, true);
            backgroundIcon.setTextColor(background);
        }

        openContactButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactListFragment fragment = new ContactListFragment();
                Bundle args = new Bundle();
                args.putInt("chat_screen_theme", chatScreenTheme);
                args.putInt("user_list_chat_theme", userListChatTheme);
                fragment.setArguments(args);
                // The contact list is added on top rather than replacing this fragment, so back
                // returns here; commitAllowingStateLoss lets the commit go through even after the
                // activity state is saved.
                getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack("screenUserList").commitAllowingStateLoss();
            }
        });

        // This cast requires the host activity to be a ChatRoomActivity, and the call is made only
        // on API level N or later.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            ((ChatRoomActivity) getActivity()).onRecentChatsShown();
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Fills recentUsers from two queries read by fixed column index: private chats first, then
     * groups, then one sort by last message time. Private chats get an unread count of -1 and
     * groups get the count from column 16. If any step throws, the exception is printed and the
     * list keeps whatever rows were added before the failure, unsorted if the sort was not
     * reached.
     */
    private void loadRecentChats(){

        recentUsers.clear();

        Cursor chatCursor = null, groupCursor = null;
        try{
            chatCursor = getActivity().getContentResolver().query(ChatDbContract.MessagesTable.buildUri(1L), null, null, null, null);
            if(chatCursor!=null && chatCursor.moveToFirst()){
                do{
                    int id = chatCursor.getInt(0);
                    String name = chatCursor.getString(1);
                    String email = chatCursor.getString(2);
                    String profilePic = chatCursor.getString(4);
                    // An empty or null picture in column 4 falls back to column 3.
                    if(profilePic==null || profilePic.isEmpty()){
                        profilePic = chatCursor.getString(3);
                    }
                    String messageText = chatCursor.getString(9);
                    long messageTime = chatCursor.getLong(10);
                    String messageType = "";

                    // Private chats pass an empty first argument and -1 as unread count, while
                    // groups below pass their name first and an empty fourth argument, so the two
                    // row kinds fill the User constructor differently.
                    User user = new User("", id, name, email, profilePic, messageType, messageText, messageTime, -1);
                    recentUsers.add(user);
                }while(chatCursor.moveToNext());
                chatCursor.close();
            }

            groupCursor = getActivity().getContentResolver().query(ChatDbContract.GroupsTable.buildUri(1L), null, null, null, null);
            if(groupCursor!=null && groupCursor.moveToFirst()){
                do{
                    String name = groupCursor.getString(0);
                    String email = groupCursor.getString(1);
                    String profilePic = groupCursor.getString(3);
                    long created = groupCursor.getLong(5);
                    int id = groupCursor.getInt(12);
                    String messageText = groupCursor.getString(10);
                    long messageTime = groupCursor.getLong(11);
                    int unreadCount = groupCursor.getInt(16);
                    String messageType = "";
                    // groups without messages are ordered by their creation time
                    if(messageTime==0){
                        messageTime = created;
                    }

                    User user = new User(name, id, email, "", profilePic, messageType, messageText, messageTime, unreadCount);
                    recentUsers.add(user);
                }while(groupCursor.moveToNext());
            }


            // newest conversation first
            Collections.sort(recentUsers, new Comparator<User>() {
                @Override
                public int compare(User first, User second) {
                    // Comparing second against first gives descending order, and Long.compare avoids
                    // subtraction overflow. The sort is stable, so at equal times private chats
                    // stay ahead of groups.
                    return Long.compare(second.getLastMessageTimestamp(), first.getLastMessageTimestamp());
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
        finally {
            // The finally block closes whichever cursors were opened, on success and after an
            // exception alike.
            if(chatCursor!=null){
                chatCursor.close();
            }

            if(groupCursor!=null){
                groupCursor.close();
            }
        }
    }

    @Override
    public void setBackground() {
        super.setBackground();
    }

    @Override
    public void updateView() {
        super.updateView();
        try{
            // The list is emptied and the adapter notified before the reload, so the RecyclerView
            // is told about the change before new rows are queried.
            recentUsers.clear();
            if(chatsAdapter!=null) {
                chatsAdapter.notifyDataSetChanged();
            }
            loadRecentChats();
            if(recentUsers.size()>0){
                if(chatsAdapter==null) {
                    userList.setVisibility(View.VISIBLE);
                    messageContainer.setVisibility(View.GONE);
                    chatsAdapter = new RecentChatsAdapter(getActivity(), userListChatTheme, chatScreenTheme, recentUsers, messageContainer);
                    layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                    userList.setLayoutManager(layoutManager);
                    userList.setAdapter(chatsAdapter);
                } else {
                    userList.setVisibility(View.VISIBLE);
                    messageContainer.setVisibility(View.GONE);
                    chatsAdapter.updateList(recentUsers);
                }
            } else{
                // Unlike onCreateView, the empty case here sets both visibilities explicitly,
                // since the list may have been showing before.
                messageContainer.setVisibility(View.VISIBLE);
                userList.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The requested chat is opened with chat_screen_theme forced to 1, not the stored
        // chatScreenTheme, and is added on top so back returns to this list.
        if(openDirectlyMode==1){
            PrivateChatFragment fragment = new PrivateChatFragment();
            Bundle args = new Bundle();
            args.putInt("chat_screen_theme", 1);
            args.putInt("user_id", openUserId);
            args.putString("user_email_id", openUserEmail);
            fragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack("screenchatfragment").commitAllowingStateLoss();
            // The mode is reset after opening, so returning from the chat and resuming this
            // fragment does not open it again.
            openDirectlyMode = 0;
        }
        if(openDirectlyMode==2){
            GroupChatFragment fragment = new GroupChatFragment();
            Bundle args = new Bundle();
            args.putInt("chat_screen_theme", 1);
            args.putString("group_id", openGroupId);
            fragment.setArguments(args);
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack("screenchatfragment").commitAllowingStateLoss();
            openDirectlyMode = 0;
        }
    }

}
