// Stand-in for ExoPlayer 2.0's DefaultLoadControl (stubs/exoplayer): the stand-in player loads a
// source whole, so there is nothing to control.
package com.google.android.exoplayer2;

public final class DefaultLoadControl {
}
