package com.drarerix.jimage.gl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers shared by the filters. Every method that touches GL must run on the thread that owns
 * the current GL context.
 */
public class GlUtil {
    private static final String TAG = "GlUtil";

    private static final int SIZEOF_FLOAT = 4;

    /**
     * Direct buffer in native order, positioned at 0, so GL can read it as a client-side array.
     */
    public static FloatBuffer createFloatBuffer(float[] coords) {
        // Four bytes per float.
        ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(coords);
        fb.position(0);
        return fb;
    }

    /**
     * Throws when GL has raised an error since the last check.
     */
    public static void checkGlError(String op) {
        // Each call returns one recorded error; any others wait for the next check.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glError 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    /**
     * A location of -1 means the name is not an active attribute or uniform of the program.
     */
    public static void checkLocation(int location, String label) {
        if (location < 0) {
            throw new RuntimeException("Unable to locate '" + label + "' in program");
        }
    }

    /**
     * Creates a 2D texture of the given size; null data only allocates the storage.
     */
    public static int createImageTexture(Buffer data, int width, int height, int format) {
        int[] textureHandles = new int[1];
        GLES20.glGenTextures(1, textureHandles, 0);
        int textureHandle = textureHandles[0];
        checkGlError("glGenTextures");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        // GL ES 2.0 needs the internal format and the format to match, so format is passed for
        // both.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format,
                GLES20.GL_UNSIGNED_BYTE, data);
        checkGlError("createImageTexture");
        // The texture stays bound to GL_TEXTURE_2D on the active unit.
        return textureHandle;
    }

    /**
     * Creates the external texture a SurfaceTexture streams camera frames into.
     */
    public static int createTextureObject() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        checkGlError("glGenTextures");

        int texId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texId);
        checkGlError("glBindTexture " + texId);
        // An external texture takes no image upload; linear, clamped settings are the kind it
        // allows.
        setTextureParameters(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        checkGlError("glTexParameter");
        return texId;
    }

    public static int createBitmapTexture(Bitmap bitmap) {
        return createBitmapTexture(bitmap, false);
    }

    /**
     * Uploads the bitmap as a 2D texture. Returns 0 for a missing or recycled bitmap. The bitmap is
     * recycled after the upload only when asked to.
     */
    public static int createBitmapTexture(Bitmap bitmap, boolean recycle) {
        // Returns 0, the same no-texture value deleteTexture skips.
        if (bitmap == null || bitmap.isRecycled()) {
            Log.e(TAG, "createBitmapTexture, bitmap is null or recycled");
            return 0;
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        setTextureParameters(GLES20.GL_TEXTURE_2D);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        checkGlError("createBitmapTexture");
        // GL already holds its copy, so the bitmap can be recycled.
        if (recycle) {
            bitmap.recycle();
        }
        return textures[0];
    }

    /**
     * 0 is no texture and is skipped.
     */
    public static void deleteTexture(int texture) {
        if (texture != 0) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }

    /**
     * Reads the framebuffer as RGBA bytes; each int holds one pixel in native order, the layout
     * Bitmap.copyPixelsFromBuffer expects for ARGB_8888.
     */
    public static int[] readPixels(int frameBuffer, int width, int height) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4);
        buffer.order(ByteOrder.nativeOrder());
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        // Row 0 of the result is the bottom row of the framebuffer, as glReadPixels starts at the
        // lower left.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        checkGlError("glReadPixels");
        int[] pixels = new int[width * height];
        // On a little-endian device the bytes FF 00 00 FF of an opaque red pixel read as the int
        // 0xFF0000FF.
        buffer.asIntBuffer().get(pixels);
        return pixels;
    }

    /**
     * Returns the resource's text, one "\n" per line, or null when it cannot be read.
     */
    public static String readTextFileFromRawResource(Context context, int resourceId) {
        InputStream inputStream = context.getResources().openRawResource(resourceId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder body = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line).append('\n');
            }
        } catch (IOException e) {
            Log.e(TAG, "readTextFileFromRawResource", e);
            return null;
        } finally {
            try {
                // Closing the reader also closes the resource stream.
                reader.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
        return body.toString();
    }

    public static boolean detectOpenGLES20(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am.getDeviceConfigurationInfo();
        // The upper 16 bits hold the major version and the lower 16 the minor, so 0x20000 is 2.0.
        return info.reqGlEsVersion >= 0x20000;
    }

    private static void setTextureParameters(int target) {
        // Linear filtering without mipmaps and edge clamping keep a texture of any size, power of
        // two or not, complete on GL ES 2.0.
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
