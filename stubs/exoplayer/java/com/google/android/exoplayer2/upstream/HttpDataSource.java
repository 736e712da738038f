// Stand-in for ExoPlayer 2.0's HttpDataSource (stubs/exoplayer): an HTTP data source and the errors
// the app tells apart.
package com.google.android.exoplayer2.upstream;

import java.io.IOException;

public interface HttpDataSource extends DataSource {

    class HttpDataSourceException extends IOException {
        public HttpDataSourceException(String message, IOException cause) {
            super(message, cause);
        }
    }

    /** Named by the app's error handling; the stand-in checks no content type, so never throws it. */
    class InvalidContentTypeException extends HttpDataSourceException {
        private InvalidContentTypeException() {
            super(null, null);
        }
    }

    class InvalidResponseCodeException extends HttpDataSourceException {
        public InvalidResponseCodeException(int responseCode) {
            super("Response code: " + responseCode, null);
        }
    }
}
