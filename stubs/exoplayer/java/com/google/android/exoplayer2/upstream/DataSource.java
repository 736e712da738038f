// Stand-in for ExoPlayer 2.0's DataSource (stubs/exoplayer): reads the bytes at a URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Reads all the bytes at the URI (on the player's loader thread).
     */
    byte[] read(Uri uri) throws IOException;
}
