/*
 * Renders text as a QR code bitmap with ZXing and can stamp a logo in the middle.
 */
package com.example.shunkapos.cap.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class CodeCreator {

    /** A w x h QR code of content with the logo in its centre (if any); null if it cannot be made. */
    public static Bitmap createQRCode(String content, int w, int h, Bitmap logo) {
        if (content == null || content.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H keeps the code readable even when the centre logo covers part of it; a margin of
        // 1 keeps a one-module quiet zone.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            // An encoding failure returns null, the same result as empty content.
            return null;
        }
        // One ARGB value per pixel in row-major order: pixel (x, y) sits at index y * w + x, so
        // (3, 2) in a 400-wide image is at 803.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            // createBitmap from an int array gives an immutable bitmap, so a mutable copy is
            // needed before a Canvas can draw on it.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            // The logo is scaled to a fifth of each side, for example 80 x 80 for a 400 x 400
            // code, and then centred at ((400 - 80) / 2, (400 - 80) / 2) = (160, 160).
            Bitmap small = Bitmap.createScaledBitmap(logo, w / 5, h / 5, true);
            new Canvas(bitmap).drawBitmap(small, (w - small.getWidth()) / 2f, (h - small.getHeight()) / 2f, null);
        }
        return bitmap;
    }
}
