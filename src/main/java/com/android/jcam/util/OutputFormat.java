package com.android.jcam.util;

/**
 * File format a picture is saved in.
 */
public enum OutputFormat {
    JPG,
    PNG;

    public boolean isEqual(OutputFormat format) {
        // Enum constants are single instances; a null format gives false.
        return this == format;
    }
}
