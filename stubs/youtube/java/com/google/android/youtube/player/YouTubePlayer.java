package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's player (the API is not served here; the player is not
 * rebuilt): only the provider that starts one and the listener told how that went.
 */
public interface YouTubePlayer {

    /**
     * Starts a player with the developer key and tells the listener how it went.
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationFailure(Provider provider, YouTubeInitializationResult errorReason);
    }
}
