package com.dortevel.master.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the app holds a permission, named by the codes its screens use: 8 the camera (the
 * AR recognizers look through it), 10 the storage the AR screen saves its downloaded files to.
 */
public class PermissionManager {
    private final Context context;

    public PermissionManager(Context context) {
        this.context = context;
    }

    public boolean isGranted(int code) {
        String permission;
        if (code == 8) {
            permission = Manifest.permission.CAMERA;
        } else if (code == 10) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
