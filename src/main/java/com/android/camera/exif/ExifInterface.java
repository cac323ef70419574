package com.android.camera.exif;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds EXIF tags by name: read from a JPEG file or JPEG bytes, changed here, then written onto
 * new JPEG data. Reading and writing are done by the platform's android.media.ExifInterface.
 * A thumbnail is never carried over, since the platform writes none into data that has none.
 */
public class ExifInterface {
    private static final String TAG = "ExifInterface";

    // EXIF tag numbers of the tags the camera sets.
    public static final int TAG_GPS_PROCESSING_METHOD = 0x001B;
    public static final int TAG_DATE_TIME = 0x0132;
    public static final int TAG_ORIENTATION = 0x0112;

    /**
     * Quality on the 0 to 100 scale of Bitmap.compress, used only when a Bitmap is written.
     */
    private static final int JPEG_QUALITY = 90;

    /**
     * Tags that describe the layout of the file they were read from (size, strips, thumbnail);
     * new data gets its own, so they are not carried over.
     */
    private static final Set<String> LAYOUT_TAGS = new HashSet<String>(Arrays.asList(
            "ImageWidth", "ImageLength", "PixelXDimension", "PixelYDimension", "Compression",
            "BitsPerSample", "SamplesPerPixel", "PhotometricInterpretation",
            "PlanarConfiguration", "YCbCrSubSampling", "StripOffsets", "StripByteCounts",
            "RowsPerStrip", "JPEGInterchangeFormat", "JPEGInterchangeFormatLength",
            "NewSubfileType", "SubfileType", "ThumbnailImageLength", "ThumbnailImageWidth",
            "ThumbnailOrientation", "ThumbnailImage", "PreviewImageStart", "PreviewImageLength",
            "JpgFromRaw", "DefaultCropSize", "SensorTopBorder", "SensorLeftBorder",
            "SensorBottomBorder", "SensorRightBorder"));

    /**
     * Built once by tagNames under the class lock, then shared by every instance.
     */
    private static List<String> sTagNames;

    /**
     * Keyed by platform tag name. Insertion order is kept, so tags are written in the order they
     * were read or set.
     */
    private final Map<String, String> mTags = new LinkedHashMap<String, String>();

    public void readExif(String path) throws IOException {
        read(new android.media.ExifInterface(path));
    }

    public void readExif(byte[] jpeg) throws IOException {
        read(new android.media.ExifInterface(new ByteArrayInputStream(jpeg)));
    }

    // Replaces the tags held with the ones the image has.
    private void read(android.media.ExifInterface exif) {
        // Tags set before a read do not survive it.
        mTags.clear();
        for (String name : tagNames()) {
            String value = exif.getAttribute(name);
            // A tag the image lacks is left out rather than stored as null, so writeExif never
            // sets a null attribute.
            if (value != null) mTags.put(name, value);
        }
    }

    // The tag names the platform knows, from its TAG_ constants.
    private static synchronized List<String> tagNames() {
        if (sTagNames == null) {
            // A set keeps each name once, even when two constants hold the same one.
            Set<String> names = new HashSet<String>();
            for (Field f : android.media.ExifInterface.class.getFields()) {
                // getFields returns only public fields. Only static String fields named TAG_
                // count.
                if (f.getName().startsWith("TAG_") && f.getType() == String.class
                        && Modifier.isStatic(f.getModifiers())) {
                    try {
                        // The field is static, so no instance is passed.
                        names.add((String) f.get(null));
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "cannot read " + f.getName(), e);
                    }
                }
            }
            // Copying these would overwrite the values that describe the new image.
            names.removeAll(LAYOUT_TAGS);
            sTagNames = new ArrayList<String>(names);
        }
        return sTagNames;
    }

    /**
     * Writes the JPEG data to the file at path, then the tags held into that file.
     */
    public void writeExif(byte[] jpeg, String path) throws IOException {
        // The data is written whole and the stream closed before the platform opens the file,
        // since saveAttributes rewrites that same file.
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(jpeg);
        } finally {
            out.close();
        }
        // With no tags held, the file is left as the JPEG data given.
        if (mTags.isEmpty()) return;
        android.media.ExifInterface exif = new android.media.ExifInterface(path);
        for (Map.Entry<String, String> e : mTags.entrySet()) {
            exif.setAttribute(e.getKey(), e.getValue());
        }
        exif.saveAttributes();
    }

    public void writeExif(Bitmap bitmap, String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The bitmap becomes JPEG bytes first, and the tags are then written as for byte data.
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        writeExif(out.toByteArray(), path);
    }

    /**
     * Maps the camera's tag numbers to platform names; any other number throws
     * IllegalArgumentException. The value is kept as its string form, e.g. Integer 6 becomes "6",
     * and a null value stays null so setTag removes the tag.
     */
    public ExifTag buildTag(int tagId, Object value) {
        String name;
        switch (tagId) {
            case TAG_GPS_PROCESSING_METHOD:
                name = android.media.ExifInterface.TAG_GPS_PROCESSING_METHOD;
                break;
            case TAG_DATE_TIME:
                name = android.media.ExifInterface.TAG_DATETIME;
                break;
            case TAG_ORIENTATION:
                name = android.media.ExifInterface.TAG_ORIENTATION;
                break;
            default:
                throw new IllegalArgumentException("unknown tag " + tagId);
        }
        return new ExifTag(name, value == null ? null : String.valueOf(value));
    }

    public void setTag(ExifTag tag) {
        if (tag.mValue == null) {
            mTags.remove(tag.mName);
        } else {
            mTags.put(tag.mName, tag.mValue);
        }
    }

    // The thumbnail is never carried over (see the class comment), so there is nothing to drop.
    public void removeCompressedThumbnail() {
    }

    public void addGpsTags(double latitude, double longitude) {
        mTags.put(android.media.ExifInterface.TAG_GPS_LATITUDE, toDegreesMinutesSeconds(latitude));
        // The sign gives the reference, and 0 counts as N (and as E below).
        mTags.put(android.media.ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
        mTags.put(android.media.ExifInterface.TAG_GPS_LONGITUDE,
                toDegreesMinutesSeconds(longitude));
        mTags.put(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
    }

    // "d/1,m/1,s/10000" for the absolute value of a coordinate.
    private static String toDegreesMinutesSeconds(double coordinate) {
        // Example: 37.422 gives 37 degrees, 0.422 * 60 = 25.32 gives 25 minutes, and 0.32 * 60 =
        // 19.2 s gives "37/1,25/1,192000/10000".
        double value = Math.abs(coordinate);
        int degrees = (int) value;
        value = (value - degrees) * 60;
        int minutes = (int) value;
        long seconds10000 = Math.round((value - minutes) * 60 * 10000);
        return degrees + "/1," + minutes + "/1," + seconds10000 + "/10000";
    }

    /**
     * Latitude and longitude in degrees, south and west negative; null when either is missing.
     */
    public double[] getLatLongAsDoubles() {
        String lat = mTags.get(android.media.ExifInterface.TAG_GPS_LATITUDE);
        String latRef = mTags.get(android.media.ExifInterface.TAG_GPS_LATITUDE_REF);
        String lon = mTags.get(android.media.ExifInterface.TAG_GPS_LONGITUDE);
        String lonRef = mTags.get(android.media.ExifInterface.TAG_GPS_LONGITUDE_REF);
        // All four tags are needed; a value alone has no sign.
        if (lat == null || latRef == null || lon == null || lonRef == null) return null;
        // A value the platform cannot parse ends in null, with a warning logged.
        try {
            return new double[] {
                    android.media.ExifInterface.convertRationalLatLonToFloat(lat, latRef),
                    android.media.ExifInterface.convertRationalLatLonToFloat(lon, lonRef) };
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad GPS tags " + lat + " " + lon);
            return null;
        }
    }

    // GPS date and time are in UTC.
    public void addGpsDateTimeStampTag(long timestamp) {
        // New formatters on every call, since SimpleDateFormat keeps state between calls.
        // Locale.US keeps the digits ASCII whatever the default locale is.
        SimpleDateFormat date = new SimpleDateFormat("yyyy:MM:dd", Locale.US);
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
        time.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Both tags come from the same instant, so the date and the time always agree.
        mTags.put(android.media.ExifInterface.TAG_GPS_DATESTAMP, date.format(new Date(timestamp)));
        mTags.put(android.media.ExifInterface.TAG_GPS_TIMESTAMP, time.format(new Date(timestamp)));
    }

    public void addDateTimeStampTag(int tagId, long timestamp, TimeZone timezone) {
        // The EXIF date form, in the time zone given. buildTag throws for tag ids it does not map.
        SimpleDateFormat format = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
        format.setTimeZone(timezone);
        setTag(buildTag(tagId, format.format(new Date(timestamp))));
    }

    /**
     * The EXIF orientation value for a clockwise rotation in degrees (a multiple of 90).
     */
    public static int getOrientationValueForRotation(int degrees) {
        // Java's % keeps the sign, so -90 becomes 270 here and gives ROTATE_270; 450 gives
        // ROTATE_90. A value that is not a multiple of 90 gives NORMAL.
        degrees %= 360;
        if (degrees < 0) degrees += 360;
        switch (degrees) {
            case 90:
                return android.media.ExifInterface.ORIENTATION_ROTATE_90;
            case 180:
                return android.media.ExifInterface.ORIENTATION_ROTATE_180;
            case 270:
                return android.media.ExifInterface.ORIENTATION_ROTATE_270;
            default:
                return android.media.ExifInterface.ORIENTATION_NORMAL;
        }
    }
}
