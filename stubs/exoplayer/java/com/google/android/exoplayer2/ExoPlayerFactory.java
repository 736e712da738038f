// Stand-in for ExoPlayer 2.0's ExoPlayerFactory (stubs/exoplayer): makes the stand-in player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static ExoPlayer newInstance(DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new ExoPlayerImpl();
    }
}
