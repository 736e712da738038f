// Stand-in for ExoPlayer 2.0's AudioRendererEventListener (stubs/exoplayer): the stand-in has no
// audio decoder, so it tells this listener nothing.
package com.google.android.exoplayer2.audio;

public interface AudioRendererEventListener {
    void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
}
