package com.dortevel.master.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dortevel.master.global.AppGlobals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    public static GradientDrawable createRoundBackground(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(color);
        return background;
    }

    /**
     * A content URI another app (the camera) may write, through the app's file provider.
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    /**
     * A JPEG copy at 70% quality beside the image.
     */
    public static File compressImage(File image) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(image.getPath());
        File compressed = new File(image.getParentFile(), "compressed_" + image.getName());
        FileOutputStream out = new FileOutputStream(compressed);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
        out.close();
        return compressed;
    }

    /**
     * The file path of a file URI, or of a media content URI (its DATA column).
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Where the file downloaded from url is kept: the app's files folder, under a name made from
     * the url.
     */
    public static String getLocalPath(String url) {
        return new File(AppGlobals.getInstance().appContext.getFilesDir(), "media_" + Integer.toHexString(url.hashCode())).getPath();
    }
}
