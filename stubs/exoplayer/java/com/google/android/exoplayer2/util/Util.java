// Stand-in for ExoPlayer 2.0's Util (stubs/exoplayer): the user agent and a file name's stream type.
package com.google.android.exoplayer2.util;

import android.content.Context;

import com.google.android.exoplayer2.C;

public final class Util {
    private Util() {
    }

    public static String getUserAgent(Context context, String applicationName) {
        return applicationName + " (Linux;Android " + android.os.Build.VERSION.RELEASE + ") ExoPlayerLib/2.0";
    }

    /** The stand-in knows HLS playlists (.m3u8) and plain files. */
    public static int inferContentType(String fileName) {
        return fileName != null && fileName.toLowerCase().endsWith(".m3u8") ? C.TYPE_HLS : C.TYPE_OTHER;
    }
}
