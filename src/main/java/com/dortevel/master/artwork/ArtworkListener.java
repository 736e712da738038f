package com.dortevel.master.artwork;

import android.graphics.Bitmap;

/**
 * Told when a media component's artwork has been downloaded.
 */
public interface ArtworkListener {
    void onArtworkLoaded(Bitmap bitmap, String url, String notiTitle);
}
