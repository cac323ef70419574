package com.drarerix.jimage.gl;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.opengl.Matrix;

import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLFilterOverlayMaskTest {

    // The mask's eyes as fractions of its frame, from the top left.
    private static final float LEFT = 0.3f, RIGHT = 0.6f, EYE = 0.4f;

    private GLFilterOverlayMask mMask;

    /** Face eyes in preview pixels, y down; the preview is the output size. */
    private void face(int w, int h, int lx, int ly, int rx, int ry) {
        J_FaceDetectorInfo info = new J_FaceDetectorInfo();
        info.numDetectedFaces = 1;
        info.eyeLeft[0].set(lx, ly);
        info.eyeRight[0].set(rx, ry);
        info.previewWidth = w;
        info.previewHeight = h;
        // New faces are taken on the second update in a row.
        mMask.setFaceInfo(info);
        mMask.setFaceInfo(info);
    }

    /** Where the mask point (u, v) of its frame lands on the output, in pixels, y down. */
    private float[] drawAndPlace(int w, int h, float u, float v) {
        mMask.setOutputSize(w, h);
        mMask.setInputFrameBuffer(99);
        mMask.draw();
        // The first child draws the mask; its matrix alone places the quad.
        float[] mvp = ((GLSingleFrame) mMask.mFilters.get(0)).mMVPMatrix;
        // The quad spans -1..1 and shows the bitmap upright: its top row is at y = +1.
        float[] clip = new float[4];
        // Mask fractions to quad coordinates, flipping y: u 0.3 and v 0.4 give (-0.4, 0.2).
        Matrix.multiplyMV(clip, 0, mvp, 0, new float[]{2 * (u - .5f), -2 * (v - .5f), 0, 1}, 0);
        // Back to output pixels, y down: x 0 on a 720 wide output is 360.
        return new float[]{(clip[0] / clip[3] + 1) / 2 * w, (1 - clip[1] / clip[3]) / 2 * h};
    }

    private void assertPlaced(float x, float y, float[] actual) {
        // Within half a pixel.
        assertEquals(x, actual[0], 0.5f);
        assertEquals(y, actual[1], 0.5f);
    }

    @Test
    public void maskEyesLandOnTheFaceEyes() {
        mMask = new GLFilterOverlayMask(RuntimeEnvironment.getApplication());
        // One cell in one row and column; the blank 200x200 picture only gives the mask its size.
        mMask.setOverlayMask(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888),
                1, 1, 1, LEFT, RIGHT, EYE);

        // Level eyes on a 3:4 frame.
        face(720, 960, 260, 400, 460, 400);
        // The midpoint of the mask eyes lands on the midpoint of the face eyes, (260 + 460) / 2 =
        // 360.
        assertPlaced(360, 400, drawAndPlace(720, 960, (LEFT + RIGHT) / 2, EYE));
        assertPlaced(260, 400, drawAndPlace(720, 960, LEFT, EYE));
        assertPlaced(460, 400, drawAndPlace(720, 960, RIGHT, EYE));

        // A tilted eye line: both eyes still match, so angle and scale hold in pixels.
        face(720, 960, 300, 500, 450, 400);
        assertPlaced(300, 500, drawAndPlace(720, 960, LEFT, EYE));
        assertPlaced(450, 400, drawAndPlace(720, 960, RIGHT, EYE));

        // The frame grows taller at the same width.
        face(720, 1280, 300, 320, 450, 280);
        // The eye midpoint is (300 + 450) / 2 = 375 and (320 + 280) / 2 = 300.
        assertPlaced(375, 300, drawAndPlace(720, 1280, (LEFT + RIGHT) / 2, EYE));
    }
}
