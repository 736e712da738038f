/*
 * Drives ChatRoomActivity under Robolectric against Firebase Realtime Database data and the app's
 * ChatProvider. Before each test, MainActivity is started through Shell, the chat subtree under
 * the app's primary id is cleared, and users 5, 6 and 7 are written. Each test then seeds groups
 * and messages with the static helpers. It opens the chat either through the drawer (openChat,
 * openGroup, openInfo) or with an intent carrying open_chat_screen_directly. Firebase callbacks
 * arrive from other threads, so every step that waits on them calls idle, and results are read
 * back from the database with last and from the provider with count.
 */
package com.dortevel.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app99.wizard.R;
import com.dortevel.master.activity.MainActivity;
import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.db.ChatProvider;
import com.dortevel.master.firebasechat.ui.ChatRoomActivity;
import com.dortevel.master.firebasechat.ui.ContactListFragment;
import com.dortevel.master.firebasechat.ui.PrivateChatFragment;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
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

/**
 * The chat as the app opens it, from the drawer's chat screen of Component Demo (whose
 * launch settings make the user 7), on users and groups written into the database stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Set in signIn and used by tapChat and openChat to reach the drawer and the activity it
     * starts.
     */
    private ActivityController<MainActivity> main;
    /**
     * Replaced by each call to open, so top always reads the most recently opened
     * ChatRoomActivity.
     */
    private ActivityController<ChatRoomActivity> controller;

    @Before
    public void signIn() throws Exception {
        main = Shell.start();
        // Removing the whole chat root clears groups and messages left by an earlier test before
        // the users are written again.
        chat("").setValue(null);
        user(5, "Asha");
        user(6, "Ben");
        user(7, "Me");
    }

    @Test
    public void drawerOpensTheUsersChatsNewestFirst() throws Exception {
        // Group g1 is named Team, has admin 5, was created at 2000 and has members 5 and 7, so the
        // signed-in user 7 belongs to it.
        group("g1", "Team", 5, 2000, 5, 7);
        // User 7 is not a member of g2, so it must not be listed despite its newest time of 9000.
        group("g2", "Others", 6, 9000, 5, 6);
        // A private message with Ben at 3000 places his chat between Club (4000) and Team (2000),
        // giving the expected order "Club Ben Team".
        insert("messages", "message_user_id", 6, "message_text", "hi ben", "message_timestamp", 3000, "message_owner", 6);
        SharedPreferences settings = AppGlobals.getInstance().preferences.getPreferences(RuntimeEnvironment.getApplication());
        // With firebase_chat false, the drawer entry only switches MainActivity to screen 302 and
        // starts no activity.
        settings.edit().putBoolean("firebase_chat", false).commit();
        tapChat();
        Shell.waitFor(() -> Shell.screenId(main.get()) == 302);
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        settings.edit().putBoolean("firebase_chat", true).commit();
        ChatRoomActivity activity = openChat();
        // Club is written after the activity has opened, so it shows only if the list reacts to
        // groups added later.
        group("g3", "Club", 6, 4000, 6, 7);
        idle();
        RecyclerView list = activity.findViewById(R.id.user_list);
        String names = "";
        // Concatenates the chat_name of each laid-out row, each name followed by a space.
        for (int i = 0; i < list.getChildCount(); i++) {
            names += ((TextView) list.getChildAt(i).findViewById(R.id.chat_name)).getText() + " ";
        }
        assertEquals("Club Ben Team ", names);
        // Row 1 is Ben's private chat, and its subtitle is the email that user wrote for him.
        list.getChildAt(1).performClick();
        idle();
        assertEquals("ben@x.example", activity.getSupportActionBar().getSubtitle());
        // Back leaves the private chat and returns to the recent-chats title with no subtitle.
        activity.onBackPressed();
        idle();
        assertEquals(activity.getString(R.string.recent_chats), activity.getSupportActionBar().getTitle());
        assertNull(activity.getSupportActionBar().getSubtitle());
        activity.findViewById(R.id.open_contact_fragment).performClick();
        idle();
        assertTrue(top() instanceof ContactListFragment);
    }

    @Test
    public void noGroupsShowTheEmptyStateAndOpenDirectlyOpensOnce() throws Exception {
        // No groups are seeded here, so the chat opens on its empty state.
        ChatRoomActivity activity = openChat();
        // The expected colour comes from the app's own AppUtils.adjustColor on the given base,
        // with factor 0.3 and true.
        assertEquals(AppUtils.adjustColor(0xFF00796B, 0.3f, true),
                ((TextView) activity.findViewById(R.id.background_icon)).getCurrentTextColor());

        // Mode 1 with a user id and email opens a private chat with Asha directly.
        activity = open(new Intent().putExtra("open_chat_screen_directly", 1).putExtra("user_id", 5)
                .putExtra("user_email_id", "asha@x.example"));
        assertTrue(top() instanceof PrivateChatFragment);
        // After a pause and resume, exactly one PrivateChatFragment must remain, so resuming must
        // not open the chat a second time.
        controller.pause().resume();
        idle();
        int chats = 0;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            chats += f instanceof PrivateChatFragment ? 1 : 0;
        }
        assertEquals(1, chats);
    }

    @Test
    public void groupChatSendsAndReceives() throws Exception {
        group("g1", "Team", 5, 2000, 5, 7);
        ChatRoomActivity activity = openGroup();
        RecyclerView list = activity.findViewById(R.id.chat_list);
        // Item count before sending; sending adds one and Asha's reply adds a second.
        int shown = list.getAdapter().getItemCount();
        ((TextView) activity.findViewById(R.id.write_message_edittext)).setText("hello");
        TextView send = activity.findViewById(R.id.send_message_icon);
        int bar = ((ColorDrawable) activity.findViewById(R.id.write_message_bar).getBackground()).getColor();
        // The send icon's text colour must contrast with the bar's background by a ratio above 3.
        assertTrue(ColorUtils.calculateContrast(send.getCurrentTextColor(), bar) > 3);
        send.performClick();
        idle();
        Map<?, ?> sent = last("g1");
        // Firebase returns whole numbers as Long, hence 7L rather than 7.
        assertEquals(7L, sent.get("from"));
        assertEquals("hello", sent.get("messageText"));
        assertEquals(0L, sent.get("messageType"));
        assertTrue((Long) sent.get("localTimestamp") > 0 && (Long) sent.get("timestamp") > 0);
        // The local row must be marked delivered and carry the server timestamp, which is turned
        // into a string because selection arguments are strings.
        assertEquals(1, count("messages", "message_text = ? AND delievered_status = 1 AND message_timestamp = ?", "hello", "" + sent.get("timestamp")));
        assertEquals(shown + 1, list.getAdapter().getItemCount());

        // Written straight to the database as Asha, so the list and the provider can only learn of
        // it through their listeners.
        messages("g1").push().setValue(message(5, "from asha"));
        idle();
        assertEquals(shown + 2, list.getAdapter().getItemCount());
        assertEquals(1, count("messages", "message_text = ? AND message_group_id = ?", "from asha", "g1"));
    }

    @Test
    public void groupChatPagesPhotosAndBlankText() throws Exception {
        group("g3", "Team", 5, 1000, 5, 7);
        // 20 messages from Asha, the newest 12 of them stored here too
        for (int i = 1; i <= 20; i++) {
            DatabaseReference ref = messages("g3").push();
            ref.setValue(message(5, "m" + i));
            // Only m9 to m20 (12 rows) are stored locally, each with its node key and marked
            // delivered.
            if (i > 8) {
                insert("messages", "message_group_id", "g3", "message_text", "m" + i, "message_timestamp", i,
                        "message_owner", 5, "message_node_key", ref.getKey(), "delievered_status", 1);
            }
        }
        ChatRoomActivity activity = open(new Intent().putExtra("open_chat_screen_directly", 2).putExtra("group_id", "g3"));
        RecyclerView list = activity.findViewById(R.id.chat_list);
        // The 12 stored messages give 13 adapter items.
        assertEquals(13, list.getAdapter().getItemCount());
        // Scrolling to the top loads the 8 older messages from the database: 21 items, and all 20
        // rows in the provider.
        list.scrollToPosition(0);
        idle();
        assertEquals(21, list.getAdapter().getItemCount());
        assertEquals(20, count("messages", "message_group_id = ?", "g3"));

        TextView input = activity.findViewById(R.id.write_message_edittext);
        // Text made only of spaces must leave the send icon disabled.
        input.setText("   ");
        assertFalse(activity.findViewById(R.id.send_message_icon).isEnabled());

        // The file's bytes are compared at the end with the file the sent message points to.
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = gallery.activityInfo.name = "gallery.example";
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // no gallery app yet: the chooser still opens
        activity.findViewById(R.id.image_upload_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gal_layout).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Gives ACTION_PICK on images a resolver, so the second tap has a gallery to offer.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), gallery);
        activity.findViewById(R.id.image_upload_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.gal_layout).performClick();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Returns the photo's file URI as if the gallery had picked it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        Map<?, ?> sent = last("g3");
        // A photo message has messageType 1, where text messages have 0.
        assertEquals(1L, sent.get("messageType"));
        // The path in messagePhoto must hold the same bytes as the picked file.
        assertEquals("jpeg bytes", new String(Files.readAllBytes(new File(Uri.parse((String) sent.get("messagePhoto")).getPath()).toPath())));
    }

    @Test
    public void groupInfoShowsMembersAndTheCreatorAddsOne() throws Exception {
        // Admin 7 makes the signed-in user the creator; the created time is in milliseconds.
        group("g4", "Team", 7, 1500000000000L, 5, 7);
        // Registers Tables under the chat authority so every users cursor the screen asks for is
        // recorded.
        Robolectric.setupContentProvider(Tables.class, ChatDbContract.AUTHORITY);
        ChatRoomActivity activity = openInfo();
        for (Cursor c : Tables.users) {
            // Each users cursor handed out while the info screen opened must be closed.
            assertTrue(c.isClosed());
        }
        assertTrue(((TextView) activity.findViewById(R.id.group_info_group_created)).getText().toString().startsWith("Created by Me , "));
        RecyclerView members = activity.findViewById(R.id.group_info_users_list);
        assertEquals(2, members.getAdapter().getItemCount());
        // The exit option is hidden for the group's creator.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_group_info_exit_group).getVisibility());
        activity.findViewById(R.id.add_participant_icon_tv).performClick();
        idle();
        ListView picker = (ListView) top().getView();
        // Among users 5, 6 and 7, only 6 is not a member, so the first picker row adds user 6.
        picker.performItemClick(picker.getChildAt(0), 0, 0);
        idle();
        assertEquals(3, members.getAdapter().getItemCount());
        // The addition is recorded as the group's newest message, with messageInfo.added set to
        // the new member's id.
        Map<?, ?> added = (Map<?, ?>) last("g4").get("messageInfo");
        assertEquals(6L, added.get("added"));
    }

    @Test
    public void memberExitsOnlyWhenOnlineAndTheGroupLeavesTheList() throws Exception {
        group("g5", "Team", 5, 1000, 5, 7);
        // One message, so the provider holds one row for g5 once the chat has loaded.
        messages("g5").push().setValue(message(5, "old"));
        ChatRoomActivity activity = openInfo();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, exit is refused with a toast and the local rows stay.
        shadowOf(network).setActiveNetworkInfo(null);
        exit(activity);
        assertEquals("Internet is not available", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count("messages", "message_group_id = ?", "g5"));

        shadowOf(network).setActiveNetworkInfo(online);
        // Online again, exit pushes an info message naming user 7 and removes the group and its
        // messages from the provider.
        exit(activity);
        Map<?, ?> info = (Map<?, ?>) last("g5").get("messageInfo");
        assertEquals(7L, info.get("exit"));
        assertEquals(0, count("messages", "message_group_id = ?", "g5"));
        assertEquals(0, count("groups", "group_id = ?", "g5"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_container).getVisibility());
        assertEquals(activity.getString(R.string.recent_chats), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void aMemberWhoLeftIsTakenOutOfTheMembersAlone() {
        // Members are 7 and 15; the exit message below names user 5, who is not among them.
        group("g6", "Team", 7, 1000, 7, 15);
        messages("g6").push().setValue(info(5, 1, "exit", 5));
        open(new Intent().putExtra("open_chat_screen_directly", 2).putExtra("group_id", "g6"));
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri("groups"),
                new String[]{"group_users"}, "group_id = ?", new String[]{"g6"}, null);
        c.moveToFirst();
        // group_users is split on "!" and compared as a set, so order does not matter; it must
        // stay exactly 7 and 15.
        assertEquals(new HashSet<>(Arrays.asList("7", "15")), new HashSet<>(Arrays.asList(c.getString(0).split("!"))));
        c.close();
    }

    @Test
    public void groupChatHearsNewMessagesAfterAResume() {
        group("g7", "Team", 5, 1000, 5, 7);
        // An info message adding user 7 is already in the group before the chat opens.
        messages("g7").push().setValue(info(5, 0, "added", 7));
        open(new Intent().putExtra("open_chat_screen_directly", 2).putExtra("group_id", "g7"));
        // A message pushed after the pause and resume must still be stored, so the chat must
        // listen again once resumed.
        controller.pause().resume();
        idle();
        messages("g7").push().setValue(message(5, "hi"));
        idle();
        assertEquals(1, count("messages", "message_text = ? AND message_group_id = ?", "hi", "g7"));
    }

    /** The chat tables, keeping each users cursor they hand out. */
    public static class Tables extends ChatProvider {
        /**
         * Static, so it collects the cursors from every instance the provider is created as.
         */
        static final List<Cursor> users = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            Cursor c = super.query(uri, projection, selection, args, order);
            // Matches any URI whose path ends in "users".
            if (uri.getPath().endsWith("users")) {
                users.add(c);
            }
            return c;
        }
    }

    /**
     * Taps exit and confirms with the positive button of the newest AlertDialog.
     */
    private void exit(ChatRoomActivity activity) {
        activity.findViewById(R.id.tv_group_info_exit_group).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The drawer row at index 2 is the chat entry.
     */
    private void tapChat() {
        ((RecyclerView) main.get().findViewById(R.id.navigationList)).getChildAt(2).performClick();
    }

    /**
     * Waits until MainActivity asks to start an activity, then builds the ChatRoomActivity from
     * that intent.
     */
    private ChatRoomActivity openChat() throws Exception {
        tapChat();
        Shell.waitFor(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        return open(shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * setClass fixes the target whatever the intent named, and setup takes the activity through to
     * resumed.
     */
    private ChatRoomActivity open(Intent intent) {
        controller = Robolectric.buildActivity(ChatRoomActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ChatRoomActivity.class)).setup();
        idle();
        return controller.get();
    }

    // the group info of the user's one group, from its chat
    private ChatRoomActivity openInfo() throws Exception {
        ChatRoomActivity activity = openGroup();
        // Tapping the toolbar of a group chat opens its info.
        activity.findViewById(R.id.toolbar).performClick();
        idle();
        return activity;
    }

    /**
     * Opens the first row of the recent chats, so tests using it seed exactly one group.
     */
    private ChatRoomActivity openGroup() throws Exception {
        ChatRoomActivity activity = openChat();
        ((RecyclerView) activity.findViewById(R.id.user_list)).getChildAt(0).performClick();
        idle();
        return activity;
    }

    /**
     * The fragment in the container of the most recently opened activity.
     */
    private Fragment top() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Every path sits under "<primary app id>/chat/".
     */
    private static DatabaseReference chat(String path) {
        return FirebaseDatabase.getInstance().getReference()
                .child(AppGlobals.getInstance().preferences.getPrimaryAppId() + "/chat/" + path);
    }

    private static void user(int id, String name) {
        chat("users/" + id).setValue(map("name", name, "email", name.toLowerCase() + "@x.example", "picture", "http://backend.example/files/feed.png"));
    }

    /**
     * Members become a map from id string to true under "users"; name, admin and created go under
     * "details".
     */
    private static void group(String id, String name, int admin, long created, int... members) {
        Map<String, Object> users = new HashMap<>();
        for (int member : members) {
            users.put("" + member, true);
        }
        chat("group_chats/" + id).setValue(map("details", map("name", name, "admin", admin, "created", created), "users", users));
    }

    /**
     * Takes alternating column names and values; each value is stored as a string, e.g. 3000
     * becomes "3000".
     */
    private static void insert(String table, Object... columns) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < columns.length; i += 2) {
            values.put((String) columns[i], String.valueOf(columns[i + 1]));
        }
        RuntimeEnvironment.getApplication().getContentResolver().insert(uri(table), values);
    }

    /**
     * Counts the rows matching the selection and closes the cursor before returning.
     */
    private static int count(String table, String where, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri(table), null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    private static Uri uri(String table) {
        return Uri.parse("content://" + ChatDbContract.AUTHORITY + "/" + table);
    }

    private static DatabaseReference messages(String group) {
        return chat("group_chats/" + group + "/messages");
    }

    /**
     * ServerValue.TIMESTAMP makes the database fill in its own time, while localTimestamp is left
     * at 0.
     */
    private static Map<String, Object> message(long from, String text) {
        return map("from", from, "messageText", text, "messageType", 0, "localTimestamp", 0, "timestamp", ServerValue.TIMESTAMP);
    }

    // a member added (type 0, "added") or gone (type 1, "exit")
    private static Map<String, Object> info(long from, int type, String key, long uid) {
        // messageType 2 marks a membership notice rather than text (0) or photo (1).
        return map("from", from, "messageType", 2, "messageInfo", map("type", type, key, uid),
                "localTimestamp", 0, "timestamp", ServerValue.TIMESTAMP);
    }

    /**
     * Keys must be Strings and the pair count even, or the casts and index fail.
     */
    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            m.put((String) pairs[i], pairs[i + 1]);
        }
        return m;
    }

    // the newest message node of the group in the database stand-in
    private Map<?, ?> last(String group) {
        // A one-element array lets the anonymous listener hand its result back.
        final Map<?, ?>[] out = new Map<?, ?>[1];
        // Push keys sort by creation time, so ordering by key and keeping the last gives the
        // newest message.
        messages(group).orderByKey().limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = (Map<?, ?>) snapshot.getChildren().iterator().next().getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // The callback runs only while idle waits, so the result is null if it has not arrived by
        // then.
        idle();
        return out[0];
    }

    private static void idle() {
        // Eight rounds of a 40 ms real sleep, which lets background threads post, each followed by
        // 300 ms of simulated main-looper time: about 320 ms real and 2.4 s simulated.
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
