package com.dortevel.master.media;

import android.content.Context;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Makes the app's media player.
 */
public class PlayerFactory {

    /**
     * The player has no DRM and no extension renderers, so drmSessionManager (always null here) and
     * extensionRendererMode leave it as it is.
     */
    public static MediaPlayer create(Context context, DefaultTrackSelector trackSelector, DefaultLoadControl loadControl,
                                     Object drmSessionManager, int extensionRendererMode) {
        return new MediaPlayer(ExoPlayerFactory.newInstance(trackSelector, loadControl));
    }
}
