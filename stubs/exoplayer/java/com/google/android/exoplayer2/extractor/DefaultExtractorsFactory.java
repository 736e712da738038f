// Stand-in for ExoPlayer 2.0's DefaultExtractorsFactory (stubs/exoplayer): the one container the
// stand-in reads is WAV, whose header gives the duration; other input is unrecognized.
package com.google.android.exoplayer2.extractor;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class DefaultExtractorsFactory {

    public long readDurationMs(byte[] data) throws IOException {
        ByteBuffer wav = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        if (data.length >= 44 && wav.getInt(0) == 0x46464952 && wav.getInt(8) == 0x45564157) {
            int byteRate = wav.getInt(28);
            // Chunks follow the RIFF header; the "data" chunk's size and the byte rate give the length.
            for (int chunk = 12; chunk + 8 <= data.length && byteRate > 0; chunk += 8 + wav.getInt(chunk + 4)) {
                if (wav.getInt(chunk) == 0x61746164) {
                    return wav.getInt(chunk + 4) * 1000L / byteRate;
                }
            }
        }
        throw new IOException("None of the available extractors could read the stream.");
    }
}
