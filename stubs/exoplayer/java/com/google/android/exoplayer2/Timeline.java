// Stand-in for ExoPlayer 2.0's Timeline (stubs/exoplayer): only named in a listener's signature.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
