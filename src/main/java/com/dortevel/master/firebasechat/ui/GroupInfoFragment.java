/*
 * Shows a group's name, picture, creation line and members from the local database. It lets the
 * creator add participants and lets any other member leave the group. onCreate reads the group id
 * and builds Firebase references under the app's group_chats path for that group. onCreateView
 * wires the controls and calls loadGroupDetails, which also sets creatorId. onResume compares that
 * id with the signed-in user to choose between the add icon and the exit text. The participant
 * picker calls back onParticipantsChanged to reload the members, and exitGroup writes the
 * departure to Firebase before deleting the group's local rows.
 */
package com.dortevel.master.firebasechat.ui;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import catalog.utils.Utility;

import com.app99.wizard.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.dortevel.master.common.BaseFragment;
import com.dortevel.master.common.FWConstants;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.firebasechat.adapter.GroupUsersAdapter;
import com.dortevel.master.firebasechat.bean.User;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GroupInfoFragment extends BaseFragment implements ParticipantPickerFragment.OnParticipantsAddedListener {

    View rootView;
    /**
     * Read from the group row by loadGroupDetails and left at 0 if no row is found; onResume and
     * the users adapter both depend on it.
     */
    int creatorId;
    private ImageView backIcon;
    private TextView groupNameText;
    private TextView createdText;
    private SimpleDraweeView groupPic;
    private RecyclerView usersList;
    private TextView exitGroupText;
    private GroupUsersAdapter usersAdapter;
    private ArrayList<User> users;
    private String groupId;
    private TextView addParticipantIcon;
    private int chatScreenTheme;
    private int userListChatTheme;

    /**
     * The references are built once in onCreate and all point under "<primary app
     * id>/chat/group_chats/<group id>".
     */
    private FirebaseDatabase database;
    private DatabaseReference groupChatsRef;
    private DatabaseReference groupRef;
    private DatabaseReference messagesRef;
    private DatabaseReference detailsRef;
    private DatabaseReference usersRef;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.getInstance().currentFragment = this;
        // The group id arrives under the key "GROUP_ID", and both theme values default to 1 when
        // absent.
        groupId = getArguments().getString("GROUP_ID");
        chatScreenTheme = getArguments().getInt("chat_screen_theme", 1);
        userListChatTheme = getArguments().getInt("user_list_chat_theme", 1);

        database = FirebaseDatabase.getInstance();
        groupChatsRef = database.getReference().child(AppGlobals.getInstance().preferences.getPrimaryAppId() + "/chat/group_chats");

        groupRef = groupChatsRef.getRef().child(groupId);
        messagesRef = groupRef.getRef().child("messages");
        detailsRef = groupRef.getRef().child("details");
        usersRef = groupRef.getRef().child("users");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppGlobals.getInstance().firebaseAnalytics.setCurrentScreen(getActivity(), "Android: Group Info", "Android: Group Info");
        AppGlobals.getInstance().currentFragment = this;
        rootView = inflater.inflate(R.layout.firebase_group_info, container, false);
        backIcon = (ImageView) rootView.findViewById(R.id.back_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        groupNameText = (TextView) rootView.findViewById(R.id.group_info_group_name);
        createdText = (TextView) rootView.findViewById(R.id.group_info_group_created);
        groupPic = (SimpleDraweeView) rootView.findViewById(R.id.group_pic);
        usersList = (RecyclerView) rootView.findViewById(R.id.group_info_users_list);
        addParticipantIcon  = (TextView)rootView.findViewById(R.id.add_participant_icon_tv);
        addParticipantIcon.setTypeface(Utility.getFont(getActivity()));
        addParticipantIcon.setText("\uEAF6");
        addParticipantIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddParticipantsScreen();
            }
        });

        exitGroupText = (TextView) rootView.findViewById(R.id.tv_group_info_exit_group);
        exitGroupText.setTypeface(Utility.getFont(getActivity()));
        exitGroupText.setText("\uE617  Exit Group");
        exitGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showExitConfirmation();
            }
        });

        // The details must load here, before onResume runs, because onResume reads the creatorId
        // this call sets.
        loadGroupDetails();

        usersList.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    /**
     * Reads the group row by group_id using FWConstants.GROUP_COLUMNS, so the column indexes refer
     * to that projection. It then looks up each member id from column 5 in the users table.
     * Members with no local user row are skipped. A new users list is built on every call, and the
     * adapter is created on the first call and given the new list through updateList afterwards.
     */
    public void loadGroupDetails(){
        Cursor groupCursor = null, userCursor = null;
        try{
            users = new ArrayList<>();

            groupCursor = getActivity().getContentResolver().query(ChatDbContract.GroupsTable.CONTENT_URI, FWConstants.GROUP_COLUMNS, "group_id = ?", new String[]{groupId}, null);
            if(groupCursor!=null && groupCursor.moveToFirst()){
                String groupName = groupCursor.getString(1);
                creatorId = groupCursor.getInt(2);
                String groupImage = groupCursor.getString(4);
                // Only a null image in column 4 falls back to column 3; an empty string is used as
                // is.
                if(groupImage==null)
                    groupImage = groupCursor.getString(3);
                String users = groupCursor.getString(5);
                long created = groupCursor.getLong(6);
                groupPic.setImageURI(groupImage);
                groupNameText.setText(groupName);

                // member ids are stored as one "!"-separated string
                String usersArr[] = users.split("!");
                // For example, "12!7!30" gives three ids queried in that order, and a piece that
                // is not a number throws NumberFormatException, which ends the loop with the
                // members found so far.
                if(usersArr.length>0){
                    for(int i=0;i<usersArr.length;i++){
                        int id = Integer.parseInt(usersArr[i]);
                        // The previous member's cursor is closed before the next query reuses the
                        // variable, so at most one user cursor is open at a time; the last one is
                        // closed in finally.
                        if(userCursor!=null)
                            userCursor.close();
                        userCursor = getActivity().getContentResolver().query(ChatDbContract.UsersTable.CONTENT_URI, FWConstants.USER_COLUMNS, "uid = ?", new String[]{id +""}, null);
                        if(userCursor!=null && userCursor.moveToFirst()){
                            String username = userCursor.getString(1);
                            String email = userCursor.getString(2);
                            String img = userCursor.getString(4);
                            if(img==null){
                                img = userCursor.getString(3);
                            }
                            // The "Created by" line is written only when the creator is among the
                            // members found locally.
                            if(id == creatorId){
                                createdText.setText("Created by "+username + " , "+ formatDate(created));
                            }
                            User user = new User(null, id, username, email, img, "", "", 0, -1);
                            this.users.add(user);
                        }
                    }
                }

            }


        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(groupCursor!=null)
                groupCursor.close();
            if(userCursor!=null)
                userCursor.close();
        }

        // This runs even after an exception above, so the adapter then receives the partial member
        // list.
        if(usersAdapter==null){
            usersAdapter = new GroupUsersAdapter(getActivity(), userListChatTheme, chatScreenTheme, this.users, creatorId);
            usersList.setAdapter(usersAdapter);
        } else {
            usersAdapter.updateList(this.users);
        }
    }

    /**
     * Formats the timestamp in milliseconds with the pattern "MMM dd, yyyy", using the default
     * locale and time zone; the two Calendar objects do not affect the result.
     */
    public String formatDate(long timestamp){
        String formattedDate = "";
        Calendar smsTime = Calendar.getInstance();
        smsTime.setTimeInMillis(timestamp);

        Calendar now = Calendar.getInstance();

        Date d = new Date(timestamp);
        formattedDate = new SimpleDateFormat("MMM dd, yyyy").format(d);

        return formattedDate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored user id must parse as an integer; the creator sees only the add icon, and
        // every other member sees only the exit text.
        if(creatorId==Integer.parseInt(AppGlobals.getInstance().preferences.getUserId())){
            addParticipantIcon.setVisibility(View.VISIBLE);
            exitGroupText.setVisibility(View.GONE);
        } else {
            addParticipantIcon.setVisibility(View.GONE);
            exitGroupText.setVisibility(View.VISIBLE);
        }
    }

    private void showAddParticipantsScreen() {
        ParticipantPickerFragment fragment = new ParticipantPickerFragment();
        // This fragment is registered as the listener, so the picker's callback reaches
        // onParticipantsChanged and reloads the members.
        fragment.setListener(this);
        Bundle args = new Bundle();
        args.putString("GROUP_ID", groupId);
        args.putString("GROUP_NAME", groupNameText.getText().toString());
        args.putInt("user_list_chat_theme", userListChatTheme);
        args.putInt("chat_screen_theme", chatScreenTheme);
        fragment.setArguments(args);
        // The picker is added on top through this fragment's own fragment manager, so back returns
        // to the group info.
        getFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack("screenaddparticipantstogroup").commitAllowingStateLoss();
    }

    private void showExitConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("Exit \"" +groupNameText.getText().toString() + "\" group?");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The exit acts on the signed-in user's own id; CANCEL only dismisses the
                        // dialog.
                        exitGroup(AppGlobals.getInstance().preferences.getUserId());
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    /**
     * Takes the member out of the group's users and posts an exit message to the group in
     * Firebase, then deletes the group's local messages and group row, then leaves the chat
     * screens. setValue is not awaited, so local deletion goes ahead whether or not the write later
     * succeeds.
     */
    private void exitGroup(String id){
        if(AppUtils.isInternetAvailable(getActivity())){
            // Writing null removes this member's entry from the group's users node.
            usersRef.child(id).setValue(null);
            Map<String, Object> messageInfo = new HashMap<>();
            // The exit message carries type 1 and the id of the member who left inside
            // messageInfo.
            messageInfo.put("type",1);
            messageInfo.put("exit",Integer.parseInt(id));

            // push generates a new unique key on the client, so the message id is known before
            // anything is written.
            String messageId = messagesRef.push().getKey();

            DatabaseReference currentMessageRef = messagesRef.child(messageId);

            Map<String, Object> newMessage = new HashMap<>();
            newMessage.put("messageType", 2);
            newMessage.put("from", Integer.parseInt(AppGlobals.getInstance().preferences.getUserId()));
            newMessage.put("localTimestamp", 0);
            // The server fills in timestamp at write time, while localTimestamp is sent as 0.
            newMessage.put("timestamp", ServerValue.TIMESTAMP);
            newMessage.put("messageInfo", messageInfo);
            currentMessageRef.setValue(newMessage);

            try{
                // The group's messages are deleted before the group row; a failure in either
                // delete is printed and does not stop the screens from closing.
                getActivity().getContentResolver().delete(ChatDbContract.MessagesTable.CONTENT_URI, "message_group_id = ?", new String[]{groupId});
                getActivity().getContentResolver().delete(ChatDbContract.GroupsTable.CONTENT_URI, "group_id = ?", new String[]{groupId});

            }catch (Exception e){
                e.printStackTrace();
            }
            // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
            // entry, closing this screen and the chat screens under it.
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            Toast.makeText(getActivity(), "Deleted "+ groupNameText.getText().toString(), Toast.LENGTH_SHORT).show();

        } else {
            // Without a connection nothing is written or deleted, and the user stays on this
            // screen.
            Toast.makeText(getActivity(), "Internet is not available", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onParticipantsChanged() {
        loadGroupDetails();
    }
}
