package com.google.android.youtube.player;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube player API's player view (the API is not served here; no video plays).
 * It answers initialize as a device does: without the YouTube app installed, SERVICE_MISSING; with
 * it, a player. It logs (tag "YouTubePlayerView") each initialize with its key and each cued video.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private static final String TAG = "YouTubePlayerView";

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        Log.i(TAG, "initialize " + developerKey);
        try {
            getContext().getPackageManager().getPackageInfo("com.google.android.youtube", 0);
        } catch (PackageManager.NameNotFoundException e) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_MISSING);
            return;
        }
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void cueVideo(String videoId) {
                Log.i(TAG, "cueVideo " + videoId);
            }
        }, false);
    }
}
