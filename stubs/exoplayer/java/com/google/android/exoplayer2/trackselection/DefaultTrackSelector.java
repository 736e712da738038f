// Stand-in for ExoPlayer 2.0's DefaultTrackSelector (stubs/exoplayer): the stand-in player has one
// track per source, so there is nothing to select.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveVideoTrackSelection.Factory adaptiveVideoTrackSelectionFactory) {
    }
}
