package com.android.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.android.camera.exif.ExifInterface;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves captured images into DCIM/Camera with their MediaStore rows.
 */
public class Storage {
    private static final String TAG = "CameraStorage";

    /**
     * Write and close errors are only logged; nothing is thrown to the caller.
     */
    public static void writeFile(String path, byte[] data) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            out.write(data);
        } catch (IOException e) {
            Log.e(TAG, "Failed to write data", e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                Log.e(TAG, "Failed to close file", e);
            }
        }
    }

    /**
     * Saves the JPEG data, with the exif when given, as title.jpg in DCIM/Camera and inserts its
     * MediaStore row. A location goes into the row and, with the exif, into the file's GPS tags.
     * Returns the row's uri, or null when the image cannot be saved.
     */
    public static Uri addImage(ContentResolver resolver, String title, long date,
            Location location, int orientation, ExifInterface exif, byte[] jpeg, int width,
            int height) {
        // The GPS tags are added to the caller's exif object itself.
        if (exif != null && location != null) {
            exif.addGpsTags(location.getLatitude(), location.getLongitude());
        }
        // Without exif, the JPEG bytes are saved as they are.
        byte[] data = (exif == null) ? jpeg : addExif(exif, jpeg);

        // At most 11 values: 7 always, 2 for a location, and DATA and SIZE below Q. From Q,
        // RELATIVE_PATH makes it 10.
        ContentValues values = new ContentValues(11);
        values.put(MediaStore.Images.ImageColumns.TITLE, title);
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, title + ".jpg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, date);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        values.put(MediaStore.Images.ImageColumns.WIDTH, width);
        values.put(MediaStore.Images.ImageColumns.HEIGHT, height);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }

        try {
            // Below Q the file is written first, and the row then points at its path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // The app writes the file itself and names it in the row.
                File dir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), "Camera");
                // mkdirs does nothing when the folder is already there.
                dir.mkdirs();
                String path = new File(dir, title + ".jpg").getPath();
                writeFile(path, data);
                values.put(MediaStore.Images.ImageColumns.DATA, path);
                values.put(MediaStore.Images.ImageColumns.SIZE, data.length);
                return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // From Q the media provider names the file; the data is written through the row.
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DCIM + "/Camera");
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A refused row means no file is written.
            if (uri == null) return null;
            OutputStream out = resolver.openOutputStream(uri);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return uri;
        } catch (Throwable th) {
            // The media provider can refuse the row or the file (storage gone, no permission).
            Log.e(TAG, "Failed to write MediaStore", th);
            return null;
        }
    }

    // The JPEG data with the exif written in; the data alone when the exif cannot be written.
    private static byte[] addExif(ExifInterface exif, byte[] jpeg) {
        File tmp = null;
        try {
            // The temp file is deleted in the finally block, whether or not the exif was written.
            tmp = File.createTempFile("exif", ".jpg");
            exif.writeExif(jpeg, tmp.getPath());
            // The file length is cast to int, which holds any JPEG size up to 2 GB.
            byte[] data = new byte[(int) tmp.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(tmp));
            try {
                in.readFully(data);
            } finally {
                in.close();
            }
            return data;
        } catch (IOException e) {
            Log.e(TAG, "Failed to write exif", e);
            // A failed exif write still saves the picture, without the tags.
            return jpeg;
        } finally {
            if (tmp != null) tmp.delete();
        }
    }

    /**
     * Deletes the MediaStore row and the file behind it; true when the row was deleted.
     */
    public static boolean deleteImageWithResult(ContentResolver resolver, Uri uri) {
        String path = null;
        // The path is read before the delete, since the row is gone afterwards.
        Cursor cursor = resolver.query(uri,
                new String[] { MediaStore.Images.ImageColumns.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        // When no row was deleted, the file is left in place and the result is false.
        if (resolver.delete(uri, null, null) <= 0) return false;
        if (path != null) new File(path).delete();
        return true;
    }
}
