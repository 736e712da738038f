package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.firebasechat.ui.ChatRoomActivity;
import com.dortevel.master.firebasechat.ui.ContactListFragment;
import com.dortevel.master.firebasechat.ui.GroupChatFragment;
import com.dortevel.master.firebasechat.ui.PrivateChatFragment;
import com.dortevel.master.global.AppGlobals;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    private final String app = "app" + System.nanoTime();
    private ActivityController<ChatRoomActivity> controller;

    @Before
    public void signIn() {
        AppGlobals.getInstance().preferences.setPrimaryAppId(app);
        AppGlobals.getInstance().preferences.setUserId("7");
        user(5, "Asha");
        user(6, "Ben");
        user(7, "Me");
    }

    @Test
    public void recentChatsNewestFirstAndOpenChats() {
        insert("messages", "message_user_id", 5, "message_text", "hi asha", "message_timestamp", 1000, "message_owner", 7);
        insert("messages", "message_user_id", 6, "message_text", "hi ben", "message_timestamp", 3000, "message_owner", 6);
        group("g1", 5, "5!7", 2000);
        ChatRoomActivity activity = open("chat_screen_theme", 1);
        RecyclerView list = activity.findViewById(R.id.user_list);
        assertEquals(View.GONE, activity.findViewById(R.id.message_container).getVisibility());
        String names = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.chat_name)).getText() + " ";
        }
        assertEquals("Ben Team Asha ", names);
        list.getChildAt(1).performClick();
        idle();
        assertEquals("g1", ((GroupChatFragment) top()).getGroupId());
        activity.findViewById(R.id.open_contact_fragment).performClick();
        idle();
        assertTrue(top() instanceof ContactListFragment);
    }

    @Test
    public void noRowsShowEmptyStateAndOpenDirectlyOpensOnce() {
        ChatRoomActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_container).getVisibility());

        activity = open("open_chat_screen_directly", 1, "user_id", 5, "user_email_id", "asha@x.example");
        assertTrue(top() instanceof PrivateChatFragment);
        controller.pause().resume();
        idle();
        int chats = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            chats += f instanceof PrivateChatFragment ? 1 : 0;
        }
        assertEquals(1, chats);
    }

    @Test
    public void groupChatShowsSendsAndReceives() {
        history("g2");
        ChatRoomActivity activity = open("open_chat_screen_directly", 2, "group_id", "g2");
        RecyclerView list = activity.findViewById(R.id.chat_list);
        assertEquals(13, list.getAdapter().getItemCount());
        ((TextView) activity.findViewById(R.id.write_message_edittext)).setText("hello");
        activity.findViewById(R.id.send_message_icon).performClick();
        idle();
        Map<?, ?> sent = last("g2");
        assertEquals(7L, sent.get("from"));
        assertEquals("hello", sent.get("messageText"));
        assertEquals(0L, sent.get("messageType"));
        assertTrue((Long) sent.get("localTimestamp") > 0 && (Long) sent.get("timestamp") > 0);
        assertEquals(1, count("messages", "message_text = ? AND delievered_status = 1 AND message_timestamp = ?", "hello", "" + sent.get("timestamp")));
        assertEquals(14, list.getAdapter().getItemCount());

        messages("g2").push().setValue(message(5, "from asha"));
        idle();
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals(1, count("messages", "message_text = ? AND message_group_id = ?", "from asha", "g2"));
    }

    @Test
    public void groupChatPagesPhotosAndBlankText() throws Exception {
        history("g3");
        ChatRoomActivity activity = open("open_chat_screen_directly", 2, "group_id", "g3");
        RecyclerView list = activity.findViewById(R.id.chat_list);
        list.scrollToPosition(0);
        idle();
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(20, count("messages", "message_group_id = ?", "g3"));

        TextView input = activity.findViewById(R.id.write_message_edittext);
        input.setText("   ");
        assertFalse(activity.findViewById(R.id.send_message_icon).isEnabled());

        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = gallery.activityInfo.name = "gallery.example";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.image_upload_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gal_layout).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        Map<?, ?> sent = last("g3");
        assertEquals(1L, sent.get("messageType"));
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File(Uri.parse((String) sent.get("messagePhoto")).getPath()).toPath())));
    }

    @Test
    public void creatorAddsParticipant() {
        group("g4", 7, "7!5", 1500000000000L);
        ChatRoomActivity activity = openInfo("g4");
        assertTrue(((TextView) activity.findViewById(R.id.group_info_group_created)).getText().toString().startsWith("Created by Me , "));
        RecyclerView members = activity.findViewById(R.id.group_info_users_list);
        assertEquals(2, members.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_group_info_exit_group).getVisibility());
        activity.findViewById(R.id.add_participant_icon_tv).performClick();
        idle();
        ListView picker = (ListView) top().getView();
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        idle();
        assertEquals(3, members.getAdapter().getItemCount());
        Map<?, ?> added = (Map<?, ?>) last("g4").get("messageInfo");
        assertEquals(6L, added.get("added"));
    }

    @Test
    public void memberExitsOnlyWhenOnline() {
        AppGlobals.getInstance().preferences.setUserId("5");
        group("g5", 7, "7!5", 1000);
        insert("messages", "message_group_id", "g5", "message_text", "old", "message_timestamp", 1, "message_owner", 7);
        ChatRoomActivity activity = openInfo("g5");
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        exit(activity);
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("messages", "message_group_id = ?", "g5"));

        shadowOf(network).setActiveNetworkInfo(online);
        exit(activity);
        Map<?, ?> info = (Map<?, ?>) last("g5").get("messageInfo");
        assertEquals(5L, info.get("exit"));
        assertEquals(0, count("messages", "message_group_id = ?", "g5"));
        assertEquals(0, count("groups", "group_id = ?", "g5"));
    }

    private void exit(ChatRoomActivity activity) {
        activity.findViewById(R.id.tv_group_info_exit_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private ChatRoomActivity openInfo(String group) {
        ChatRoomActivity activity = open("open_chat_screen_directly", 2, "group_id", group);
        activity.findViewById(R.id.toolbar).performClick();
        idle();
        return activity;
    }

    // 20 messages from Asha in the database stand-in, the newest 12 of them stored here too
    private void history(String group) {
        group(group, 5, "5!7", 1000);
        for (int i = 1; i <= 20; i++) {
            DatabaseReference ref = messages(group).push();
            ref.setValue(message(5, "m" + i));
            if (i > 8) {
                insert("messages", "message_group_id", group, "message_text", "m" + i, "message_timestamp", i,
                        "message_owner", 5, "message_node_key", ref.getKey(), "delievered_status", 1);
            }
        }
    }

    private ChatRoomActivity open(Object... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
            } else {
                bundle.putString((String) extras[i], (String) extras[i + 1]);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomActivity.class).putExtras(bundle);
        controller = Robolectric.buildActivity(ChatRoomActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private Fragment top() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void user(int id, String name) {
        insert("users", "uid", id, "user_name", name, "user_email", name.toLowerCase() + "@x.example");
    }

    private void group(String id, int admin, String members, long created) {
        insert("groups", "group_id", id, "group_name", "Team", "group_admin", admin, "group_users", members, "group_created", created);
    }

    private static void insert(String table, Object... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri(table), values);
    }

    private static int count(String table, String where, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri(table), null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static Uri uri(String table) {
        return Uri.parse("content://" + ChatDbContract.AUTHORITY + "/" + table);
    }

    private DatabaseReference messages(String group) {
        return FirebaseDatabase.getInstance().getReference().child(app + "/chat/group_chats/" + group + "/messages");
    }

    private static Map<String, Object> message(long from, String text) {
        Map<String, Object> m = new HashMap<>();
        m.put("from", from);
        m.put("messageText", text);
        m.put("messageType", 0);
        m.put("localTimestamp", 0);
        m.put("timestamp", ServerValue.TIMESTAMP);
        return m;
    }

    // the newest message node of the group in the database stand-in
    private Map<?, ?> last(String group) {
        final Map<?, ?>[] out = new Map<?, ?>[1];
        messages(group).orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = (Map<?, ?>) snapshot.getChildren().iterator().next().getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    private static void idle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }
}
