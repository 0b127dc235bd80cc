package com.common.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * Folders and upload files.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Path of the file to upload for the local picture at path.
     */
    public static String getUploadFilePath(Context context, String path) throws IOException {
        return BitmapUtils.compressImage(context, path);
    }

    public static String getPath(Context context, String path) throws IOException {
        return getUploadFilePath(context, path);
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
