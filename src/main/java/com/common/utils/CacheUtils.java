/*
 * Measures and empties folders by walking them recursively. sizeOf sums file lengths below a
 * folder, getCacheSize turns the sum into a string with a unit, and clearAllCache deletes what is
 * inside the cache folders but keeps the folders.
 */
package com.common.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Size and clearing of the app's cache folders.
 */
public final class CacheUtils {

    private CacheUtils() {
    }

    /**
     * Total size of everything under dir, e.g. "1.25MB".
     */
    public static String getCacheSize(File dir) {
        double size = sizeOf(dir);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides by 1024 until below 1024 or at GB, e.g. 1310720 bytes gives 1.25 and "1.25MB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Plain bytes print without decimals, e.g. "512B".
        return unit == 0 ? (long) size + units[0] : String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    /**
     * Empties the internal and external cache folders and every extra folder given by path.
     */
    public static void clearAllCache(Context context, String... extraDirs) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        for (String dir : extraDirs) {
            deleteContents(new File(dir));
        }
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // A null folder, such as a missing external cache, or a plain file has no children.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Contents go first because a folder can only be deleted once it is empty.
                deleteContents(child);
                child.delete();
            }
        }
    }
}
