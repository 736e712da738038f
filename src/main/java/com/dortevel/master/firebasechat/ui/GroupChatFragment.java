/*
 * Shows one group's chat. It keeps stored messages in content-provider tables and mirrors the
 * group's Firebase Realtime Database node at "<primary app id>/chat/group_chats/<group
 * id>/messages". On each resume it loads the stored rows, then either looks up the newest remote
 * node or attaches a child listener that starts at the newest known key (lastKey). Scrolling near
 * the top loads pages of older nodes that end at oldestKey. Outgoing text and photo messages go to
 * the shared DbInteractionThread, and the current user's messages coming back from Firebase are
 * matched to unkeyed displayed copies by local timestamp. The hasMoreMessages and
 * skipNextChildAdded flags and the two listener fields are shared across these paths, and only
 * themes 1 and 2 build an adapter.
 */
package com.dortevel.master.firebasechat.ui;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import catalog.utils.Utility;
import catalog.widget.CustomProgress;

import com.app99.wizard.R;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.dortevel.master.common.BaseFragment;
import com.dortevel.master.common.FWConstants;
import com.dortevel.master.db.ChatDbContract.GroupsTable;
import com.dortevel.master.db.ChatDbContract.MessagesTable;
import com.dortevel.master.db.ChatDbContract.UsersTable;
import com.dortevel.master.firebasechat.DbInteractionThread;
import com.dortevel.master.firebasechat.adapter.ChatMessageAdapter;
import com.dortevel.master.firebasechat.adapter.ThemedChatMessageAdapter;
import com.dortevel.master.firebasechat.bean.FirebaseGroupChatMessage;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.AppUtils;
import com.dortevel.master.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by ChatRoomActivity, because onActivityCreated casts to it. The lifecycle drives
 * the sync: onCreate sets up identity and references, onCreateView builds the themed UI, onResume
 * reloads and starts listening, and onPause detaches the child listener.
 */
public class GroupChatFragment extends BaseFragment {

    private static final String TAG = "h";

    /**
     * Shared with the adapters and with GroupChatScrollListener, which reads the first visible
     * position from it to decide when to page.
     */
    private LinearLayoutManager layoutManager;
    private View rootView;
    /**
     * Read from the arguments with a default of 0. Only values 1 to 4 are handled: any other value
     * leaves rootView null in onCreateView before findViewById is called on it.
     */
    private int chatTheme;

    private EditText messageEditText;
    /**
     * Bound only for theme 4, and every later use is guarded by chatTheme == 4.
     */
    private FrameLayout sendIconContainer;

    private RecyclerView chatList;

    /**
     * groupName stays null when GroupsTable has no row for groupId, and the action bar title is
     * then set to null.
     */
    private String groupId, userName, userPhone, userEmail, groupName;
    /**
     * hasMoreMessages gates the scroll-triggered page load: it is cleared when a load starts and
     * set again when a page adds messages. skipNextChildAdded is a one-shot flag, consumed by the
     * next onChildAdded event that comes from another sender or has type 2.
     */
    private boolean hasMoreMessages = false, isPaused = false, skipNextChildAdded = false;

    private ArrayList<FirebaseGroupChatMessage> pendingMessages;// sync with database
    private ArrayList<FirebaseGroupChatMessage> messages;// display in view

    private TextView imageUploadIcon, sendMessageIcon;
    private DatabaseReference messagesRef;
    private StorageReference photosRef;
    private FirebaseDatabase database;
    private CustomProgress progressBar;
    private FrameLayout progressBarLayout;
    private ChatMessageAdapter chatAdapter;
    private ThemedChatMessageAdapter themedChatAdapter;
    /**
     * lastKey is the newest node key known locally and the inclusive start of the child listener;
     * an empty string means none is known. oldestKey is the inclusive upper bound for the next
     * page and is cleared in onPause.
     */
    private String lastKey, oldestKey;

    private ImageView retryButton;
    /**
     * At most one child listener is held at a time; null means the next listenForNewMessages
     * builds a fresh one.
     */
    private ChildEventListener childListener;
    /**
     * Shared by the newest-node lookup and the page load. Each builds its own listener only when
     * this field is null, so both clear it after use.
     */
    private ValueEventListener paginationListener;
    private FirebaseStorage storage;
    /**
     * Parsed once here from preferences, so a user id that is not a number makes parseInt throw in
     * onCreate.
     */
    private int currentUserId;
    private AppCompatDialog imageSourceDialog;

    /**
     * Set by capturePhoto before the camera is launched and read by onActivityResult for request
     * code 1, so the result handler depends on this field surviving until the camera returns.
     */
    private File photoFile;
    private Uri photoUri;
    private RelativeLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppGlobals.getInstance().currentFragment = this;

        // Getting the data for this screen
        Bundle args = getArguments();
        // The arguments bundle is required; if it is missing, getString throws on the null
        // reference.
        this.groupId = args.getString("group_id");
        this.chatTheme = args.getInt("chat_screen_theme", 0);

        currentUserId = Integer.parseInt(AppGlobals.getInstance().preferences.getUserId());
        userName = AppGlobals.getInstance().preferences.getUserName();
        userPhone = AppGlobals.getInstance().preferences.getUserPhone();
        userEmail = AppGlobals.getInstance().preferences.getUserEmail();

        /**
         * Set up the database and storage references for the group
         */
        database = FirebaseDatabase.getInstance();
        storage = FirebaseStorage.getInstance();
        // Every query in this fragment (listener, newest-node lookup and pages) is built from this
        // one reference, so the path is the single place that ties the fragment to the group.
        messagesRef = database.getReference()
                .child(AppGlobals.getInstance().preferences.getPrimaryAppId() + "/chat/group_chats/" + groupId + "/messages");

        photosRef = storage.getReference()
                .child("group_chat_photos");

        // The same list object is handed to whichever adapter setupChatView creates. The code
        // below reads messages to find the last sender and to check for duplicates.
        messages = new ArrayList<>();

        Cursor mc = null;
        try {
            // Only the first matching row is used. Any exception is logged and leaves groupName
            // null, and the cursor is always closed in finally.
            mc = getActivity().getContentResolver().query(GroupsTable.CONTENT_URI,
                    new String[]{"group_name"},
                    "group_id = ? ",
                    new String[]{groupId},
                    null);

            if (mc != null) {
                if (mc.moveToFirst()) {
                    groupName = mc.getString(0);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mc != null) mc.close();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Throws ClassCastException if the hosting activity is anything other than
        // ChatRoomActivity.
        ChatRoomActivity parentActivity = (ChatRoomActivity) getActivity();
        parentActivity.getSupportActionBar().setTitle(groupName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppGlobals.getInstance().currentFragment = this;
        AppGlobals.getInstance().firebaseAnalytics.setCurrentScreen(getActivity(),
                "Android: Group Chat Screen",
                "Android: Group Chat Screen");

        // Themes 1 to 3 inflate the same layout. Only theme 4 uses the other layout and binds the
        // round send-icon container.
        switch (chatTheme) {
            case 1:
                rootView = inflater.inflate(R.layout.firebase_chat_fragment_2, container, false);
                break;
            case 2:
                rootView = inflater.inflate(R.layout.firebase_chat_fragment_2, container, false);
                break;
            case 3:
                rootView = inflater.inflate(R.layout.firebase_chat_fragment_2, container, false);
                break;
            case 4:
                rootView = inflater.inflate(R.layout.firebase_chat_fragment_1, container, false);
                sendIconContainer = (FrameLayout) rootView.findViewById(R.id.send_icon_container);
                break;
        }

        progressBar = (CustomProgress) rootView.findViewById(R.id.pagination_progress_bar);
        progressBarLayout = (FrameLayout) rootView.findViewById(R.id.pagination_progress_bar_layout);
        retryButton = (ImageView) rootView.findViewById(R.id.pagination_progress_bar_retry);

        // Retry shows the spinner, hides the button and checks the network again after one second.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);

                // The Handler is created on the thread running onCreateView, so the delayed check
                // also runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            loadMoreMessages();
                            // Cleared right after the load starts, so scrolling cannot start a
                            // second page; the page listener sets it true again only if the page
                            // adds messages.
                            hasMoreMessages = false;
                        } else {
                            progressBar.setVisibility(View.GONE);
                            retryButton.setVisibility(View.VISIBLE);
                            Toast toast = Toast.makeText(AppGlobals.getInstance().context,
                                    "Internet is Not Available", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }, 1000);
            }
        });

        // Generating the Chat instances View components
        this.container = (RelativeLayout) rootView.findViewById(R.id.container);
        this.imageUploadIcon = (TextView) rootView.findViewById(R.id.image_upload_icon);
        this.sendMessageIcon = (TextView) rootView.findViewById(R.id.send_message_icon);
        // The send icon starts disabled and is enabled only by the text watcher once the input
        // holds non-blank text.
        this.sendMessageIcon.setEnabled(false);


        this.messageEditText = (EditText) rootView.findViewById(R.id.write_message_edittext);

        this.chatList = (RecyclerView) rootView.findViewById(R.id.chat_list);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        chatList.setLayoutManager(layoutManager);
        chatList.addOnScrollListener(new GroupChatScrollListener());

        // Keeps the newest message in view when the list gets shorter, for example when the soft
        // keyboard opens.
        chatList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only a shrinking bottom edge triggers the scroll: a bottom that goes from 1800
                // to 1100 scrolls, while growing from 1100 back to 1800 does not.
                if (bottom < oldBottom) {
                    if((messages.size()) > 0){
                        // Scrolls to the adapter's last position instead of using messages.size(),
                        // so it follows what the adapter actually shows.
                        chatList.scrollToPosition((chatList.getAdapter().getItemCount() - 1));
                    }
                }
            }
        });

        // progress bar for pagination
        this.imageUploadIcon.setTypeface(Utility.getFont(getActivity()));
        this.sendMessageIcon.setTypeface(Utility.getFont(getActivity()));
        progressBar.setBarColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));
        this.imageUploadIcon.setTextColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));

        setupChatView();
        return rootView;
    }

    private void setupChatView() {
        // Chooses the background, icon glyphs and colors for each theme. Only themes 1 and 2
        // create and attach an adapter, and every later switch on chatTheme acts only for those
        // two.
        switch (chatTheme) {
            case 1:
                container.setBackground(new ColorDrawable(Color.WHITE));
                this.imageUploadIcon.setText("\ue090");
                this.sendMessageIcon.setText("\ueac5");

                this.imageUploadIcon.setTextColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));
                this.sendMessageIcon.setTextColor(Color.LTGRAY);

                // Both adapters are given the same messages list, layoutManager and groupId.
                chatAdapter = new ChatMessageAdapter(getActivity(), chatList, messages, layoutManager, groupId);
                chatList.setAdapter(chatAdapter);
                break;
            case 2:
                container.setBackground(new ColorDrawable(AppUtils.parseColor("#ededed")));
                this.imageUploadIcon.setText("\ue090");
                this.sendMessageIcon.setText("\ue60c");

                this.imageUploadIcon.setTextColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor()));
                this.sendMessageIcon.setTextColor(Color.LTGRAY);

                themedChatAdapter = new ThemedChatMessageAdapter(getActivity(), chatList, messages, layoutManager, groupId);
                chatList.setAdapter(themedChatAdapter);
                break;
            // Themes 3 and 4 attach no adapter here.
            case 3:
                container.setBackground(new ColorDrawable(AppUtils.parseColor("#f6f6f6")));
                this.imageUploadIcon.setText("\ueac4");
                this.sendMessageIcon.setText("\ue60c");

                this.imageUploadIcon.setTextColor(AppUtils.parseColor("#b7b7b7"));
                this.sendMessageIcon.setTextColor(Color.LTGRAY);
                break;
            case 4:
                container.setBackground(new ColorDrawable(AppUtils.parseColor("#f6f6f6")));
                this.imageUploadIcon.setText("\ueac4");
                this.sendMessageIcon.setText("\ueac3");

                this.imageUploadIcon.setTextColor(AppUtils.parseColor("#b7b7b7"));
                this.sendMessageIcon.setTextColor(Color.WHITE);
                this.sendIconContainer.setBackground(Utils.createRoundBackground(Color.LTGRAY));
                break;
        }

        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty: "  " keeps send disabled,
                // while " hi " enables it.
                if (s.toString().trim().length() > 0) {
                    sendMessageIcon.setEnabled(true);
                    // Theme 4 shows its enabled or disabled state by recoloring the round
                    // container behind the icon; the other themes recolor the glyph itself.
                    if (chatTheme == 4) {
                        sendIconContainer.setBackground(Utils.createRoundBackground(AppUtils.parseColor(AppGlobals.getInstance().preferences.getPrimaryToolbarColor())));
                    } else {
                        sendMessageIcon.setTextColor(AppUtils.parseColor(AppGlobals.getInstance().preferences.getBackgroundColor()));
                    }
                } else {
                    sendMessageIcon.setEnabled(false);
                    if (chatTheme == 4) {
                        sendIconContainer.setBackground(Utils.createRoundBackground(Color.LTGRAY));
                    } else {
                        sendMessageIcon.setTextColor(Color.LTGRAY);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        sendMessageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the outgoing text message from the trimmed input with the current user as
                // sender, no photo, timestamp 0 and delivered false.
                FirebaseGroupChatMessage message = new
                        FirebaseGroupChatMessage(messageEditText.getText().toString().trim(),
                        currentUserId, null, 0, false);

                // This local time is the value onChildAdded later compares with the displayed
                // message's getTimestamp() when the Firebase copy arrives. For example, a message
                // sent at 5000 ms is matched to an incoming node whose localTimestamp is 5000.
                message.setLocalTimestamp(System.currentTimeMillis());
                message.setMessageType(0);

                // The message is shown at once in themes 1 and 2, before it is saved.
                switch (chatTheme) {
                    case 1:
                        chatAdapter.addMessage(message);
                        break;
                    case 2:
                        themedChatAdapter.addMessage(message);
                        break;
                }

                // save the message in the database
                if (AppGlobals.getInstance().dbInteractionThread == null) {
                    AppGlobals.getInstance().dbInteractionThread = new DbInteractionThread();
                }
                AppGlobals.getInstance().dbInteractionThread.saveMessage(message, groupId);
                // Clearing the input fires the text watcher, which disables send again.
                messageEditText.setText("");
            }
        });

        imageUploadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageSourceDialog();
            }
        });
    }

    /**
     * Offers camera or gallery. The dialog is kept in imageSourceDialog so the click listeners can
     * dismiss it after starting the chosen flow.
     */
    private void showImageSourceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.profile_image_selector, null);
        builder.setView(view);

        LinearLayout camLayout = (LinearLayout) view.findViewById(R.id.cam_layout);
        LinearLayout galleryLayout = (LinearLayout) view.findViewById(R.id.gal_layout);
        camLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capturePhoto();
                imageSourceDialog.dismiss();
            }
        });
        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImageFromGallery();
                imageSourceDialog.dismiss();
            }
        });

        imageSourceDialog = builder.create();
        imageSourceDialog.show();
    }

    /**
     * Launches a gallery pick that returns through onActivityResult with request code 2.
     */
    public void pickImageFromGallery() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        PackageManager pm = getActivity().getPackageManager();
        List<ResolveInfo> galleryApps = pm.queryIntentActivities(galleryIntent, 0);

        Intent openInGallery = new Intent(galleryIntent);
        String packageName = null;

        // The intent ends up aimed at the last gallery activity the package manager returns; with
        // none, it stays the plain pick intent.
        for (ResolveInfo app : galleryApps) {
            packageName = app.activityInfo.packageName;
            openInGallery = new Intent(galleryIntent);
            openInGallery.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
        }

        // packageName is null when no gallery activity was found, which leaves the intent without
        // a package restriction.
        openInGallery.setPackage(packageName);
        // setType also clears the data URI copied from galleryIntent, so the intent is matched by
        // ACTION_PICK and the image MIME type.
        openInGallery.setType("image/*");

        // Without storage permission, the permission is requested with code 4 and nothing is
        // launched. The picker only opens on a call made after the permission has been granted.
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 4);
        } else {
            // Sets the one-shot skip when messages is null, or when it is non-empty and its last
            // entry is from someone else; an empty list leaves the flag unchanged.
            if (messages == null || (messages.size() > 0
                    && messages.get(messages.size() - 1).getSenderUserId() != Integer.parseInt(AppGlobals.getInstance().preferences.getUserId()))) {
                skipNextChildAdded = true;
            }

            // Request code 2 is the value the default branch of onActivityResult accepts.
            startActivityForResult(Intent.createChooser(openInGallery, "Complete action using"), 2);
        }
    }

    /**
     * Starts a camera capture into a new file under external storage. It asks for only one missing
     * permission per call: storage first (code 2), and the camera (code 3) only once storage is
     * already granted.
     */
    public void capturePhoto() {
        Intent intentCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            boolean canWriteOnExternalStorage = false,
                    cameraFeature = false;

            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            } else {
                canWriteOnExternalStorage = true;
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 3);
                } else {
                    cameraFeature = true;
                }
            }

            // Both flags are true only when both permissions were already granted before this
            // call.
            if (canWriteOnExternalStorage && cameraFeature) {
                // Photos are stored under "<external storage>/<package
                // name>/chat/media/PrivateChatMedia/", and the directory is created on first use.
                File mediaDir = new File(Environment.getExternalStorageDirectory() + "/"
                        + AppGlobals.getInstance().appContext.getPackageName()
                        + "/chat/media/PrivateChatMedia/");

                if (!mediaDir.exists())
                    mediaDir.mkdirs();

                // Same skip rule as in pickImageFromGallery, applied just before the camera is
                // launched.
                if (messages == null || (messages.size() > 0
                        && messages.get(messages.size() - 1).getSenderUserId() != Integer.parseInt(AppGlobals.getInstance().preferences.getUserId()))) {
                    skipNextChildAdded = true;
                }

                // The file is named after the current millisecond, for example 12345.jpg.
                photoFile = new File(mediaDir + "/" + System.currentTimeMillis() + ".jpg");
                photoUri = Utils.getUriForFile(getActivity(), photoFile);

                // EXTRA_OUTPUT makes the camera write into photoFile itself, which is why request
                // code 1 checks only that file and not the returned Intent.
                intentCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                startActivityForResult(intentCapture, 1);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting lastKey makes each resume rebuild it from stored rows; if none has a key,
        // fetchLastNodeFromFirebase does a fresh remote lookup.
        lastKey = "";
        loadLastMessagesFromDatabase();
    }

    /**
     * Loads this group's stored messages into the adapter, records lastKey and oldestKey from
     * them, and then chooses between the newest-node lookup and listening for new children. Every
     * failure is logged by the outer catch, and the cursor is closed in finally.
     */
    private void loadLastMessagesFromDatabase() {
        Log.e(TAG, "addLastMessageFromDatabase is called");
        Cursor mc = null;
        try {
            // Rows are sorted by message_timestamp, so the loop below runs from oldest to newest.
            // Column indexes refer to positions in FWConstants.GROUP_MESSAGE_COLUMNS.
            mc = getActivity().getContentResolver().query(MessagesTable.CONTENT_URI,
                    FWConstants.GROUP_MESSAGE_COLUMNS,
                    "message_group_id = ?",
                    new String[]{groupId},
                    "message_timestamp");

            if (mc != null) {
                if (mc.moveToFirst()) {
                    // pendingMessages is replaced only when at least one row exists; otherwise the
                    // previous list is left as it was.
                    pendingMessages = new ArrayList<>();
                    String nodeKey = null;
                    boolean deliveredState = false;
                    boolean isFirst = true;
                    do {
                        int id = mc.getInt(0);
                        String messageText = mc.getString(3);
                        int senderUserId = mc.getInt(5);
                        long localTimestamp = mc.getLong(4);
                        String messagePhoto = mc.getString(7);
                        nodeKey = mc.getString(6);
                        deliveredState = mc.getInt(8) == 1 ? true : false;
                        int messageType = mc.getInt(9);

                        // A row that already has a Firebase node key counts as delivered, and its
                        // stored delievered_status is rewritten as 1 through an update keyed by
                        // that node key.
                        if (nodeKey != null && !nodeKey.isEmpty()) {
                            deliveredState = true;

                            ContentValues values = new ContentValues();
                            values.put("delievered_status", deliveredState ? 1 : 0);

                            getActivity().getContentResolver().update(MessagesTable.CONTENT_URI,
                                    values,
                                    "message_node_key = ?",
                                    new String[]{nodeKey});
                        }

                        FirebaseGroupChatMessage message =
                                new FirebaseGroupChatMessage
                                        (messageText, senderUserId, messagePhoto, localTimestamp, deliveredState);
                        message.setMessageType(messageType);
                        message.setNodeKey(nodeKey);
                        pendingMessages.add(message);

                        // oldestKey becomes the first row whose key is non-null in timestamp
                        // order, even if that key is empty.
                        if (isFirst && nodeKey != null) {
                            isFirst = false;
                            oldestKey = nodeKey;
                        }

                        // lastKey ends up as the last non-empty key, so rows added after it that
                        // have no key yet do not move it.
                        if (nodeKey != null && !nodeKey.isEmpty()) {
                            lastKey = nodeKey;
                        }

                        // Cancels any notification posted under this row's id. A failure is only
                        // logged and does not stop the loop.
                        try {
                            NotificationManagerCompat.from(getActivity().getApplicationContext())
                                    .cancel(id);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } while (mc.moveToNext());

                    // This block runs only when the newest stored message is not from sender id 1.
                    // It then counts delivered rows of this group whose owner is not 1.
                    if (pendingMessages.get(pendingMessages.size() - 1).getSenderUserId() != 1) {
                        mc.close();
                        mc = getActivity().getContentResolver().query(MessagesTable.CONTENT_URI,
                                new String[]{"id"},
                                "delievered_status = ? AND message_group_id = ? AND message_owner != 1",
                                new String[]{"1", groupId},
                                null);
                        if (mc != null) {
                            // Only a count of exactly 30 triggers the trim below and turns paging
                            // on; any other count leaves pendingMessages and hasMoreMessages
                            // unchanged.
                            if (mc.getCount() == 30) {
                                int count = 0;
                                // Looks at the front entry at most twice and removes it each time
                                // its sender is 1. For example, with senders [1, 1, 5] both 1s go;
                                // with [5, 1] nothing is removed.
                                while (pendingMessages.size() > 0 && count < 2) {
                                    if (pendingMessages.get(0).getSenderUserId() == 1) {
                                        pendingMessages.remove(0);
                                    }
                                    count++;
                                }
                                hasMoreMessages = true;
                            }
                        }
                    }

                    Log.e(TAG, "Last key from Database: " + lastKey);

                    // Only themes 1 and 2 receive the loaded list.
                    if (pendingMessages != null && pendingMessages.size() > 0) {
                        switch (chatTheme) {
                            case 1:
                                chatAdapter.setMessages(pendingMessages);
                                break;
                            case 2:
                                themedChatAdapter.setMessages(pendingMessages);
                                break;
                        }
                    }

                    // The last entry of messages decides what happens next. If messages is still
                    // empty at this point, get(-1) throws and the outer catch logs it, so neither
                    // the lookup nor the listener starts.
                    if (messages.get(messages.size() - 1).getSenderUserId() == 1) {
                        // With a non-empty lastKey this only attaches the child listener; with an
                        // empty lastKey it runs the newest-node lookup.
                        fetchLastNodeFromFirebase();
                    } else {
                        hasMoreMessages = true;
                        listenForNewMessages();
                    }

                } else {
                    // With no stored rows, lastKey is still empty from onResume, so the remote
                    // lookup runs.
                    fetchLastNodeFromFirebase();
                }
            } else {
                fetchLastNodeFromFirebase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mc != null) {
                mc.close();
            }
        }
    }

    /**
     * Finds the newest remote node when no key is known locally, then starts listening from it.
     * When lastKey is already set, it goes straight to listenForNewMessages.
     */
    private void fetchLastNodeFromFirebase() {
        Log.e(TAG, "getLastNodeFromFirebaseBackend is called");
        // Orders by key and keeps only the last child, which is the newest node under the messages
        // reference.
        final Query lastMessageQuery = this.messagesRef.orderByKey().limitToLast(1);

        // A new listener is built only when lastKey is empty and no other listener is pending.
        // Otherwise the current paginationListener is reused as it stands.
        if (lastKey != null
                && lastKey.isEmpty()
                && paginationListener == null) {
            paginationListener = new ValueEventListener() {

                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Log.e("CHAT", "No of messages: " + dataSnapshot.getChildrenCount());
                    progressBarLayout.setVisibility(View.GONE);
                    // lastKey is checked again when the callback fires, so if another path has set
                    // it by then, no page is loaded.
                    if (lastKey.isEmpty() && dataSnapshot.getChildrenCount() > 0) {
                        // The loop stops after the single child: its key becomes both oldestKey
                        // and lastKey, so the first page ends at the newest node.
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            oldestKey = postSnapshot.getKey();
                            lastKey = postSnapshot.getKey();

                            hasMoreMessages = true;

                            // The lookup listener is removed and cleared before loadMoreMessages
                            // runs, so that call finds the field null and builds its own page
                            // listener.
                            if (paginationListener != null) {
                                lastMessageQuery.removeEventListener(paginationListener);
                            }

                            paginationListener = null;

                            loadMoreMessages();
                            break;
                        }
                        Log.e("FIRST KEY", lastKey);
                    }

                    // Listening always starts, whether or not a node was found. With no nodes,
                    // lastKey stays empty and the listener is attached to the whole messages
                    // reference.
                    listenForNewMessages();
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e(TAG, " database error .... !!");
                }

            };
        }

        if (lastKey != null && !lastKey.isEmpty()) {
            listenForNewMessages();
        } else {
            // A single-value event: Firebase delivers one snapshot and then drops the
            // registration.
            lastMessageQuery.addListenerForSingleValueEvent(paginationListener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri imageUri = null;
        try {
            switch (requestCode) {
                case 1:
                    // The camera result code is not read here: whether photoFile exists decides
                    // success. A null photoFile throws, and the catch reports it as a failure.
                    if (photoFile.exists()) {
                        // images above 2 MB are compressed
                        if (photoFile.length() > 2097152L) {
                            // For example, a 3,000,000-byte capture is over 2,097,152 bytes, so it
                            // is replaced by the compressed file and the original capture is
                            // deleted.
                            File compressedImage = Utils.compressImage(photoFile);
                            imageUri = Uri.fromFile(compressedImage);
                            photoFile.delete();
                        } else {
                            imageUri = Uri.fromFile(photoFile);
                        }
                    } else {
                        photoFile = null;
                        Toast.makeText(getActivity(), "Failed To Get Image", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    // Gallery results are accepted only for request code 2 with RESULT_OK and a
                    // non-null Intent.
                    if (requestCode == 2 && resultCode == getActivity().RESULT_OK
                            && data != null) {

                        imageUri = data.getData();
                        imageUri = Uri.fromFile(new File(Utils.getPathFromUri(getActivity(), imageUri)));

                        Log.e(TAG, imageUri.toString() + "to be send !!!!");
                        File file = new File(Utils.getPathFromUri(getActivity(), imageUri));
                        if (file.exists()) {
                            // Large gallery images are compressed too, but the user's original
                            // file is not deleted, unlike the camera capture.
                            if (file.length() > 2097152L) {
                                File compressedImage = Utils.compressImage(file);
                                imageUri = Uri.fromFile(compressedImage);
                            }
                        } else {
                            imageUri = null;
                        }
                    } else {
                        Toast.makeText(getActivity(), "Failed To Get Image", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception only shows a toast; imageUri keeps whatever value it had reached
            // before the exception.
            Toast.makeText(getActivity(), "Failed To Get Image", Toast.LENGTH_LONG).show();
        }


        // A null imageUri at this point shows the failure toast.
        if (imageUri != null) {
            // create the photo message and save it in the database
            if (AppGlobals.getInstance().dbInteractionThread == null) {
                AppGlobals.getInstance().dbInteractionThread = new DbInteractionThread();
            }

            // A photo message has no text, the current user as sender, the image URI string as its
            // photo, and type 1.
            FirebaseGroupChatMessage message = new
                    FirebaseGroupChatMessage(null, Integer.parseInt(AppGlobals.getInstance().preferences.getUserId()), imageUri.toString(), 0, false);

            message.setLocalTimestamp(System.currentTimeMillis());
            message.setMessageType(1);

            Log.e(TAG, "save message in db ");
            // The photo message is only saved, not added to an adapter here, unlike text messages.
            AppGlobals.getInstance().dbInteractionThread.saveMessage(message, groupId);
        } else {
            Toast.makeText(getActivity(), "Failed To Get Image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Attaches childListener so that each new remote message is either matched to the current
     * user's unkeyed local copy or stored and shown as an incoming message.
     */
    private void listenForNewMessages() {
        Log.e(TAG, "getMessagesAfterSavedNodeIfAvailable is called");
        Query lastMessageQuery = null;

        // startAt is inclusive, so the node at lastKey is delivered again. For messages from
        // others, the stored-key lookup in onChildAdded keeps it from being added twice.
        if (lastKey != null && !lastKey.isEmpty()) {
            lastMessageQuery = messagesRef.orderByKey().startAt(lastKey);
        }

        // An existing listener is reused; only a null field (at first use, or after onPause)
        // builds a new one.
        if (childListener == null) {
            childListener = new ChildEventListener() {

                @Override
                public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                    FirebaseGroupChatMessage message = new FirebaseGroupChatMessage();
                    // Firebase returns integral numbers as Long, so "from", "messageType" and
                    // "timestamp" must be stored as integers; a missing value makes these casts or
                    // their unboxing throw.
                    message.setSenderUserId((Long) dataSnapshot.child("from").getValue());

                    try {
                        // A missing or non-integer localTimestamp falls back to 0 instead of
                        // failing the event.
                        message.setLocalTimestamp((Long) dataSnapshot.child("localTimestamp").getValue());
                    } catch (Exception e) {
                        message.setLocalTimestamp(0);
                    }

                    message.setMessageType((Long) dataSnapshot.child("messageType").getValue());
                    parseMessageContent(message, message.getMessageType(), dataSnapshot);

                    message.setTimestamp((Long) dataSnapshot.child("timestamp").getValue());
                    message.setNodeKey(dataSnapshot.getKey());
                    message.setDeliveredStatus(true);

                    // save message in local db
                    if (message.getMessageType() > -1) {
                        // The current user's own text and photo messages are treated as echoes of
                        // messages already displayed, not as new ones.
                        if (message.getSenderUserId() == currentUserId && message.getMessageType() != 2) {
                            int indexOfExistingMessage = -1;
                            // Searches newest-first for a displayed message that has no key (null
                            // or empty), has getDate() of -1, and has a timestamp equal to the
                            // incoming localTimestamp. Only the first match is updated.
                            for (int i = messages.size() - 1; i > -1; i--) {
                                if (((messages.get(i).getNodeKey() == null
                                        && messages.get(i).getDate() == -1)
                                        || (messages.get(i).getNodeKey() != null
                                        && messages.get(i).getNodeKey().isEmpty() &&
                                        messages.get(i).getDate() == -1))
                                        && messages.get(i).getTimestamp() == message.getLocalTimestamp()) {

                                    indexOfExistingMessage = i;
                                    // The server timestamp, node key and delivered flag replace
                                    // the unsent state in the displayed item.
                                    messages.get(i).setTimestamp(message.getTimestamp());
                                    messages.get(i).setNodeKey(dataSnapshot.getKey());
                                    messages.get(i).setDeliveredStatus(true);
                                    break;
                                }
                            }

                            if (indexOfExistingMessage > -1) {
                                // update the database
                                ContentValues messageContentValues = new ContentValues();
                                messageContentValues.put("message_node_key", message.getNodeKey());
                                messageContentValues.put("delievered_status",
                                        message.isDeliveredStatus());

                                messageContentValues.put("message_timestamp", message.getTimestamp());

                                // The update targets rows whose message_node_key already equals
                                // the new key.
                                getActivity().getContentResolver().update(MessagesTable.CONTENT_URI,
                                        messageContentValues,
                                        "message_node_key = ?",
                                        new String[]{message.getNodeKey()});

                                switch (chatTheme) {
                                    case 1:
                                        chatAdapter.updateMessage(message);
                                        break;
                                    case 2:
                                        themedChatAdapter.updateMessage(message);
                                        break;
                                }
                            }
                        } else {
                            // Drops this one event and clears the flag, so only the first
                            // qualifying child after a photo pick or capture is skipped.
                            if (skipNextChildAdded) {
                                skipNextChildAdded = false;
                            } else {
                                // Skipped only when the text equals "added You" (ignoring case)
                                // and the type is 2; every other combination continues.
                                if (!message.getMessage().equalsIgnoreCase("added You")
                                        || message.getMessageType() != 2) {
                                    Cursor mc = null;
                                    try {
                                        mc = getActivity().getContentResolver().query(MessagesTable.CONTENT_URI,
                                                new String[]{"message_node_key"},
                                                "message_node_key = ?",
                                                new String[]{message.getNodeKey()},
                                                null);
                                        // Stored and shown only when no stored row has this node
                                        // key yet, which also filters out replays of nodes already
                                        // saved.
                                        if (mc == null || !mc.moveToFirst()) {
                                            if (AppGlobals.getInstance().dbInteractionThread == null) {
                                                AppGlobals.getInstance().dbInteractionThread = new DbInteractionThread();
                                            }
                                            // Stored with false as the last argument; the message
                                            // is then shown in themes 1 and 2.
                                            AppGlobals.getInstance().dbInteractionThread.saveIncomingMessage(message, groupId, false);

                                            switch (chatTheme) {
                                                case 1:
                                                    chatAdapter.addMessage(message);
                                                    break;
                                                case 2:
                                                    themedChatAdapter.addMessage(message);
                                                    break;
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (mc != null) {
                                            mc.close();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                }

                @Override
                public void onChildRemoved(DataSnapshot dataSnapshot) {
                }

                @Override
                public void onChildMoved(DataSnapshot dataSnapshot, String s) {

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.e(TAG, databaseError.getMessage());
                }
            };
        }

        if (lastMessageQuery != null) {
            lastMessageQuery.addChildEventListener(childListener);
        } else {
            // Without a known key, Firebase replays every existing child of the messages node to
            // onChildAdded, each filtered by the stored-key lookup.
            messagesRef.addChildEventListener(childListener);
        }
    }

    @Override
    public void onPause() {
        // Clears oldestKey so paging starts again from stored rows after the next resume, detaches
        // the child listener, and pauses the active adapter.
        super.onPause();
        isPaused = true;
        oldestKey = "";
        removeChildListener();
        switch (chatTheme) {
            case 1:
                this.chatAdapter.pause();
                break;
            case 2:
                this.themedChatAdapter.pause();
                break;
        }
    }

    /**
     * Calls removeEventListener on messagesRef and clears the field, so the next
     * listenForNewMessages builds and registers a new listener.
     */
    private void removeChildListener() {
        if (childListener != null) {
            messagesRef.removeEventListener(childListener);
            childListener = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isPaused = true;
    }

    /**
     * Loads the page of up to 15 nodes that ends at oldestKey (inclusive). It drops the node that
     * repeats the saved one, prepends the rest through the adapter, and saves them to storage
     * while fewer than 30 messages are shown.
     */
    private void loadMoreMessages() {
        Log.e(TAG, "loadMore is called");

        pendingMessages = null;
        pendingMessages = new ArrayList<>();

        // With no oldestKey, nothing is fetched and only the progress layout is hidden.
        if (oldestKey != null && !oldestKey.isEmpty()) {
            Log.e(TAG, "pagination key :" + oldestKey);
            final Query query = messagesRef
                    .orderByKey()
                    .endAt(oldestKey)
                    .limitToLast(15);

            if (query != null) {
                // An existing paginationListener is reused instead of building one for this query.
                if (paginationListener == null) {
                    paginationListener = new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.e("CHAT", "No of messages in pagination: " + dataSnapshot.getChildrenCount());
                            progressBarLayout.setVisibility(View.GONE);

                            // An empty page leaves hasMoreMessages as the caller set it, which is
                            // false after a scroll or retry, so paging stops.
                            if (dataSnapshot.getChildrenCount() > 0) {

                                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    FirebaseGroupChatMessage message = new FirebaseGroupChatMessage();
                                    message.setMessageType((Long) postSnapshot.child("messageType").getValue());

                                    parseMessageContent(message, message.getMessageType(), postSnapshot);

                                    // A message of type -1 or with empty text is skipped and
                                    // clears hasMoreMessages. The flag is set true again below if
                                    // the page still adds any message.
                                    if (message.getMessageType() == -1 || message.getMessage().isEmpty()) {
                                        hasMoreMessages = false;
                                    } else {
                                        message.setSenderUserId((Long) postSnapshot.child("from").getValue());

                                        try {
                                            message.setLocalTimestamp((Long) postSnapshot.child("localTimestamp").getValue());
                                        } catch (Exception e) {
                                            message.setLocalTimestamp(0);
                                        }

                                        message.setTimestamp((Long) postSnapshot.child("timestamp").getValue());
                                        message.setNodeKey(postSnapshot.getKey());
                                        message.setDeliveredStatus(true);

                                        message.setNodeKey(postSnapshot.getKey());

                                        // Picks which displayed position to compare against: 3
                                        // when entry 2 has getDate() above 1, otherwise 2 when
                                        // entry 1 has getDate() above 0 or sender 1, otherwise 1.
                                        // For example, with 20 messages whose entries 1 and 2 have
                                        // getDate() 0 and sender 5, the index stays 1.
                                        int currentSavedNodeIndex = 1;
                                        if (messages.size() > 1) {
                                            if (messages.size() > 2 && messages.get(2).getDate() > 1) {
                                                currentSavedNodeIndex = 3;
                                            } else if (messages.get(1).getDate() > 0 || messages.get(1).getSenderUserId() == 1) {
                                                currentSavedNodeIndex = 2;
                                            }
                                        }

                                        // A page node is kept unless its key equals the key at
                                        // that position. Since endAt is inclusive, this is how the
                                        // repeated boundary node is dropped.
                                        if (messages != null
                                                && messages.size() > currentSavedNodeIndex
                                                && !message.getNodeKey().equals(messages.get(currentSavedNodeIndex).getNodeKey())) {

                                            Log.e(TAG, "adding child in pagination  !!!!!!!! key " + message.getNodeKey());
                                            pendingMessages.add(message);
                                        } else if (messages != null && messages.size() == currentSavedNodeIndex) {
                                            pendingMessages.add(message);
                                        }
                                    }
                                }

                                if (pendingMessages.size() > 0) {
                                    // Children arrive in ascending key order, so entry 0 is the
                                    // oldest in the page and becomes the next inclusive endAt
                                    // bound.
                                    oldestKey = pendingMessages.get(0).getNodeKey();
                                    if (AppGlobals.getInstance().dbInteractionThread == null) {
                                        AppGlobals.getInstance().dbInteractionThread = new DbInteractionThread();
                                    }
                                    // Pages fetched once 30 or more messages are displayed are
                                    // only shown, not saved.
                                    if (messages.size() < 30) {
                                        AppGlobals.getInstance().dbInteractionThread.saveMessages(pendingMessages, groupId);
                                    }

                                    switch (chatTheme) {
                                        case 1:
                                            chatAdapter.addOlderMessages(pendingMessages);
                                            break;
                                        case 2:
                                            themedChatAdapter.addOlderMessages(pendingMessages);
                                            break;
                                    }

                                    hasMoreMessages = true;
                                }
                                // Removed only after a non-empty page.
                                query.removeEventListener(paginationListener);
                                // Cleared so that a later newest-node lookup builds its own
                                // listener instead of re-adding this page listener.
                                paginationListener = null;
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Log.e("Firebase Pagination", "Cancelled");
                        }
                    };
                }

                query.addListenerForSingleValueEvent(paginationListener);
            }
        } else {
            // Hides the progress layout without changing hasMoreMessages.
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the message text (and photo) from a snapshot by type: 0 reads messageText, 1 uses the
     * "Photo" label plus messagePhoto, and 2 builds an added-or-left notice from stored group and
     * user names. For join or exit events about the current user, it sets type -1 and an empty
     * text, so callers skip them. Any other type leaves the message untouched.
     */
    private void parseMessageContent(FirebaseGroupChatMessage message, long messageType, DataSnapshot dataSnapshot) {
        switch ((int) messageType) {
            case 0: // text
                message.setMessage((String) dataSnapshot.child("messageText").getValue());
                break;
            case 1: // photo
                message.setMessage("Photo");
                message.setPhotoMessage((String) dataSnapshot.child("messagePhoto").getValue());
                break;
            case 2: // member added or left
                // messageInfo/type 0 means a member was added (uid under "added"); any other value
                // means a member left (uid under "exit").
                long messageInfoType = (Long) dataSnapshot.child("messageInfo").child("type").getValue();
                String memberName = "", groupAdminName = "";

                long memberUid;
                if (messageInfoType == 0) {
                    memberUid = (Long) dataSnapshot.child("messageInfo").child("added").getValue();
                } else {
                    memberUid = (Long) dataSnapshot.child("messageInfo").child("exit").getValue();
                }

                int groupAdmin = -1;
                Cursor mc = null;
                try {
                    mc = getActivity().getContentResolver().query(GroupsTable.CONTENT_URI,
                            new String[]{"group_admin"},
                            "group_id = ?",
                            new String[]{"" + groupId},
                            null);

                    // The member and admin names are looked up only when the group row exists;
                    // otherwise both stay empty and groupAdmin stays -1.
                    if (mc != null) {
                        if (mc.moveToFirst()) {
                            groupAdmin = mc.getInt(0);
                            mc.close();
                            mc = getActivity().getContentResolver().query(UsersTable.CONTENT_URI,
                                    new String[]{"user_name"},
                                    "uid = ?",
                                    new String[]{"" + memberUid},
                                    null);
                            if (mc != null) {
                                if (mc.moveToFirst()) {
                                    memberName = mc.getString(0);
                                }
                            }
                            mc.close();

                            mc = getActivity().getContentResolver().query(UsersTable.CONTENT_URI,
                                    new String[]{"user_name"},
                                    "uid = ?",
                                    new String[]{"" + groupAdmin},
                                    null);
                            if (mc != null) {
                                if (mc.moveToFirst()) {
                                    groupAdminName = mc.getString(0);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (mc != null) {
                        mc.close();
                    }
                }

                String infoMessage = "";

                // Example: admin uid 4 adds uid 9. Viewer 4 sees "You  added Sam", while another
                // viewer sees "Ann  added Sam", using the stored user names.
                if (messageInfoType == 0) {
                    infoMessage += ((Integer.parseInt(AppGlobals.getInstance().preferences.getUserId()) == groupAdmin) ? "You " : (groupAdminName + " "));
                    infoMessage += " added ";

                    // The current user's own addition is hidden by setting type -1 and an empty
                    // text.
                    if (Integer.parseInt(AppGlobals.getInstance().preferences.getUserId()) == memberUid) {
                        infoMessage = "";
                        message.setMessageType(-1);
                    } else {
                        infoMessage += memberName;
                    }
                } else {
                    // The current user's own exit is hidden the same way; only another member's
                    // exit updates the stored member list.
                    if (Integer.parseInt(AppGlobals.getInstance().preferences.getUserId()) == memberUid) {
                        infoMessage = "";
                        message.setMessageType(-1);
                    } else {
                        infoMessage = memberName + " left the group.";
                        mc = getActivity().getContentResolver().query(GroupsTable.CONTENT_URI,
                                new String[]{"group_users"},
                                "group_id = ?",
                                new String[]{groupId},
                                null);
                        if (mc != null) {
                            if (mc.moveToFirst()) {
                                String membersList = mc.getString(0);

                                // Removes the uid as a whole "!"-separated entry, and writes
                                // the list back.
                                if (("!" + membersList + "!").contains("!" + memberUid + "!")) {
                                    membersList = ("!" + membersList + "!").replace("!" + memberUid + "!", "!");
                                    // Example: "3!7!9" with uid 7 becomes "!3!7!9!", then "!3!9!",
                                    // then "3!9". A lone "7" becomes "!", and Math.max keeps
                                    // substring(1, 1) valid, giving "".
                                    membersList = membersList.substring(1, Math.max(1, membersList.length() - 1));
                                }

                                // The list is written back even when the uid was not in it, in
                                // which case it is unchanged.
                                ContentValues values = new ContentValues();
                                values.put("group_users", membersList);
                                getActivity().getContentResolver().update(GroupsTable.CONTENT_URI,
                                        values,
                                        "group_id = ?",
                                        new String[]{groupId});
                            }
                            mc.close();
                        }
                    }
                }

                // Empty when the event was hidden; callers rely on type -1 and not on this text.
                message.setMessage(infoMessage);
                break;
        }

    }

    public String getGroupId() {
        return this.groupId;
    }

    @Override
    public void updateView() {
        super.updateView();
        listenForNewMessages();
    }

    /**
     * Starts a page load when the user scrolls to within the first two positions while
     * hasMoreMessages is true.
     */
    private class GroupChatScrollListener extends RecyclerView.OnScrollListener {
        int firstVisibleItem = -1;

        public GroupChatScrollListener() {
            super();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // findFirstVisibleItemPosition returns -1 when nothing is laid out, and no paging is
            // attempted then.
            if (firstVisibleItem > -1) {
                if (firstVisibleItem < 2 && hasMoreMessages) {
                    progressBarLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);

                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        // If there is Internet service available
                        loadMoreMessages();
                        // Cleared at once so further scroll events cannot start another page
                        // before this one's callback sets it again.
                        hasMoreMessages = false;
                    } else {
                        // display retry button
                        progressBar.setVisibility(View.GONE);
                        // Without a network, only the retry button is shown and hasMoreMessages
                        // stays true, so a later scroll tries again.
                        retryButton.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }
}
