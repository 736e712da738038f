// Stand-in for ExoPlayer 2.0's VideoRendererEventListener (stubs/exoplayer): told when the (stand-in)
// video decoder is set up.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
}
