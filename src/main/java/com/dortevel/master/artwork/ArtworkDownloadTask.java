/*
 * Downloads the image at the given URL on a background thread into the file path that
 * Utils.getLocalPath derives from that URL. It then decodes the file and, if that works, sets the
 * matching component_media row to downloaded. The listener is called on the main thread only with
 * a decoded bitmap; an I/O error or an undecodable file ends without a call.
 */
package com.dortevel.master.artwork;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.dortevel.master.db.ChatDbContract;
import com.dortevel.master.global.AppGlobals;
import com.dortevel.master.util.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a media component's artwork to its local path (Utils.getLocalPath), marks the
 * component's row downloaded and hands the picture to the listener. A failed download tells no one.
 */
public class ArtworkDownloadTask extends AsyncTask<URL, Void, Bitmap> {
    private final ArtworkListener listener;
    private final int screenId;
    private final int componentId;
    private String url;

    public ArtworkDownloadTask(ArtworkListener listener, int screenId, int componentId) {
        this.listener = listener;
        this.screenId = screenId;
        this.componentId = componentId;
    }

    @Override
    protected Bitmap doInBackground(URL... urls) {
        // Only the first URL is used; keeping it in a field lets onPostExecute pass it to the
        // listener.
        url = urls[0].toString();
        String path = Utils.getLocalPath(url);
        try {
            InputStream in = urls[0].openStream();
            OutputStream out = new FileOutputStream(path);
            try {
                // Copies 4 KB chunks until read returns -1: a 10,000-byte image takes two full
                // chunks and one of 1,808 bytes.
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Closing in finally runs even when a read or write throws.
                in.close();
                out.close();
            }
        } catch (IOException e) {
            // Returning null skips both the row update and the listener call.
            return null;
        }
        // Decoding the saved file rather than the stream means a null here stands for data that is
        // not an image.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            ContentValues cv = new ContentValues();
            cv.put("is_media_downloaded", 1);
            // Sets is_media_downloaded to 1 on every row with this screen id and component id,
            // both passed as string arguments.
            AppGlobals.getInstance().appContext.getContentResolver().update(ChatDbContract.ComponentEntry.MASTER_URI, cv,
                    "screen_id = ? AND component_id = ?", new String[]{"" + screenId, "" + componentId});
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            listener.onArtworkLoaded(bitmap, url, "");
        }
    }
}
