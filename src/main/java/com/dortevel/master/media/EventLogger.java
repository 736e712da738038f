/*
 * Implements the player, extractor-source and audio and video renderer listeners. It writes a
 * debug log line for state, loading, discontinuity and decoder events, and an error line with the
 * exception for playback and load failures. Timeline and track changes log nothing, and the track
 * selector passed in is not kept.
 */
package com.dortevel.master.media;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;

/**
 * Logs what the player does: its state, loading, seeks, errors and decoders.
 */
public class EventLogger implements ExoPlayer.EventListener, ExtractorMediaSource.EventListener,
        AudioRendererEventListener, VideoRendererEventListener {
    private static final String TAG = "EventLogger";
    /**
     * Indexed by the player's state number, which runs from 1 for IDLE to 4 for ENDED; entry 0
     * fills the unused slot.
     */
    private static final String[] STATES = {"?", "IDLE", "BUFFERING", "READY", "ENDED"};

    public EventLogger(DefaultTrackSelector trackSelector) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        Log.d(TAG, "loading [" + isLoading + "]");
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // Logs, for example, "state [true, READY]" when playback is ready and set to play.
        Log.d(TAG, "state [" + playWhenReady + ", " + STATES[state] + "]");
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {
        Log.e(TAG, "playerFailed", e);
    }

    @Override
    public void onPositionDiscontinuity() {
        Log.d(TAG, "positionDiscontinuity");
    }

    @Override
    public void onLoadError(IOException error) {
        Log.e(TAG, "loadError", error);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // Only the decoder name is logged; both timing values are dropped.
        Log.d(TAG, "audioDecoderInitialized [" + decoderName + "]");
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        // As with audio, only the video decoder's name reaches the log.
        Log.d(TAG, "videoDecoderInitialized [" + decoderName + "]");
    }
}
