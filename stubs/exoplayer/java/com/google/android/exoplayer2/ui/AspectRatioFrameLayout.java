// Stand-in for ExoPlayer 2.0's AspectRatioFrameLayout (stubs/exoplayer): the frame of the video; the
// stand-in renders no video, so it lays out as a plain FrameLayout.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AspectRatioFrameLayout extends FrameLayout {

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(float widthHeightRatio) {
    }

    public void setResizeMode(int resizeMode) {
    }
}
