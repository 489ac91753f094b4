package com.base.socializelib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

    /**
     * Decodes an image file, subsampled to about the requested size; null when the file is not an
     * image.
     */
    public static Bitmap decodeFile(String path, float reqWidth, float reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size, with no pixels allocated. A non-image leaves the width or height at
        // or below zero.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Keeps the result at least the requested size. Example: 4000x3000 at 1000x750 gives
        // sample 4 and a 1000x750 bitmap.
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
