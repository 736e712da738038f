// Stand-in for ExoPlayer 2.0's MediaSource (stubs/exoplayer): a source the stand-in player loads.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {
    /**
     * Loads the media (on the player's loader thread) and returns its duration in ms.
     */
    long prepareSource() throws IOException;
}
