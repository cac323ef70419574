/*
 * Drives the preview renderer under Robolectric through the callback order that a GL surface
 * view's thread and the camera would use, then checks what each drawn frame leaves in the capture
 * frame buffer. The startPreview helper builds the renderer with a listener that records the
 * surface texture it hands out. It then creates the surface, sizes it to a 1080x1920 view, sets a
 * 480x640 camera frame and starts the preview. The tests call onDrawFrame directly and compare the
 * renderer's capture frame before and after destroy.
 */
package com.android.jcam.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.drarerix.jimage.gl.GLFilterRenderer;
import com.drarerix.jimage.gl.GLFrameBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLPreviewRendererTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * Null until the renderer calls onSurfaceTextureAvailable; the first test asserts it is set by
     * the time startPreview returns.
     */
    private SurfaceTexture mAvailable;

    private GLPreviewRenderer startPreview(GLFilterRenderer filterRenderer) {
        GLPreviewRenderer renderer = new GLPreviewRenderer(mContext, filterRenderer,
                new GLPreviewRenderer.OnSurfaceTextureUpdatedListener() {
                    @Override
                    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                        mAvailable = surface;
                    }

                    @Override
                    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    }
                });
        // As GLSurfaceView's thread would, then the camera is attached and started.
        renderer.onSurfaceCreated(null, null);
        // The view size and the camera frame size differ here: the capture size asserted later
        // follows the 480x640 frame, not the 1080x1920 view.
        renderer.onSurfaceChanged(null, 1080, 1920);
        renderer.setFrameSize(480, 640);
        renderer.onPreviewStarted(true);
        return renderer;
    }

    @Test
    public void eachFrameRunsThroughTheFiltersIntoTheCaptureFrame() {
        GLFilterRenderer filterRenderer = new GLFilterRenderer(mContext);
        // With the boundary square on, the 480x640 frame is expected to come out as a 480x480
        // capture, the shorter side on both axes.
        filterRenderer.setBoundarySquare(true);
        GLPreviewRenderer renderer = startPreview(filterRenderer);
        assertNotNull(mAvailable);

        // One frame must be drawn before the capture frame is read.
        renderer.onDrawFrame(null);
        GLFrameBuffer capture = renderer.getCaptureFrame();
        assertEquals(480, capture.getWidth());
        assertEquals(480, capture.getHeight());
    }

    @Test
    public void aFrameAfterTheSurfaceIsDestroyedDrawsNothing() {
        GLPreviewRenderer renderer = startPreview(new GLFilterRenderer(mContext));
        renderer.onDrawFrame(null);
        GLFrameBuffer capture = renderer.getCaptureFrame();

        // PreviewController.surfaceDestroyed runs on the UI thread while a render may be pending.
        renderer.destroy();
        // A draw that arrives after destroy must leave the capture frame alone; assertSame checks
        // that it is the same object, not only the same size.
        renderer.onDrawFrame(null);
        assertSame(capture, renderer.getCaptureFrame());
    }
}
