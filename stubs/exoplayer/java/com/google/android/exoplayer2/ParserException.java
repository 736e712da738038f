// Stand-in for ExoPlayer 2.0's ParserException (stubs/exoplayer): media that cannot be parsed.
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {
    public ParserException(String message) {
        super(message);
    }
}
