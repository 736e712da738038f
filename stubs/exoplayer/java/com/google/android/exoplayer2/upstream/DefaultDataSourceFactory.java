// Stand-in for ExoPlayer 2.0's DefaultDataSourceFactory (stubs/exoplayer): makes the HTTP data
// sources the stand-in player reads through, with HttpURLConnection (so the JVM's proxy settings
// apply), sending the user agent.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Unlike ExoPlayer's factory, whose sources also read files, assets and content URIs and report
 * transfers to the bandwidth meter, each source here fetches whole bodies over HTTP only, ignoring
 * the context and meter.
 */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this.userAgent = userAgent;
    }

    @Override
    public DataSource createDataSource() {
        return new HttpDataSource() {
            @Override
            public byte[] read(Uri uri) throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
                try {
                    connection.setRequestProperty("User-Agent", userAgent);
                    int responseCode;
                    try {
                        responseCode = connection.getResponseCode();
                    } catch (IOException e) {
                        throw new HttpDataSourceException("Unable to connect to " + uri, e);
                    }
                    if (responseCode < 200 || responseCode > 299) {
                        throw new InvalidResponseCodeException(responseCode);
                    }
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                        }
                    } catch (IOException e) {
                        throw new HttpDataSourceException("Read failed", e);
                    }
                    return out.toByteArray();
                } finally {
                    connection.disconnect();
                }
            }
        };
    }
}
