package com.pellelio.util;

import android.graphics.Bitmap;

/**
 * Scales bitmaps into a bounding box.
 */
public class ScalingUtilities {

    /**
     * How a bitmap is fitted into the requested box.
     */
    public enum ScalingLogic {
        /**
         * The whole image fits inside the box and keeps its aspect ratio.
         */
        FIT
    }

    /**
     * Returns the bitmap scaled to fit inside dstWidth by dstHeight with its aspect ratio kept.
     * A null bitmap gives null; a bitmap that already has the fitted size is returned as is.
     */
    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        if (src == null) {
            return null;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
            return src;
        }

        float scale = Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        int width = Math.max(1, Math.round(srcWidth * scale));
        int height = Math.max(1, Math.round(srcHeight * scale));
        if (width == srcWidth && height == srcHeight) {
            return src;
        }
        return Bitmap.createScaledBitmap(src, width, height, true);
    }
}
