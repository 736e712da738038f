// Stand-in for ExoPlayer 2.0's ConcatenatingMediaSource (stubs/exoplayer): its sources one after the
// other, so its duration is theirs added up.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public final class ConcatenatingMediaSource implements MediaSource {
    private final MediaSource[] mediaSources;

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        this.mediaSources = mediaSources;
    }

    @Override
    public long prepareSource() throws IOException {
        long duration = 0;
        for (MediaSource source : mediaSources) {
            duration += source.prepareSource();
        }
        return duration;
    }
}
