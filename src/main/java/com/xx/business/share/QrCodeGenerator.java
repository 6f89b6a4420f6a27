/*
 * Encodes a URL as a QR code with ZXing, copies the module matrix into an ARGB bitmap of black and
 * white pixels, and optionally draws a logo in the middle. The bitmap is then written as a PNG.
 * The class has a private constructor and one static method. An encoding error or an I/O error
 * returns false, so callers only learn whether the file was written.
 */
package com.xx.business.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

public final class QrCodeGenerator {

    private QrCodeGenerator() {
    }

    /**
     * Writes the QR code of url as a PNG to outPath, with an optional logo in the middle (a fifth of
     * the width) and a quiet zone of margin modules.
     *
     * @return whether the file was written
     */
    public static boolean generate(String url, int width, int height, Bitmap logo, String outPath,
            int margin) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The quiet zone is counted in modules, not pixels.
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            return false;
        }
        // Sizes come from the matrix, not from the arguments. ZXing may return a matrix larger
        // than the requested size when the code needs more room.
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Row-major index: with w = 300, pixel (2, 1) goes to 302.
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        if (logo != null) {
            // The side is based on width only. Example: w = 500 gives a 100 px square from 200 to
            // 300 on both axes; a non-square matrix still gets a square logo.
            float size = w / 5f;
            RectF dst = new RectF((w - size) / 2, (h - size) / 2, (w + size) / 2, (h + size) / 2);
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        // try-with-resources closes the stream on every path. PNG is lossless, so the quality
        // value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // Also covers a path that can't be opened, since FileNotFoundException is an
            // IOException.
            return false;
        }
    }
}
