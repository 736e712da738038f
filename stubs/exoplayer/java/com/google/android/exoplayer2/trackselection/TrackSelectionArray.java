// Stand-in for ExoPlayer 2.0's TrackSelectionArray (stubs/exoplayer): only named in a listener's
// signature.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
