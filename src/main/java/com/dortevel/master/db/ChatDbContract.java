package com.dortevel.master.db;

import android.content.ContentUris;
import android.net.Uri;

/**
 * The local chat tables (and the media components' rows), all served by ChatProvider.
 */
public class ChatDbContract {
    public static final String AUTHORITY = "com.app99.wizard.chat";
    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    public static class GroupsTable {
        public static final String TABLE = "groups";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE);

        /**
         * buildUri(1L): each group with its last message, the recent-chat rows.
         */
        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static class MessagesTable {
        public static final String TABLE = "messages";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE);

        /**
         * buildUri(1L): each user with a private chat and its last message, the recent-chat rows.
         */
        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    public static class UsersTable {
        public static final String TABLE = "users";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE);
    }

    /**
     * A media component's row: screen_id, component_id, image_url, is_media_downloaded and
     * audio_duration.
     */
    public static class ComponentEntry {
        public static final String TABLE = "component_media";
        public static final Uri MASTER_URI = Uri.withAppendedPath(BASE_URI, TABLE);
    }
}
