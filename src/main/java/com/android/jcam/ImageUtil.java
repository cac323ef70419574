package com.android.jcam;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of saved pictures and their MediaStore entries.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /**
     * Also passed for PNG, which is lossless and ignores it.
     */
    private static final int JPEG_QUALITY = 95;

    /**
     * A new file in DCIM/Camera named by the time taken, e.g. IMG_20240131_235959.jpg (with a
     * number added when that name exists). Null when the storage is not there.
     */
    public static File getSaveJpegFile(long taken) {
        // No mounted external storage gives null.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            Log.d(TAG, "getSaveJpegFile, storage not mounted");
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The folder is made only when it is missing; failing that gives null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.d(TAG, "getSaveJpegFile, cannot create " + dir);
            return null;
        }
        // Locale.US keeps the digits ASCII whatever the device's language. The name has second
        // precision, so saves within one second are told apart by the loop below.
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(taken));
        File file = new File(dir, name + ".jpg");
        // E.g. name.jpg taken gives name_1.jpg, then name_2.jpg. The file is only named here, not
        // created.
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
        // A null bitmap or a failed compress gives null.
        if (bitmap == null || !bitmap.compress(format, JPEG_QUALITY, out)) {
            return null;
        }
        return out.toByteArray();
    }

    public static boolean isFileUri(Uri uri) {
        // Only the "file" scheme counts; a null uri does not.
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
            // No row or a null DATA column gives null.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return new File(cursor.getString(0));
            }
        }
        return null;
    }

    /**
     * Links the saved file to a MediaStore entry: the entry of target when it is a content uri
     * that takes the update (the picture it showed before is dropped when deleteOld is set),
     * otherwise a new entry. Returns the entry's uri, or the file's own file uri when no entry
     * could be made.
     */
    public static Uri linkNewFileToUri(Context context, Uri target, File file, long taken,
            Location location, int orientation, boolean deleteOld) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        values.put(MediaStore.Images.ImageColumns.ORIENTATION, orientation);
        boolean isContent = target != null && ContentResolver.SCHEME_CONTENT.equals(target.getScheme());
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Q on, the target is reused only to replace its picture (deleteOld);
                // otherwise a new entry is always made.
                return linkByContent(context.getContentResolver(), isContent && deleteOld ? target : null,
                        file, values);
            }
            // Before Q, a content target is always updated; deleteOld decides only whether its old
            // file is deleted.
            return linkByPath(context, isContent ? target : null, file, taken, location, values, deleteOld);
        } catch (IOException | RuntimeException e) {
            Log.d(TAG, "linkNewFileToUri, cannot link " + file + ": " + e);
            // Any failure falls back to the file's own uri; the file has not been deleted on this
            // path.
            return Uri.fromFile(file);
        }
    }

    /**
     * Before Android Q an entry names its file by path (DATA).
     */
    private static Uri linkByPath(Context context, Uri target, File file, long taken, Location location,
            ContentValues values, boolean deleteOld) {
        ContentResolver resolver = context.getContentResolver();
        values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        // DATE_MODIFIED is in seconds while taken is in milliseconds: 1700000000123 becomes
        // 1700000000.
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, taken / 1000);
        if (location != null) {
            values.put(MediaStore.Images.ImageColumns.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.ImageColumns.LONGITUDE, location.getLongitude());
        }
        if (target != null) {
            // Looked up before the update, because the update points DATA at the new file.
            File oldFile = getLocalFileFromUri(context, target);
            if (resolver.update(target, values, null, null) > 0) {
                // The old file goes only when the update took and it is a different file from the
                // new one.
                if (deleteOld && oldFile != null && !oldFile.equals(file)) {
                    oldFile.delete();
                }
                return target;
            }
        }
        // Reached with no target, or when the update matched no row.
        putName(values, file);
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A failed insert falls back to the file uri.
        return uri != null ? uri : Uri.fromFile(file);
    }

    /**
     * From Android Q on, MediaStore keeps the files of its entries itself: the saved file's bytes
     * are written into the entry (the target's, replacing its picture, or a new one in
     * DCIM/Camera) and the saved file is then deleted.
     */
    private static Uri linkByContent(ContentResolver resolver, Uri target, File file,
            ContentValues values) throws IOException {
        Uri uri = null;
        boolean inserted = false;
        // The update carries no name, so a reused entry keeps its own name.
        if (target != null && resolver.update(target, values, null, null) > 0) {
            uri = target;
        } else {
            putName(values, file);
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            inserted = true;
        }
        if (uri == null) {
            return Uri.fromFile(file);
        }
        // "wt" truncates, so a smaller picture leaves none of the old bytes behind.
        try (OutputStream out = resolver.openOutputStream(uri, "wt")) {
            Files.copy(file.toPath(), out);
        } catch (IOException | RuntimeException e) {
            // An entry made here is removed again so that no empty entry stays; a reused target
            // entry is kept.
            if (inserted) {
                resolver.delete(uri, null, null);
            }
            throw e;
        }
        // The saved file is deleted only after its bytes are in the entry.
        file.delete();
        return uri;
    }

    private static void putName(ContentValues values, File file) {
        String name = file.getName();
        // The title is the name without its extension; a name with no dot gives an empty title.
        values.put(MediaStore.Images.ImageColumns.TITLE, name.substring(0, Math.max(0, name.lastIndexOf('.'))));
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, name);
        // Matched case-insensitively; any name not ending in .png is taken as JPEG.
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE,
                name.toLowerCase(Locale.US).endsWith(".png") ? "image/png" : "image/jpeg");
    }
}
