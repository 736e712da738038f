package com.dortevel.master.db;

import android.net.Uri;

/**
 * The tables of the app's content provider, ChatProvider.
 */
public class ChatDbContract {
    public static final String CONTENT_AUTHORITY = "com.app99.wizard.chat";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);

    /**
     * Media components: screen_id, component_id, image_url (the artwork), is_media_downloaded (1
     * once the artwork is kept locally) and audio_duration (the media's length, "mm:ss").
     */
    public static final class ComponentEntry {
        public static final String TABLE_NAME = "master";
        public static final Uri MASTER_URI = BASE_CONTENT_URI.buildUpon().appendPath(TABLE_NAME).build();
    }
}
