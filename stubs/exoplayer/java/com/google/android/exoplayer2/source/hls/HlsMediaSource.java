// Stand-in for ExoPlayer 2.0's HlsMediaSource (stubs/exoplayer): loads the HLS playlist (retrying a
// failed load minLoadableRetryCount times) and adds up its segments' #EXTINF durations; segments are
// not fetched.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class HlsMediaSource implements MediaSource {
    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final int minLoadableRetryCount;

    public HlsMediaSource(Uri uri, DataSource.Factory dataSourceFactory, int minLoadableRetryCount, Handler eventHandler,
                          ExtractorMediaSource.EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.minLoadableRetryCount = minLoadableRetryCount;
    }

    @Override
    public long prepareSource() throws IOException {
        String playlist;
        for (int attempt = 0; ; attempt++) {
            try {
                playlist = new String(ExtractorMediaSource.load(dataSourceFactory.createDataSource(), uri), "UTF-8");
                break;
            } catch (IOException e) {
                if (attempt >= minLoadableRetryCount) {
                    throw e;
                }
            }
        }
        if (!playlist.startsWith("#EXTM3U")) {
            throw new ParserException("Input does not start with the #EXTM3U header");
        }
        double seconds = 0;
        for (String line : playlist.split("\n")) {
            if (line.startsWith("#EXTINF:")) {
                seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
            }
        }
        return (long) (seconds * 1000);
    }
}
