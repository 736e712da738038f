// Stand-in for ExoPlayer 2.0's VideoRendererEventListener (stubs/exoplayer): the stand-in has no
// video decoder, so it tells this listener nothing.
package com.google.android.exoplayer2.video;

public interface VideoRendererEventListener {
    void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
}
