package com.dorvito.fanclaundry.utils.widgets;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dorvito.fanclaundry.applications.MyApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks image files before upload.
 */
public class ScalingUtil {

    private static final int JPEG_QUALITY = 80;

    /**
     * Decodes the image at path scaled to fit inside dstWidth x dstHeight and writes it as a JPEG
     * to a new file in the cache folder. Each call makes the picture smaller than its source (an
     * image that already fits is shrunk to three quarters), so callers may repeat it until the
     * file is small enough. Returns the new file's path, or path itself if it cannot be decoded
     * or written.
     */
    public static String decodeFileImage(String path, int dstWidth, int dstHeight) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int width = bounds.outWidth;
        int height = bounds.outHeight;
        if (width <= 0 || height <= 0) return path;

        float scale = Math.min((float) dstWidth / width, (float) dstHeight / height);
        if (scale >= 1f) scale = 0.75f;
        int targetWidth = Math.max(1, Math.round(width * scale));
        int targetHeight = Math.max(1, Math.round(height * scale));

        // Sub-sampling first keeps the decoded bitmap close to the target size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (width / (options.inSampleSize * 2) >= targetWidth && height / (options.inSampleSize * 2) >= targetHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) return path;
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true);
        if (scaled != decoded) decoded.recycle();

        try {
            File out = File.createTempFile("scaled_", ".jpg", MyApplication.getApplication().getCacheDir());
            try (FileOutputStream stream = new FileOutputStream(out)) {
                scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, stream);
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            return path;
        } finally {
            scaled.recycle();
        }
    }
}
