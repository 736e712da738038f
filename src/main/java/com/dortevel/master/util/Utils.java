package com.dortevel.master.util;

import com.dortevel.master.global.AppGlobals;

import java.io.File;

public class Utils {

    /**
     * Where the file downloaded from url is kept: the app's files folder, under a name made from
     * the url.
     */
    public static String getLocalPath(String url) {
        return new File(AppGlobals.getInstance().appContext.getFilesDir(), "media_" + Integer.toHexString(url.hashCode())).getPath();
    }
}
