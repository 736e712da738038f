/*
 * Holds one row of a chat list, a group or a private partner, with display details and the last
 * message's text, time and unread count. It has no setters, so its fields are set only in the
 * constructor.
 */
package com.dortevel.master.firebasechat.bean;

/**
 * A chat partner or a group, with its last message. groupId is empty for a private chat, and
 * unreadCount is -1 there.
 */
public class User {
    /**
     * RecentChatsAdapter opens a group chat only when this is non-null and non-empty.
     */
    private String groupId;
    /**
     * Compared with the group creator's id for the admin label, and with the signed-in id to
     * ignore taps on yourself.
     */
    private int userId;
    private String userName;
    private String userEmail;
    private String profilePic;
    private String lastMessageType;
    private String lastMessage;
    private long lastMessageTimestamp;
    /**
     * The recent chats row shows a badge only when this is above 0.
     */
    private int unreadCount;

    public User(String groupId, int userId, String userName, String userEmail, String profilePic,
                String lastMessageType, String lastMessage, long lastMessageTimestamp, int unreadCount) {
        this.groupId = groupId;
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.profilePic = profilePic;
        this.lastMessageType = lastMessageType;
        this.lastMessage = lastMessage;
        this.lastMessageTimestamp = lastMessageTimestamp;
        this.unreadCount = unreadCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public long getLastMessageTimestamp() {
        return lastMessageTimestamp;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
