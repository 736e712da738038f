// Stand-in for ExoPlayer 2.0's HttpDataSource (stubs/exoplayer): an HTTP data source and its errors.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, IOException cause) {
            super(message, cause);
        }
    }

    class InvalidContentTypeException extends HttpDataSourceException {
        public InvalidContentTypeException(String contentType) {
            super("Invalid content type: " + contentType, null);
        }
    }

    class InvalidResponseCodeException extends HttpDataSourceException {
        public final int responseCode;

        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode, null);
            this.responseCode = responseCode;
        }
    }
}
