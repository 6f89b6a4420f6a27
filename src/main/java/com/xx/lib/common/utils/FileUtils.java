package com.xx.lib.common.utils;

import android.content.Context;

import com.xx.business.AppContextHolder;

import java.io.File;
import java.util.Locale;

public final class FileUtils {
    private static final long KB = 1024;
    private static final long MB = KB * 1024;

    private FileUtils() {
    }

    /**
     * The path under the app's external files folder (the internal one when there is none); its
     * parent folders are created. A null context means the application context.
     */
    public static File getExternalFilesDirectory(Context context, String path) {
        Context ctx = context != null ? context : AppContextHolder.getContext();
        File base = ctx.getExternalFilesDir(null);
        if (base == null) {
            base = ctx.getFilesDir();
        }
        File file = new File(base, path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return file;
    }

    public static long getDirSize(File file) {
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
                size += getDirSize(child);
            }
        }
        return size;
    }

    /**
     * "0M" for nothing, whole kilobytes (rounded up) below a megabyte, else megabytes with one
     * decimal: "120K", "1.2M".
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0M";
        }
        if (size < MB) {
            return (size + KB - 1) / KB + "K";
        }
        return String.format(Locale.US, "%.1fM", size / (double) MB);
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static File getCacheFolder() {
        Context context = AppContextHolder.getContext();
        return context != null ? context.getCacheDir() : null;
    }

    public static void deleteDatabase(Context context, String name) {
        context.deleteDatabase(name);
    }
}
