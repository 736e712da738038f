// Stand-in for ExoPlayer 2.0's AdaptiveVideoTrackSelection (stubs/exoplayer): the stand-in player
// has one track per source, so there is nothing to adapt.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public final class AdaptiveVideoTrackSelection {

    public static final class Factory {
        public Factory(DefaultBandwidthMeter bandwidthMeter) {
        }
    }
}
