// Stand-in for ExoPlayer 2.0's AudioRendererEventListener (stubs/exoplayer): told when the (stand-in)
// audio decoder is set up.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
}
