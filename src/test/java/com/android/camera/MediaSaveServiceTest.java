/*
 * Exercises MediaSaveService through its local binder. Each test starts a save with a listener
 * that stores the resulting Uri in mSaved, then polls the main looper until that Uri shows up. It
 * then looks up the saved file's path in the media store and inspects the file. The tests cover
 * saving a bitmap as JPEG with rotation and GPS tags, saving as PNG without recycling the caller's
 * bitmap, and adding ready-made JPEG bytes whose location ends up both in EXIF and in the media
 * store row.
 */
package com.android.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.camera.exif.ExifInterface;
import com.android.jcam.util.OutputFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Native graphics mode makes Bitmap compression and decoding produce real image bytes for the
 * checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSaveServiceTest {
    private MediaSaveService mService;
    private ContentResolver mResolver;
    /**
     * One-slot holder so the anonymous listener can hand back the Uri; null means no save has
     * reported yet, and JUnit makes a fresh test instance per test, so each test starts empty.
     */
    private final Uri[] mSaved = new Uri[1];
    private final MediaSaveService.OnMediaSavedListener mListener =
            new MediaSaveService.OnMediaSavedListener() {
        @Override
        public void onMediaSaved(Uri uri) {
            mSaved[0] = uri;
        }
    };

    @Before
    public void bind() {
        // Reports external storage as mounted before the service is set up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        // The local binder's getService returns the running service instance, which the tests call
        // directly.
        mService = ((MediaSaveService.LocalBinder) service.onBind(new Intent())).getService();
        mResolver = service.getContentResolver();
    }

    private static Bitmap bitmap() {
        // A solid blue 64 by 48 image; the width 64 is what the saved files are checked against.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    private static Location location() {
        Location loc = new Location("gps");
        loc.setLatitude(37.5);
        loc.setLongitude(-122.25);
        return loc;
    }

    // Runs the main looper until the save task reports.
    private Uri awaitSaved() throws InterruptedException {
        // Waits at most 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so callbacks posted to it can run.
        for (int i = 0; i < 500 && mSaved[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // On timeout, the failure message includes MediaSaveService.errorCode for diagnosis.
        assertNotNull("onMediaSaved got no uri, errorCode " + MediaSaveService.errorCode, mSaved[0]);
        return mSaved[0];
    }

    private String pathOf(Uri uri) {
        // The DATA column holds the file path the media store recorded for the row.
        Cursor c = mResolver.query(uri, new String[] { MediaStore.Images.ImageColumns.DATA },
                null, null, null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    private static BitmapFactory.Options bounds(String path) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only fills the size and mime type fields, without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = new FileInputStream(path);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        return options;
    }

    @Test
    public void bitmapSavedToGalleryIsJpegWithOrientationAndPlace() throws Exception {
        // Orientation 90 is expected back as the EXIF ROTATE_90 tag, and the timestamp as the GPS
        // date-time.
        mService.saveBitmapToGallery(bitmap(), null, null, 1700000000000L, 90, location(),
                mListener);
        String path = pathOf(awaitSaved());

        BitmapFactory.Options options = bounds(path);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(64, options.outWidth);
        android.media.ExifInterface exif = new android.media.ExifInterface(path);
        assertEquals(android.media.ExifInterface.ORIENTATION_ROTATE_90,
                exif.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 0));
        float[] latLong = new float[2];
        assertEquals(true, exif.getLatLong(latLong));
        assertEquals(37.5f, latLong[0], 1e-4f);
        assertEquals(-122.25f, latLong[1], 1e-4f);
        assertEquals("gps", exif.getAttribute(
                android.media.ExifInterface.TAG_GPS_PROCESSING_METHOD));
        assertEquals(1700000000000L, exif.getGpsDateTime());
    }

    @Test
    public void pngOutputKeepsTheBitmap() throws Exception {
        Bitmap bitmap = bitmap();
        // A different overload that takes the output format; no location is given here.
        mService.saveBitmapToGallery(bitmap, OutputFormat.PNG, 0, null, null, mListener);
        String path = pathOf(awaitSaved());

        assertEquals("image/png", bounds(path).outMimeType);
        // The caller's bitmap must still be usable after the save, so the service must not recycle
        // it.
        assertFalse(bitmap.isRecycled());
    }

    @Test
    public void addedImageCarriesItsLocation() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Builds real JPEG bytes and parses their EXIF with the app's own ExifInterface, which
        // addImage takes along with the bytes.
        bitmap().compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ExifInterface exif = new ExifInterface();
        exif.readExif(jpeg.toByteArray());

        mService.addImage(jpeg.toByteArray(), "IMG_1", 1700000000000L, location(), 180, exif,
                mListener, mResolver);
        Uri uri = awaitSaved();

        android.media.ExifInterface saved = new android.media.ExifInterface(pathOf(uri));
        float[] latLong = new float[2];
        assertEquals(true, saved.getLatLong(latLong));
        // Only the longitude is checked in the file; the latitude is checked in the media store
        // row below.
        assertEquals(-122.25f, latLong[1], 1e-4f);
        Cursor c = mResolver.query(uri, new String[] { MediaStore.Images.ImageColumns.WIDTH,
                MediaStore.Images.ImageColumns.LATITUDE }, null, null, null);
        c.moveToFirst();
        // WIDTH 64 matches the source bitmap, so the row carries the image's own dimensions.
        assertEquals(64, c.getInt(0));
        assertEquals(37.5, c.getDouble(1), 1e-9);
        c.close();
    }
}
