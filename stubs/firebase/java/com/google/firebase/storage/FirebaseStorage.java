/*
 * Stand-in for Firebase storage (not served here): files are kept under
 * <java.io.tmpdir>/firebase-storage/ and their download URL is the stored file's file:// URL.
 */
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    final File root = new File(System.getProperty("java.io.tmpdir"), "firebase-storage");

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            instance = new FirebaseStorage();
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(root);
    }
}
