/* Stand-in for Firebase storage's StorageReference: a file path under the local store. */
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

public class StorageReference {
    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    /** Copies the file's bytes into the store now; the task tells the result to its listeners. */
    public UploadTask putFile(Uri uri) {
        return new UploadTask(uri, file);
    }
}
