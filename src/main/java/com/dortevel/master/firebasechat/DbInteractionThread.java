/*
 * Runs every chat message write on one background looper. Each public method posts a Runnable to
 * the handler bound to this thread, so inserts into the messages content provider happen one at a
 * time, in the order they were posted. saveMessage also creates the realtime database node, whose
 * push key becomes the local row's node key. It then writes that node, and for a photo it first
 * uploads the file to storage.
 */
package com.dortevel.master.firebasechat;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.firebasechat.bean.FirebaseGroupChatMessage;
import com.dortevel.master.global.AppGlobals;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.UploadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Writes chat messages to the local tables off the main thread, in the order they are handed
 * over, and sends the user's own messages to the realtime database.
 */
public class DbInteractionThread extends HandlerThread {
    private final Handler handler;

    public DbInteractionThread() {
        super("DbInteractionThread");
        // start() has to run before getLooper(). On a thread that has not started, getLooper()
        // returns null; once started, it waits until the looper is ready.
        start();
        handler = new Handler(getLooper());
    }

    /**
     * Stores the user's message under a new node key of
     * &lt;app id&gt;/chat/group_chats/&lt;group id&gt;/messages and writes it there; a photo is
     * uploaded to storage first and sent with its URL.
     */
    public void saveMessage(final FirebaseGroupChatMessage message, final String groupId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final DatabaseReference messageRef = FirebaseDatabase.getInstance().getReference()
                        .child(AppGlobals.getInstance().preferences.getPrimaryAppId() + "/chat/group_chats/" + groupId + "/messages")
                        .push();
                // The local row goes in first, marked not delivered, so the message can be listed
                // at once. The node key stored with it is what ties the row to the server node.
                insert(message, groupId, messageRef.getKey(), false);

                final Map<String, Object> node = new HashMap<>();
                node.put("from", message.getSenderUserId());
                node.put("messageType", message.getMessageType());
                node.put("localTimestamp", message.getLocalTimestamp());
                // The server replaces this placeholder with its own clock when it writes the node;
                // localTimestamp keeps the device's time.
                node.put("timestamp", ServerValue.TIMESTAMP);
                // Type 1 means a photo, whose photoMessage holds a local URI. The storage object
                // is named after the node key, so each message gets its own file. The node is
                // written only from the success listener, so if the upload fails this code writes
                // no node and the local row keeps delivered 0.
                if (message.getMessageType() == 1) {
                    FirebaseStorage.getInstance().getReference()
                            .child("group_chat_photos/" + messageRef.getKey() + ".jpg")
                            .putFile(Uri.parse(message.getPhotoMessage()))
                            .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(UploadTask.TaskSnapshot snapshot) {
                                    // The download URL takes the place of the local URI in the
                                    // node. The listener is registered without an executor, so it
                                    // runs on the main thread.
                                    node.put("messagePhoto", snapshot.getDownloadUrl().toString());
                                    messageRef.setValue(node);
                                }
                            });
                } else {
                    // Every type other than 1, type 2 included, is sent with its text.
                    node.put("messageText", message.getMessage());
                    messageRef.setValue(node);
                }
            }
        });
    }

    /**
     * Stores a page of messages read from the realtime database.
     */
    public void saveMessages(ArrayList<FirebaseGroupChatMessage> messages, final String groupId) {
        // The list is copied when the call is made, so later changes to the caller's list do not
        // change what the posted task inserts. The message objects themselves are shared, not
        // copied.
        final ArrayList<FirebaseGroupChatMessage> page = new ArrayList<>(messages);
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (FirebaseGroupChatMessage message : page) {
                    // These came from the server, so they are stored as delivered and keep their
                    // own node keys.
                    insert(message, groupId, message.getNodeKey(), true);
                }
            }
        });
    }

    /**
     * Stores a message another user sent in the group (its one caller, the group chat, passes
     * isPrivate false).
     */
    public void saveIncomingMessage(final FirebaseGroupChatMessage message, final String groupId, boolean isPrivate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                insert(message, groupId, message.getNodeKey(), true);
            }
        });
    }

    /**
     * Runs only on this thread, through the Runnables above. getTimestamp() gives the server time
     * when it is above 0, otherwise the local time: timestamp 0 with localTimestamp 1500 stores
     * 1500. The insert goes through the content resolver and blocks this thread until it returns.
     */
    private void insert(FirebaseGroupChatMessage message, String groupId, String nodeKey, boolean delivered) {
        ContentValues values = new ContentValues();
        values.put("message_group_id", groupId);
        values.put("message_text", message.getMessage());
        values.put("message_timestamp", message.getTimestamp());
        values.put("message_owner", message.getSenderUserId());
        values.put("message_node_key", nodeKey);
        values.put("message_photo", message.getPhotoMessage());
        // The flag is stored as 1 or 0 under the column name delievered_status, spelled as it
        // stands.
        values.put("delievered_status", delivered ? 1 : 0);
        values.put("message_type", message.getMessageType());
        AppGlobals.getInstance().context.getContentResolver().insert(ChatDbContract.MessagesTable.CONTENT_URI, values);
    }
}
