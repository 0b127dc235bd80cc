package com.common.utils;

import android.content.Context;

import java.io.IOException;

/**
 * Upload files for local pictures.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Path of the file to upload for the local picture at path.
     */
    public static String getUploadImagePath(Context context, String path) throws IOException {
        return BitmapUtils.compressImage(context, path);
    }
}
