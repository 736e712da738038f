package com.dortevel.master.firebasechat.bean;

/**
 * One entry of a chat list: a message (type 0 text, 1 photo, 2 member added or left) with its
 * sender, the realtime database node key once it has one, and its times.
 */
public class FirebaseGroupChatMessage {
    private String message;
    private long senderUserId;
    private String photoMessage;
    private long localTimestamp;
    private long timestamp;
    private boolean deliveredStatus;
    private long messageType;
    private String nodeKey;
    // -1 for a message; a day separator row would carry its date
    private long date = -1;

    public FirebaseGroupChatMessage() {
    }

    public FirebaseGroupChatMessage(String message, int senderUserId, String photoMessage, long localTimestamp,
                                    boolean deliveredStatus) {
        this.message = message;
        this.senderUserId = senderUserId;
        this.photoMessage = photoMessage;
        this.localTimestamp = localTimestamp;
        this.deliveredStatus = deliveredStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(long senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getPhotoMessage() {
        return photoMessage;
    }

    public void setPhotoMessage(String photoMessage) {
        this.photoMessage = photoMessage;
    }

    public long getLocalTimestamp() {
        return localTimestamp;
    }

    public void setLocalTimestamp(long localTimestamp) {
        this.localTimestamp = localTimestamp;
    }

    /**
     * The server's time once the message has landed, until then the time it was sent here.
     */
    public long getTimestamp() {
        return timestamp > 0 ? timestamp : localTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isDeliveredStatus() {
        return deliveredStatus;
    }

    public void setDeliveredStatus(boolean deliveredStatus) {
        this.deliveredStatus = deliveredStatus;
    }

    public long getMessageType() {
        return messageType;
    }

    public void setMessageType(long messageType) {
        this.messageType = messageType;
    }

    public String getNodeKey() {
        return nodeKey;
    }

    public void setNodeKey(String nodeKey) {
        this.nodeKey = nodeKey;
    }

    public long getDate() {
        return date;
    }
}
