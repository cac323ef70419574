package com.android.jcam;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of saved pictures and their MediaStore entries.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    private static final int JPEG_QUALITY = 95;

    /**
     * A new file in DCIM/Camera named by the time taken, e.g. IMG_20240131_235959.jpg (with a
     * number added when that name exists). Null when the storage is not there.
     */
    public static File getSaveJpegFile(long taken) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.d(TAG, "getSaveJpegFile, storage not mounted");
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.d(TAG, "getSaveJpegFile, cannot create " + dir);
            return null;
        }
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(taken));
        File file = new File(dir, name + ".jpg");
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ".jpg");
        }
        return file;
    }

    public static byte[] makeJpegData(Bitmap bitmap) {
        return compress(bitmap, Bitmap.CompressFormat.JPEG);
    }

    public static byte[] makePngData(Bitmap bitmap) {
        return compress(bitmap, Bitmap.CompressFormat.PNG);
    }

    private static byte[] compress(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (bitmap == null || !bitmap.compress(format, JPEG_QUALITY, out)) {
            return null;
        }
        return out.toByteArray();
    }

    public static boolean isFileUri(Uri uri) {
        return uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    /**
     * The file behind a file uri, or the one a MediaStore entry names; null when there is none.
     */
    public static File getLocalFileFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (isFileUri(uri)) {
            return new File(uri.getPath());
        }
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return new File(cursor.getString(0));
            }
        }
        return null;
    }

    /**
     * Points the MediaStore entry of target (when it is a content uri that takes the update) at
     * the new file, deleting the file it named before when deleteOld is set; otherwise inserts a
     * new entry. Returns the entry's uri, or the file's own file uri when no entry could be made.
     */
    public static Uri linkNewFileToUri(Context context, Uri target, File file, long taken,
            Location location, int orientation, boolean deleteOld) {
        ContentResolver resolver = context.getContentResolver();
        String name = file.getName();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.TITLE, name.substring(0, Math.max(0, name.lastIndexOf('.'))));
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                name.toLowerCase(Locale.US).endsWith(".png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, taken / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, taken / 1000);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }

        if (target != null && ContentResolver.SCHEME_CONTENT.equals(target.getScheme())) {
            File oldFile = null;
            try {
                oldFile = getLocalFileFromUri(context, target);
            } catch (RuntimeException e) {
                Log.d(TAG, "linkNewFileToUri, no file for " + target + ": " + e);
            }
            if (resolver.update(target, values, null, null) > 0) {
                if (deleteOld && oldFile != null && !oldFile.equals(file)) {
                    oldFile.delete();
                }
                return target;
            }
        }
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            Log.d(TAG, "linkNewFileToUri, insert failed: " + e);
        }
        return uri != null ? uri : Uri.fromFile(file);
    }
}
