/*
 * Saves captured images, edited bitmaps and recorded videos on AsyncTasks, so clients bound
 * through LocalBinder can hand off the work and later get a Uri, or null on failure, through
 * OnMediaSavedListener. Raw JPEG byte arrays go through addImage, which counts their bytes in
 * mMemoryUse against a 20 MB limit and tells the registered Listener when the queue becomes full
 * and again when a finished task brings it back under the limit. Bitmaps are compressed to JPEG or
 * PNG by the saveBitmapToGallery and saveBitmapToTemp paths, which take exif from a source jpeg, a
 * source Uri, or the capture time and location. The gallery paths then link the new file to a
 * media Uri, while the temp path writes to a given file path. Bitmap tasks report failure by
 * returning null and setting the static errorCode, which each of them resets to 0 when it starts.
 */
package com.android.camera;

import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import com.android.camera.exif.ExifInterface;
import com.android.jcam.ImageUtil;
import com.android.jcam.util.OutputFormat;

import java.io.File;
import java.io.IOException;
import java.util.TimeZone;

/**
 * Service for saving images in the background thread.
 */
public class MediaSaveService extends Service {
    private final static String TAG = "MediaSaveService";

    /**
     * Limit in bytes on JPEG data held by pending ImageSaveTasks: 20 * 1024 * 1024 = 20971520.
     * Only addImage counts against it; bitmap and video saves are not counted.
     */
    private static final int SAVE_TASK_MEMORY_LIMIT = 20 * 1024 * 1024; // 20M

    /**
     * Content Uri into which VideoSaveTask inserts each new video row.
     */
    public static final String VIDEO_BASE_URI = "content://media/external/video/media";

    /**
     * Returned from onBind so clients in the same process can call getService and use this
     * instance directly.
     */
    private final IBinder mBinder = new LocalBinder();
    /**
     * Single observer of queue fullness; setListener replaces it rather than adding another.
     */
    private Listener mListener;
    /**
     * Sum of data.length for ImageSaveTasks that were added but have not finished onPostExecute.
     * It is raised in addImage and lowered in ImageSaveTask.onPostExecute.
     */
    private long mMemoryUse;
    /**
     * Outcome of the latest bitmap save, with 0 meaning success. BitmapSaveTask and
     * BitmapSaveTaskNew use 100 when there is no save file, 200 when compression fails, 300 when
     * linking fails and 400 when the file is missing afterwards; BitmapSaveToTempTask uses 1 and
     * 2. One static value is shared by all tasks, so it holds whatever the last task to write it
     * set.
     */
    public static int errorCode = 0;

    /**
     * Receives true when pending image data reaches the limit and false when it drops back under
     * it.
     */
    public interface Listener {
        public void onQueueStatus(boolean full);
    }

    /**
     * Called from each task's onPostExecute, on the main thread, with the saved Uri or null when
     * the save failed.
     */
    public interface OnMediaSavedListener {
        public void onMediaSaved(Uri uri);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onCreate() {
        mMemoryUse = 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * JPEG shorthand for the overload below.
     */
    public void saveBitmapToTemp(Bitmap bitmap, byte[] jpegSource, Uri uri, long captureTimestamp,
            int orientation, Location loc, OnMediaSavedListener listener) {
        saveBitmapToTemp(bitmap, OutputFormat.JPG, jpegSource, uri,
                captureTimestamp, orientation, loc, listener);
    }

    /**
     * Writes the bitmap to the file path of uri instead of creating a gallery entry; the listener
     * gets that same uri back, or null on failure. The work is not counted in mMemoryUse.
     */
    public void saveBitmapToTemp(Bitmap bitmap, OutputFormat outputFormat, byte[] jpegSource,
            Uri uri, long captureTimestamp, int orientation, Location loc,
            OnMediaSavedListener listener) {
        new BitmapSaveToTempTask(outputFormat, jpegSource, uri, captureTimestamp, orientation,
                loc, listener).execute(bitmap);
    }

    /**
     * JPEG shorthand: uriFromGallery becomes the exif source and uriFromCamera the Uri that the
     * new file is linked through.
     */
    public void saveBitmapToGallery(Bitmap bitmap, int orientation, Uri uriFromGallery,
            Uri uriFromCamera, OnMediaSavedListener listener) {
        saveBitmapToGallery(bitmap, OutputFormat.JPG, orientation, uriFromGallery,
                uriFromCamera, listener);
    }

    /**
     * The new file's exif is read from sourceUri; the media entry is linked through saveUri, or
     * through sourceUri when saveUri is null.
     */
    public void saveBitmapToGallery(Bitmap bitmap, OutputFormat outputFormat, int orientation,
                                    Uri sourceUri, Uri saveUri, OnMediaSavedListener listener) {
        new BitmapSaveTask(outputFormat, orientation, sourceUri,
                saveUri, listener).execute(bitmap);
    }

    // If jpegSource is not null it supplies the exif data of the saved jpeg. Otherwise the
    // exif data is read from sourceUri, or built from the capture timestamp and location
    // when sourceUri is null too.
    public void saveBitmapToGallery(Bitmap bitmap, byte[] jpegSource, Uri sourceUri,
            long captureTimestamp, int orientation, Location loc, OnMediaSavedListener listener) {
        // Always JPEG; the new file is linked through sourceUri.
        new BitmapSaveTaskNew(OutputFormat.JPG, sourceUri, jpegSource,
                captureTimestamp, orientation, loc, listener).execute(bitmap);
    }

    /**
     * Adds latitude, longitude and the provider name as GPS exif tags. A null location leaves ei
     * untouched, so callers may pass null.
     */
    private static void writeLocation(Location location, ExifInterface ei) {
        if (location == null) return;

        ei.addGpsTags(location.getLatitude(), location.getLongitude());

        ei.setTag(ei.buildTag(ExifInterface.TAG_GPS_PROCESSING_METHOD,
                location.getProvider()));
    }

    /**
     * Compares with >=, so a queue holding exactly 20971520 bytes already counts as full.
     */
    public boolean isQueueFull() {
        return (mMemoryUse >= SAVE_TASK_MEMORY_LIMIT);
    }

    public void addImage(final byte[] data, String title, long date, Location loc,
            int width, int height, int orientation, ExifInterface exif,
            OnMediaSavedListener l, ContentResolver resolver) {
        // While full, the image is logged and dropped: no task runs and the listener is never
        // called.
        if (isQueueFull()) {
            Log.e(TAG, "Cannot add image when the queue is full");
            return;
        }

        // The location is copied so that later changes by the caller do not reach the task running
        // in the background.
        ImageSaveTask t = new ImageSaveTask(data, title, date,
                (loc == null) ? null : new Location(loc),
                width, height, orientation, exif, resolver, l);
        // Bytes are counted before the task starts, and the check happens only on entry, so one
        // image can push the total past the limit. For example, at 18 MB a 3 MB image is accepted,
        // the total becomes 21 MB, onQueueFull fires, and further images are rejected until a task
        // finishes.
        mMemoryUse += data.length;
        if (isQueueFull()) {
            onQueueFull();
        }
        t.execute();
    }

    public void addImage(final byte[] data, String title, long date, Location loc,
            int orientation, ExifInterface exif, OnMediaSavedListener l, ContentResolver resolver) {
        // Width and height of 0 make the task decode them from the data.
        addImage(data, title, date, loc, 0, 0, orientation, exif, l, resolver);
    }

    public void addImage(final byte[] data, String title, Location loc, int width, int height,
            int orientation, ExifInterface exif, OnMediaSavedListener l,
            ContentResolver resolver) {
        // The save time is used as the image date.
        addImage(data, title, System.currentTimeMillis(), loc, width, height, orientation,
                exif, l, resolver);
    }

    public void addVideo(String path, long duration, ContentValues values,
                         OnMediaSavedListener l, ContentResolver resolver) {
        // Videos are not counted in mMemoryUse, so a full queue does not block them.
        new VideoSaveTask(path, duration, values, l, resolver).execute();
    }

    class LocalBinder extends Binder {
        /**
         * Hands a bound client this service instance, so all calls run in the caller's process.
         */
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    /**
     * Reports the current state at once, so a new listener learns about an already full queue
     * without waiting for the next change; passing null only clears the listener.
     */
    public void setListener(Listener l) {
        mListener = l;
        if (l == null) return;
        l.onQueueStatus(isQueueFull());
    }

    private void onQueueFull() {
        if (mListener != null) mListener.onQueueStatus(true);
    }

    private void onQueueAvailable() {
        if (mListener != null) mListener.onQueueStatus(false);
    }

    /**
     * Saves one JPEG byte array through Storage.addImage and releases its share of mMemoryUse when
     * done.
     */
    private class ImageSaveTask extends AsyncTask <Void, Void, Uri> {
        private byte[] data;
        private ExifInterface exif;
        private String title;
        private long date;
        private int width, height;
        private Location loc;
        private int orientation;
        private ContentResolver resolver;
        private OnMediaSavedListener listener;

        public ImageSaveTask(byte[] data, String title, long date,
                Location loc, int width, int height,
                int orientation, ExifInterface exif,
                ContentResolver resolver, OnMediaSavedListener listener) {
            this.data = data;
            this.title = title;
            this.date = date;
            this.loc = loc;
            this.width = width;
            this.height = height;
            this.orientation = orientation;
            this.exif = exif;
            this.resolver = resolver;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Uri doInBackground(Void ... v) {
            // If either dimension is 0, both are read from the JPEG header; inJustDecodeBounds
            // fills outWidth and outHeight without allocating pixels.
            if (width == 0 || height == 0) {
                // Decode bounds to get width and height.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                width = options.outWidth;
                height = options.outHeight;
            }

            // The returned Uri goes to onPostExecute and from there to the listener.
            return Storage.addImage(resolver, title, date, loc, orientation, exif,
                    data, width, height);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            // The listener is called before the memory is released, so a listener that checks
            // isQueueFull still sees this task's bytes.
            if (listener != null) listener.onMediaSaved(uri);
            // Remember the queue state before releasing this task's memory.
            boolean full = isQueueFull();
            mMemoryUse -= data.length;
            // Only a change from full to not full notifies. For example, 21 MB minus 3 MB leaves
            // 18 MB, which flips the state and reports false, while 25 MB minus 3 MB stays full
            // and reports nothing.
            if (isQueueFull() != full) onQueueAvailable();
        }
    }

    private class VideoSaveTask extends AsyncTask <Void, Void, Uri> {
        private String path;
        private long duration;
        private ContentValues values;
        private OnMediaSavedListener listener;
        private ContentResolver resolver;

        public VideoSaveTask(String path, long duration, ContentValues values,
                             OnMediaSavedListener l, ContentResolver resolver) {
            this.path = path;
            this.duration = duration;
            // The values are copied because doInBackground adds size and duration to them, which
            // leaves the caller's object unchanged.
            this.values = new ContentValues(values);
            this.listener = l;
            this.resolver = resolver;
        }

        @Override
        protected Uri doInBackground(Void... v) {
            // The size is read from the file at its original path, before any rename.
            values.put(MediaStore.Video.Media.SIZE,  new File(path).length());
            values.put(MediaStore.Video.Media.DURATION, duration);
            Uri uri = null;
            try {
                Uri videoUri = Uri.parse(VIDEO_BASE_URI);
                // The row is inserted first, then the file is renamed to the DATA value, then the
                // row is updated with the same values.
                uri = resolver.insert(videoUri, values);
                // Rename the video file to the final name after the insert
                // to the media provider is completed.
                String finalName = values.getAsString(
                        MediaStore.Video.Media.DATA);
                // path changes only when the rename succeeds; the update runs either way.
                if (new File(path).renameTo(new File(finalName))) {
                    path = finalName;
                }
                resolver.update(uri, values, null, null);
            } catch (Exception e) {
                // Any exception from the insert, the rename or the update turns the result into
                // null.
                Log.e(TAG, "failed to add video to media store", e);
                uri = null;
            } finally {
                Log.v(TAG, "Current video URI: " + uri);
            }

            return uri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (listener != null) listener.onMediaSaved(uri);
        }
    }


    /**
     * Compresses a bitmap, copies exif from the file behind sourceUri, and links the new file to a
     * media Uri.
     */
    private class BitmapSaveTask extends AsyncTask <Bitmap, Void, Uri> {

        private OutputFormat outputFormat;
        private int orientation;
        private Uri sourceUri;
        private Uri saveUri;
        private OnMediaSavedListener listener;

        public BitmapSaveTask(OutputFormat outputFormat, int orientation, Uri sourceUri,
                Uri saveUri, OnMediaSavedListener listener) {
            this.outputFormat = outputFormat;
            this.orientation = orientation;
            this.sourceUri = sourceUri;
            this.saveUri = saveUri;
            this.listener = listener;
        }

        @Override
        protected Uri doInBackground(Bitmap ... params) {
            errorCode = 0;
            Bitmap bitmap = params[0];
            // A null bitmap returns null with errorCode left at 0.
            if (bitmap == null) return null; // input is not available

            // The same time picks the save file and is passed to linkNewFileToUri.
            long taken = System.currentTimeMillis();
            File saveFile = ImageUtil.getSaveJpegFile(taken);
            if (null == saveFile) { // file is not available
                errorCode = 100;
                return null;
            }
            String fullName = saveFile.getPath();

            Location loc = null;
            if (outputFormat.isEqual(OutputFormat.JPG)) {
                byte[] data = ImageUtil.makeJpegData(bitmap);
                if (data == null || data.length == 0) {
                    errorCode = 200;
                    return null; // compression failed
                }
                ExifInterface exif = new ExifInterface();
                // Any failure here, including getLocalFileFromUri or readExif, falls back to
                // writing the data without exif. The finally recycles the caller's bitmap in the
                // JPEG branch, so callers must not reuse it; the PNG branch does not recycle it.
                try {
                    File localFile = ImageUtil.getLocalFileFromUri(MediaSaveService.this,
                            sourceUri);
                    exif.readExif(localFile.getAbsolutePath());
                    exif.writeExif(data, fullName);

                } catch (IOException e) {
                    e.printStackTrace();
                    // If the exif cannot be written, write the plain data so the result isn't lost
                    Storage.writeFile(fullName, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Storage.writeFile(fullName, data);
                } finally {
                    bitmap.recycle();
                }

                // If GPS tags were read from the source, they become the location of the media
                // entry; otherwise loc stays null.
                double gpsLatLng[] = exif.getLatLongAsDoubles();
                if (gpsLatLng != null && gpsLatLng.length >= 2) {
                    loc = new Location("");
                    loc.setLatitude(gpsLatLng[0]);
                    loc.setLongitude(gpsLatLng[1]);
                }
            } else {
                // The PNG branch writes no exif and sets no location.
                byte[] data = ImageUtil.makePngData(bitmap);
                Storage.writeFile(fullName, data);
            }

            // Checking that the file exists catches a failed write in either branch.
            if (saveFile.exists()) {
                Uri takenUri = (saveUri == null) ? sourceUri : saveUri;
                Uri uri = ImageUtil.linkNewFileToUri(
                        MediaSaveService.this, takenUri, saveFile, taken,
                        loc, orientation, true);
                // linking the file failed
                if (null == uri || ImageUtil.isFileUri(uri)) {
                    // A result that is still a file Uri also counts as failure, so this task
                    // returns only null or a non-file Uri.
                    uri = null;
                    errorCode = 300;
                }
                return uri;
            }

            errorCode = 400;
            return null;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (listener != null) listener.onMediaSaved(uri);
        }
    }

    /**
     * Like BitmapSaveTask, but also takes exif from a JPEG byte array, or builds it from the
     * capture time and location, and sets the orientation tag.
     */
    private class BitmapSaveTaskNew extends AsyncTask <Bitmap, Void, Uri> {

        private OutputFormat outputFormat;
        private long captureTimestamp;
        private int orientation;
        private Uri sourceUri;
        private Location loc;
        private byte[] jpegSource;
        private OnMediaSavedListener listener;

        public BitmapSaveTaskNew(OutputFormat outputFormat, Uri sourceUri, byte[] jpegSource,
                long captureTimestamp, int orientation, Location loc,
                OnMediaSavedListener listener) {
            this.outputFormat = outputFormat;
            this.sourceUri = sourceUri;
            this.jpegSource = jpegSource;
            this.captureTimestamp = captureTimestamp;
            this.orientation = orientation;
            this.loc = loc;
            this.listener = listener;
        }

        @Override
        protected Uri doInBackground(Bitmap ... params) {
            errorCode = 0;
            Bitmap bitmap = params[0];
            if (bitmap == null) {
                return null; // input is not available
            }

            long taken = System.currentTimeMillis();
            File saveFile = ImageUtil.getSaveJpegFile(taken);
            if (null == saveFile) { // file is not available
                errorCode = 100;
                return null;
            }
            String fullName = saveFile.getPath();

            if (outputFormat.isEqual(OutputFormat.JPG)) {
                byte[] data = ImageUtil.makeJpegData(bitmap);
                if (data == null || data.length == 0) {
                    errorCode = 200;
                    return null; // compression failed
                }
                ExifInterface exif = new ExifInterface();
                try {
                    // Order of exif sources: jpegSource first, then sourceUri, and only when both
                    // are null a set of tags built from the capture time and loc.
                    if (jpegSource != null) {
                        exif.readExif(jpegSource);
                        // The thumbnail of the source is not carried over.
                        exif.removeCompressedThumbnail();
                    } else if (sourceUri != null) {
                        File localFile = ImageUtil.getLocalFileFromUri(MediaSaveService.this,
                            sourceUri);
                        exif.readExif(localFile.getAbsolutePath());
                    } else {
                        // A timestamp of 0 or less adds no date tags.
                        if (captureTimestamp > 0) {
                            exif.addGpsDateTimeStampTag(captureTimestamp);
                            exif.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME,
                                captureTimestamp, TimeZone.getDefault());
                        }
                        if (loc != null) {
                            writeLocation(loc, exif);
                        }
                    }
                    // Orientation is set after the copy, so it replaces any orientation tag taken
                    // from the source; the rotation in degrees is mapped to the matching exif
                    // value.
                    exif.setTag(exif.buildTag(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.getOrientationValueForRotation(orientation)));
                    exif.writeExif(data, fullName);
                } catch (IOException e) {
                    e.printStackTrace();
                    // If the exif cannot be written, write the plain data so the result isn't lost
                    Storage.writeFile(fullName, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    Storage.writeFile(fullName, data);
                } finally {
                    // The passed bitmap is recycled in the JPEG branch whatever happened above.
                    bitmap.recycle();
                }

                // A location from the caller takes priority; GPS tags from the exif are used only
                // when none was given.
                if (loc == null) {
                    double gpsLatLng[] = exif.getLatLongAsDoubles();
                    if (gpsLatLng != null && gpsLatLng.length >= 2) {
                        loc = new Location("");
                        loc.setLatitude(gpsLatLng[0]);
                        loc.setLongitude(gpsLatLng[1]);
                    }
                }
            } else {
                byte[] data = ImageUtil.makePngData(bitmap);
                Storage.writeFile(fullName, data);
            }

            if (saveFile.exists()) {
                // Unlike BitmapSaveTask, there is no separate save Uri: the link always goes
                // through sourceUri.
                Uri uri = ImageUtil.linkNewFileToUri(
                        MediaSaveService.this, sourceUri, saveFile, taken,
                                loc, orientation, true);
                // linking the file failed
                if (null == uri || ImageUtil.isFileUri(uri)) {
                    uri = null;
                    // A null result or a plain file Uri counts as failure here too.
                    errorCode = 300;
                }
                return uri;
            }

            errorCode = 400;
            return null;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (listener != null) listener.onMediaSaved(uri);
            // Drops the reference to the source bytes once the save has been reported.
            jpegSource = null;
        }
    }

    /**
     * Writes a bitmap to the file path of a given Uri, with no media store entry, and returns that
     * Uri.
     */
    private class BitmapSaveToTempTask extends AsyncTask <Bitmap, Void, Uri> {

        private OutputFormat outputFormat;
        private Uri uri;        // file to save
        private byte[] jpegSource; // source of jpeg metadata, may be null
        private long captureTimestamp;
        private int orientation;
        private Location loc;
        private OnMediaSavedListener listener;

        public BitmapSaveToTempTask(OutputFormat outputFormat, byte[] jpegSource,
                Uri uri, long captureTimestamp, int orientation, Location loc,
                OnMediaSavedListener listener) {
            this.outputFormat = outputFormat;
            this.jpegSource = jpegSource;
            this.uri = uri;
            this.captureTimestamp = captureTimestamp;
            this.orientation = orientation;
            this.loc = loc;
            this.listener = listener;
        }

        @Override
        protected Uri doInBackground(Bitmap ... params) {
            errorCode = 0;
            Bitmap bitmap = params[0];
            if (bitmap == null) return null; // input is not available

            // The target path comes from uri.getPath. Any existing file there is deleted first, so
            // the exists check at the end reflects only this save.
            String fullName = uri.getPath();
            File saveFile = new File(fullName);
            if (saveFile.exists()) {
                saveFile.delete();
            }

            if (outputFormat.isEqual(OutputFormat.JPG)) {
                byte[] data = ImageUtil.makeJpegData(bitmap);
                if (data == null || data.length == 0) {
                    // This task uses its own codes: 1 for failed compression and 2 for a missing
                    // output file.
                    errorCode = 1;
                    return null; // compression failed
                }
                ExifInterface exif = new ExifInterface();
                try {
                    if (jpegSource != null) {
                        exif.readExif(jpegSource);
                        // The thumbnail of the source is not carried over.
                        exif.removeCompressedThumbnail();
                    } else {
                        // Without jpegSource, the date and GPS tags are always built from
                        // captureTimestamp; writeLocation skips the GPS tags when loc is null.
                        exif.addGpsDateTimeStampTag(captureTimestamp);
                        exif.addDateTimeStampTag(ExifInterface.TAG_DATE_TIME,
                                captureTimestamp, TimeZone.getDefault());
                        writeLocation(loc, exif);
                    }
                    exif.setTag(exif.buildTag(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.getOrientationValueForRotation(orientation)));
                    exif.writeExif(data, fullName);
                } catch (IOException e) {
                    // On an IOException the data is written without exif, so the image is still
                    // saved.
                    Log.e(TAG, "Cannot set exif for " + fullName, e);
                    Storage.writeFile(fullName, data);
                }
            } else {
                // PNG output writes no exif, and the bitmap is not recycled in either branch of
                // this task.
                byte[] data = ImageUtil.makePngData(bitmap);
                Storage.writeFile(fullName, data);
            }

            // If nothing was written, the task returns null, which is reported to the listener.
            if (!saveFile.exists()) {
                errorCode = 2;
                uri = null;
            }

            return uri;
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (listener != null) listener.onMediaSaved(uri);
            // Drops the reference to the source bytes after the listener has run.
            jpegSource = null;
        }
    }
}
