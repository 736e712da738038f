// Stand-in for ExoPlayer 2.0's LoopingMediaSource (stubs/exoplayer): its child played over and over;
// the stand-in player wraps the position at the child's duration and never ends.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class LoopingMediaSource implements MediaSource {
    private final MediaSource childSource;

    public LoopingMediaSource(MediaSource childSource) {
        this.childSource = childSource;
    }

    @Override
    public long prepareSource() throws IOException {
        return childSource.prepareSource();
    }
}
