// Stand-in for ExoPlayer 2.0's DefaultBandwidthMeter (stubs/exoplayer): passed around by the app;
// the stand-in player adapts to no bandwidth, so it measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
