package com.dortevel.master.activity;

import android.os.Bundle;

import com.app99.wizard.R;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * Plays a YouTube component's video: its player view starts with the app's developer key and cues
 * the video whose id is in the VIDEO_ID extra. A failure is handled by YoutubeFailureRecoveryActivity.
 */
public class VideoActivity extends YoutubeFailureRecoveryActivity {
    public static final String VIDEO_ID = "video_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        getPlayerProvider().initialize(getString(R.string.dev_key), this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        player.cueVideo(getIntent().getStringExtra(VIDEO_ID));
    }

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        return (YouTubePlayer.Provider) findViewById(R.id.youtube_view);
    }
}
