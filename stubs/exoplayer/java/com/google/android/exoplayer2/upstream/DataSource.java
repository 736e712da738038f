// Stand-in for ExoPlayer 2.0's DataSource (stubs/exoplayer): reads the bytes at a URI.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    interface Factory {
        DataSource createDataSource();
    }

    /**
     * Opens the URI and returns its length, or -1 when unknown.
     */
    long open(Uri uri) throws IOException;

    /**
     * Reads up to length bytes; -1 at the end.
     */
    int read(byte[] buffer, int offset, int length) throws IOException;

    void close() throws IOException;
}
