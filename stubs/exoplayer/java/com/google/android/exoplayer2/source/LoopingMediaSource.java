// Stand-in for ExoPlayer 2.0's LoopingMediaSource (stubs/exoplayer): its child played over and over,
// so it has no end and the player gets no duration.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.C;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public long prepareSource() throws IOException {
        childSource.prepareSource();
        return C.TIME_UNSET;
    }
}
