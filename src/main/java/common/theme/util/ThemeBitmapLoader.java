/*
 * Decodes a resource or file in two passes. The first pass reads only the dimensions, sampleSize
 * picks a power-of-two reduction from them, and the second pass decodes the pixels at that
 * reduction.
 */
package common.theme.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes images scaled down to about the size of a grid cell; null when nothing decodes.
 */
public class ThemeBitmapLoader {

    public static Bitmap decodeResource(Resources res, int id, int width, int height) {
        // Resource id 0 is never valid, so nothing is decoded.
        if (id == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, id, options);
    }

    public static Bitmap decodeFile(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    // the largest power of two that keeps the image at least the requested size
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int sample = 1;
        // Example: a 1600x1200 image for a 300x300 cell. 800 and 600 are both at least 300, so the
        // sample becomes 2; 400 and 300 still are, so it becomes 4; 200 is not, so the loop stops
        // at 4, giving a 400x300 bitmap. A size of zero or less keeps the sample at 1.
        while (width > 0 && height > 0 && options.outWidth / (sample * 2) >= width
                && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}
