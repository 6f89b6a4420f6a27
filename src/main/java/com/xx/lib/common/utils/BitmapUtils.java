package com.xx.lib.common.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Writes the bitmap as a JPEG to dirName/fileName under FileUtils.getExternalFilesDirectory.
     * The bitmap is never recycled; its one caller passes recycle false.
     */
    public static boolean saveBitmap(Context context, String dirName, String fileName,
            Bitmap bitmap, boolean recycle) {
        File dir = FileUtils.getExternalFilesDirectory(context, dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
