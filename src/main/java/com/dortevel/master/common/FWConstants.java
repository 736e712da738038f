/*
 * Holds the argument keys that carry a screen's id and title, and the column names of the local
 * chat tables.
 */
package com.dortevel.master.common;

public class FWConstants {
    /**
     * BaseScreenFragment reads SCREEN_ID, and BaseFragment reads SCREEN_TITLE, from a fragment's
     * arguments.
     */
    public static final String SCREEN_ID = "screen_id";
    public static final String SCREEN_TITLE = "screen_title";

    // The local chat tables' columns (ChatProvider), in the order the chat screens read them.
    public static final String[] GROUP_COLUMNS = {"group_id", "group_name", "group_admin", "group_image",
            "group_local_image", "group_users", "group_created", "unread_count"};
    /**
     * These names match the messages table's columns in ChatProvider, spelled exactly as in the
     * table.
     */
    public static final String[] GROUP_MESSAGE_COLUMNS = {"id", "message_group_id", "message_user_id",
            "message_text", "message_timestamp", "message_owner", "message_node_key", "message_photo",
            "delievered_status", "message_type"};
    public static final String[] USER_COLUMNS = {"uid", "user_name", "user_email", "user_image",
            "user_local_image", "user_phone"};
}
