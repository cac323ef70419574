package com.android.jcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads pictures from a uri (content or file) at a bounded size.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";

    /**
     * Decodes the picture so that its longer side (its shorter one when useMin is set) is at most
     * maxSideLength. originalBounds, when given, gets the size of the full picture. Returns null
     * when the uri cannot be read or decoded.
     */
    public static Bitmap loadConstrainedBitmap(Uri uri, Context context, int maxSideLength,
            Rect originalBounds, boolean useMin) {
        // A null uri or a bound of 0 or less gives null.
        if (uri == null || maxSideLength <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size, without decoding pixels.
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // An unreadable or non-image stream leaves no positive size.
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (originalBounds != null) {
            originalBounds.set(0, 0, width, height);
        }

        int side = useMin ? Math.min(width, height) : Math.max(width, height);
        int sampleSize = 1;
        // The largest power of two that keeps the side at or above the bound. E.g. 4000 with bound
        // 1000 gives 4, a 1000 side; 3000 gives 2, a 1500 side, which is then scaled to 1000
        // below.
        while (side / (sampleSize * 2) >= maxSideLength) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        // Mutable: the photo review draws its frames and logo into what it loads.
        options.inMutable = true;
        // A new stream is opened, since the first pass used up the one before.
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            return null;
        }

        // The power-of-two sample only comes near the bound; the rest is scaled exactly.
        side = useMin ? Math.min(bitmap.getWidth(), bitmap.getHeight())
                : Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side > maxSideLength) {
            float scale = (float) maxSideLength / side;
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
                    Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // Recycled only when scaling made a new bitmap.
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        return bitmap;
    }

    /**
     * The rotation in degrees (0, 90, 180 or 270) the picture's EXIF orientation asks for.
     */
    public static int getMetadataRotation(Context context, Uri uri) {
        // Read from a stream of its own; any read error gives 0.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored orientations and a missing tag give 0.
                default:
                    return 0;
            }
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "getMetadataRotation, cannot read " + uri + ": " + e);
            return 0;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream counts as unreadable.
            return in != null ? BitmapFactory.decodeStream(in, null, options) : null;
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "cannot read " + uri + ": " + e);
            return null;
        }
    }
}
