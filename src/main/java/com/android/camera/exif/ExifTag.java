package com.android.camera.exif;

/**
 * One EXIF value under its tag name, as ExifInterface.buildTag makes it for setTag. A null value
 * removes the tag.
 */
public class ExifTag {
    final String mName;
    final String mValue;

    /**
     * Package-private, so outside this package tags come only from buildTag.
     */
    ExifTag(String name, String value) {
        mName = name;
        mValue = value;
    }
}
