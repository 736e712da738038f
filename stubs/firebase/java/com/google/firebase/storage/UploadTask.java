/*
 * Stand-in for Firebase storage's UploadTask: the copy is made when the task is created; success
 * listeners are called on the main thread once it has succeeded.
 */
package com.google.firebase.storage;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the real task, which uploads in the background and reports failures, this copies on the
 * calling thread, and a failed copy is only logged.
 */
public class UploadTask {
    private TaskSnapshot result;

    UploadTask(Uri source, File target) {
        try {
            target.getParentFile().mkdirs();
            InputStream in = new FileInputStream(source.getPath());
            OutputStream out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            result = new TaskSnapshot(Uri.fromFile(target));
        } catch (IOException e) {
            Log.e("UploadTask", "upload failed", e);
        }
    }

    public UploadTask addOnSuccessListener(final OnSuccessListener<? super TaskSnapshot> listener) {
        if (result != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public class TaskSnapshot {
        private final Uri downloadUrl;

        TaskSnapshot(Uri downloadUrl) {
            this.downloadUrl = downloadUrl;
        }

        public Uri getDownloadUrl() {
            return downloadUrl;
        }
    }
}
