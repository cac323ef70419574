package com.android.gallery3d.common;

import android.graphics.Bitmap;

public class BitmapUtils {

    /**
     * Scales the bitmap down so its longer side is at most maxLength. A bitmap already small
     * enough comes back as the same instance; otherwise the source is recycled when asked.
     */
    public static Bitmap resizeDownBySideLength(Bitmap bitmap, int maxLength, boolean recycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= maxLength) {
            return bitmap;
        }
        // E.g. 4000x3000 with maxLength 1000 gives 1000x750. The 1 keeps a very thin bitmap at
        // least one pixel wide.
        int targetWidth = Math.max(1, Math.round((float) width * maxLength / longer));
        int targetHeight = Math.max(1, Math.round((float) height * maxLength / longer));
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        // createScaledBitmap may hand back the same instance, which must not be recycled.
        if (recycle && resized != bitmap) {
            bitmap.recycle();
        }
        return resized;
    }
}
