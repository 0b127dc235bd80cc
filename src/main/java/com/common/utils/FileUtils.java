package com.common.utils;

import android.content.Context;

import java.io.File;

/**
 * The app's folders.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * The app's folder of that name on external storage (internal when there is none), created
     * if missing.
     */
    public static File getDirectory(Context context, String name) {
        File dir = context.getExternalFilesDir(name);
        if (dir == null) {
            dir = new File(context.getFilesDir(), name);
        }
        dir.mkdirs();
        return dir;
    }
}
