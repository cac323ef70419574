/*
 * Drives GLPreview's recording path without a GL thread. The test calls the renderer's surface and
 * frame callbacks by hand and hands in a TextureVideoEncoder part way through. It then counts the
 * presentation times the encoder stamps on its input surface. Two shadows supply what Robolectric
 * lacks: an EGL time hook and a codec input surface.
 */
package com.drarerix.jimage.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.drarerix.jimage.gl.GLFilterRenderer;
import com.drarerix.jimage.gl.GLPreviewRenderer;
import com.drarerix.jimage.media.encoder.TextureVideoEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {GLPreviewTest.ShadowEGLExt.class, GLPreviewTest.ShadowSurfaceCodec.class})
public class GLPreviewTest {

    /** Records the frame times an encoder gives its input surface; Robolectric has none. */
    @Implements(EGLExt.class)
    public static class ShadowEGLExt {
        /**
         * Static, so it outlives each test; setUp clears it before every run.
         */
        static final List<Long> sFrameTimesNs = new ArrayList<>();

        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay dpy, EGLSurface surface, long time) {
            // One entry per frame sent to the encoder, which is what the frame count below relies
            // on.
            sFrameTimesNs.add(time);
            return true;
        }
    }

    /** Robolectric's codec, with an input surface, which its own has not. */
    @Implements(MediaCodec.class)
    public static class ShadowSurfaceCodec extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(0));
        }
    }

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowEGLExt.sFrameTimesNs.clear();
        ConfigurationInfo info = new ConfigurationInfo();
        // 0x20000 is OpenGL ES 2.0 (major version in the upper 16 bits), reported to code that
        // asks the ActivityManager for GL support.
        info.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE))
                .setDeviceConfigurationInfo(info);
    }

    @Test
    public void recordsTheFilteredFramesWithRisingTimesAndStops() throws Exception {
        GLPreview preview = new GLPreview(mContext, null);
        preview.setFilterRenderer(new GLFilterRenderer(mContext));
        preview.setPreviewSize(640, 480);
        // Read by field name through reflection, so renaming mPreviewRenderer breaks the test.
        GLPreviewRenderer renderer = ReflectionHelpers.getField(preview, "mPreviewRenderer");
        // As GLSurfaceView's thread would, then the camera is started.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1440);
        preview.onPreviewStarted(true);

        File output = new File(mContext.getCacheDir(), "video.mp4");
        // Width 480 and height 640 swap the 640 by 480 preview size.
        TextureVideoEncoder encoder = new TextureVideoEncoder(output.getPath(), 480, 640);
        // A frame before the encoder is handed in is not recorded.
        drawFrame(preview, renderer);
        // Started before it is handed to the preview, so the first frame after setVideoEncoder is
        // already recorded.
        encoder.start();
        preview.setVideoEncoder(encoder);
        for (int i = 0; i < 3; i++) {
            drawFrame(preview, renderer);
        }
        encoder.stop();
        // A frame after stop must add no time, which keeps the count at three.
        drawFrame(preview, renderer);

        List<Long> times = ShadowEGLExt.sFrameTimesNs;
        assertEquals(3, times.size());
        // The strict increase holds because drawFrame sleeps 1 ms before each frame.
        assertTrue(times.get(0) < times.get(1) && times.get(1) < times.get(2));
        // Stopping the encoder leaves the output file on disk.
        assertTrue(output.exists());
    }

    private void drawFrame(GLPreview preview, GLPreviewRenderer renderer) throws InterruptedException {
        // The frames are stamped with the real monotonic clock.
        Thread.sleep(1);
        // onFrameAvailable runs before onDrawFrame, as it would when the camera texture gets a new
        // image.
        preview.onFrameAvailable(null);
        renderer.onDrawFrame(null);
    }
}
