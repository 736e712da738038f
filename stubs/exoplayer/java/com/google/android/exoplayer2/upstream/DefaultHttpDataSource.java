// Stand-in for ExoPlayer 2.0's DefaultHttpDataSource (stubs/exoplayer): reads a URL with
// HttpURLConnection (so the JVM's proxy settings apply) and sends its user agent.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class DefaultHttpDataSource implements HttpDataSource {
    private final String userAgent;
    private URLConnection connection;
    private InputStream input;

    public DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(Uri uri) throws IOException {
        int responseCode;
        try {
            connection = new URL(uri.toString()).openConnection();
            connection.setRequestProperty("User-Agent", userAgent);
            responseCode = connection instanceof HttpURLConnection ? ((HttpURLConnection) connection).getResponseCode() : 200;
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect to " + uri, e);
        }
        if (responseCode < 200 || responseCode > 299) {
            close();
            throw new InvalidResponseCodeException(responseCode);
        }
        try {
            input = connection.getInputStream();
        } catch (IOException e) {
            throw new HttpDataSourceException("Unable to connect to " + uri, e);
        }
        return connection.getContentLengthLong();
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        try {
            return input.read(buffer, offset, length);
        } catch (IOException e) {
            throw new HttpDataSourceException("Read failed", e);
        }
    }

    @Override
    public void close() {
        try {
            if (input != null) {
                input.close();
            }
        } catch (IOException ignored) {
        }
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).disconnect();
        }
        input = null;
        connection = null;
    }
}
