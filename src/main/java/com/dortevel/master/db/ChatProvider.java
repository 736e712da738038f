/*
 * Serves the chat database through a content provider. Each URI maps to the SQLite table named by
 * its first path segment, except two fixed recent-chat URIs that return join queries. The helper
 * creates the groups, messages, users and component_media tables when the database file is first
 * made. Inserts skip rows that clash on a primary or unique key.
 */
package com.dortevel.master.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The local chat tables of ChatDbContract over SQLite. Column order follows
 * FWConstants.GROUP_COLUMNS, GROUP_MESSAGE_COLUMNS and USER_COLUMNS; the two recent-chat URIs give
 * the rows ChatListFragment reads by index.
 */
public class ChatProvider extends ContentProvider {
    /**
     * Match codes for the recent-chat URIs; any other URI gives NO_MATCH and is treated as a plain
     * table.
     */
    private static final int RECENT_GROUPS = 1;
    private static final int RECENT_PRIVATE_CHATS = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the literal id 1 matches: groups/1 gives recent groups and messages/1 gives recent
        // private chats, while groups/2 falls through to a plain query on groups.
        MATCHER.addURI(ChatDbContract.AUTHORITY, ChatDbContract.GroupsTable.TABLE + "/1", RECENT_GROUPS);
        MATCHER.addURI(ChatDbContract.AUTHORITY, ChatDbContract.MessagesTable.TABLE + "/1", RECENT_PRIVATE_CHATS);
    }

    // 0 group id, 1 name, 3 picture, 5 created, 10 last text, 11 last time, 12 row id, 16 unread
    private static final String RECENT_GROUPS_SQL = "SELECT g.group_id, g.group_name, g.group_admin, "
            + "g.group_image, g.group_local_image, g.group_created, g.group_users, m.message_owner, "
            + "m.message_type, m.message_photo, m.message_text, m.message_timestamp, g.rowid, "
            + "m.message_node_key, m.delievered_status, m.id, g.unread_count FROM groups g LEFT JOIN messages m "
            + "ON m.id = (SELECT id FROM messages WHERE message_group_id = g.group_id "
            + "ORDER BY message_timestamp DESC LIMIT 1)";

    // 0 user id, 1 name, 2 email, 3 and 4 pictures, 9 last text, 10 last time
    private static final String RECENT_PRIVATE_CHATS_SQL = "SELECT u.uid, u.user_name, u.user_email, "
            + "u.user_image, u.user_local_image, u.user_phone, m.message_owner, m.message_type, "
            + "m.message_photo, m.message_text, m.message_timestamp FROM users u JOIN messages m "
            + "ON m.id = (SELECT id FROM messages WHERE message_user_id = u.uid "
            + "ORDER BY message_timestamp DESC LIMIT 1)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new ChatDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = helper.getReadableDatabase();
        switch (MATCHER.match(uri)) {
            case RECENT_GROUPS:
                // The raw SQL takes no arguments, so the caller's projection, selection and sort
                // order are ignored on both recent URIs.
                return db.rawQuery(RECENT_GROUPS_SQL, null);
            case RECENT_PRIVATE_CHATS:
                return db.rawQuery(RECENT_PRIVATE_CHATS_SQL, null);
            default:
                return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        }
    }

    /**
     * A row whose unique key (message node key, user or group id) is already stored is left as
     * it is.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // With CONFLICT_IGNORE, a repeated message_node_key, group_id or uid leaves the stored row
        // as it is, and the call returns -1, which is appended to the URI as the id.
        long id = helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_IGNORE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Returns how many rows changed; a null selection updates every row.
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private String table(Uri uri) {
        // The segment is used as the table name as it is, so insert, update and delete on
        // messages/1 still target messages.
        return uri.getPathSegments().get(0);
    }

    private static class ChatDbHelper extends SQLiteOpenHelper {

        ChatDbHelper(Context context) {
            // onCreate runs only when chat.db does not exist yet; the schema is at version 1.
            super(context, "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE groups (group_id TEXT PRIMARY KEY, group_name TEXT, group_admin INTEGER, "
                    + "group_image TEXT, group_local_image TEXT, group_users TEXT, group_created INTEGER, "
                    + "unread_count INTEGER DEFAULT 0)");
            // message_node_key is UNIQUE, so with CONFLICT_IGNORE each message is stored once; the
            // recent-chat subqueries pick the newest message's id.
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, message_group_id TEXT, "
                    + "message_user_id INTEGER, message_text TEXT, message_timestamp INTEGER, message_owner INTEGER, "
                    + "message_node_key TEXT UNIQUE, message_photo TEXT, delievered_status INTEGER DEFAULT 0, "
                    + "message_type INTEGER DEFAULT 0)");
            // uid is an integer primary key, so a repeated uid is ignored on insert.
            db.execSQL("CREATE TABLE users (uid INTEGER PRIMARY KEY, user_name TEXT, user_email TEXT, "
                    + "user_image TEXT, user_local_image TEXT, user_phone TEXT)");
            // component_media has no key, so inserting the same screen and component twice adds
            // two rows, and ArtworkDownloadTask's update then marks both.
            db.execSQL("CREATE TABLE component_media (screen_id INTEGER, component_id INTEGER, image_url TEXT, "
                    + "is_media_downloaded INTEGER DEFAULT 0, audio_duration TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
