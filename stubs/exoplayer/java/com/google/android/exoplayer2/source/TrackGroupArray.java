// Stand-in for ExoPlayer 2.0's TrackGroupArray (stubs/exoplayer): only named in a listener's
// signature.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
