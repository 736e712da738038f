// Stand-in for ExoPlayer 2.0's HlsMediaSource (stubs/exoplayer): loads the HLS playlist and checks
// its header; segments are not fetched, so the player gets no duration.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount, Handler eventHandler,
                          ExtractorMediaSource.EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public long prepareSource() throws IOException {
        if (!new String(dataSourceFactory.createDataSource().read(uri), "UTF-8").startsWith("#EXTM3U")) {
            throw new IOException("Input does not start with the #EXTM3U header");
        }
        return C.TIME_UNSET;
    }
}
