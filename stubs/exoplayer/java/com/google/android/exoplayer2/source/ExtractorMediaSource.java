// Stand-in for ExoPlayer 2.0's ExtractorMediaSource (stubs/exoplayer): reads a media file through
// its data source and takes its duration from the extractor; load errors go to the listener.
package com.google.android.exoplayer2.source;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class ExtractorMediaSource implements MediaSource {

    public interface EventListener {
        void onLoadError(IOException error);
    }

    private final Uri uri;
    private final DataSource.Factory dataSourceFactory;
    private final DefaultExtractorsFactory extractorsFactory;
    private final Handler eventHandler;
    private final EventListener eventListener;

    public ExtractorMediaSource(Uri uri, DataSource.Factory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, EventListener eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }

    @Override
    public long prepareSource() throws IOException {
        try {
            return extractorsFactory.readDurationMs(load(dataSourceFactory.createDataSource(), uri));
        } catch (final IOException e) {
            if (eventHandler != null && eventListener != null) {
                eventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        eventListener.onLoadError(e);
                    }
                });
            }
            throw e;
        }
    }

    public static byte[] load(DataSource dataSource, Uri uri) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            dataSource.open(uri);
            byte[] buffer = new byte[4096];
            for (int n; (n = dataSource.read(buffer, 0, buffer.length)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            dataSource.close();
        }
        return out.toByteArray();
    }
}
