package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's player (the API is not served here; the player is not
 * rebuilt): the provider that starts one, the listener told how that went, and cueing a video.
 */
public interface YouTubePlayer {

    /**
     * Starts a player with the developer key and tells the listener how it went.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }

    /**
     * Loads the video's thumbnail, ready to play.
     */
    void cueVideo(String videoId);
}
