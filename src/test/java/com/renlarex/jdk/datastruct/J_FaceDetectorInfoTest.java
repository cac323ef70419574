/*
 * Checks how a front-camera face is mirrored across the preview width and how its eye points are
 * turned for a display rotation of 90 or 270 degrees.
 */
package com.renlarex.jdk.datastruct;

import static org.junit.Assert.assertEquals;

import android.graphics.Point;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class J_FaceDetectorInfoTest {

    // One face in a 640x480 front-camera frame, eyes one above the other as a portrait face lies.
    private static J_FaceDetectorInfo face(int left, int right) {
        J_FaceDetectorInfo info = new J_FaceDetectorInfo();
        info.numDetectedFaces = 1;
        info.detectedFaces[0].set(left, 100, right, 300);
        info.eyeLeft[0].set(300, 150);
        info.eyeRight[0].set(300, 250);
        info.previewWidth = 640;
        info.previewHeight = 480;
        return info;
    }

    @Test
    public void frontCameraFaceIsMirroredThenTurnedUpright() {
        J_FaceDetectorInfo info = face(200, 400);
        // Mirroring maps each x to 640 - x, so the face 200..400 becomes 240..440 and both eyes
        // move from x 300 to 340, with left and right exchanged.
        assertEquals(0, info.flipHorizontal(640));
        assertEquals(new Rect(240, 100, 440, 300), info.detectedFaces[0]);
        // mirrored and swapped: the left eye stays on the image's left
        assertEquals(new Point(340, 250), info.eyeLeft[0]);
        assertEquals(new Point(340, 150), info.eyeRight[0]);

        // At 90 degrees (x, y) becomes (480 - y, x): (340, 250) turns into (230, 340), and the
        // preview size swaps to 480x640.
        info.convertEyePosition(640, 480, 90);
        assertEquals(new Point(230, 340), info.eyeLeft[0]);
        assertEquals(new Point(330, 340), info.eyeRight[0]);
        assertEquals(480, info.previewWidth);
        assertEquals(640, info.previewHeight);

        J_FaceDetectorInfo turned = face(200, 400);
        // At 270 degrees (x, y) becomes (y, 640 - x): the unmirrored (300, 150) turns into (150,
        // 340).
        turned.convertEyePosition(640, 480, 270);
        assertEquals(new Point(150, 340), turned.eyeLeft[0]);
        assertEquals(new Point(250, 340), turned.eyeRight[0]);
    }

    @Test
    public void faceAtTheRightEdgeIsMirroredAndOnePastItIsRefused() {
        J_FaceDetectorInfo edge = face(440, 640);
        assertEquals(0, edge.flipHorizontal(640));
        assertEquals(new Rect(0, 100, 200, 300), edge.detectedFaces[0]);

        J_FaceDetectorInfo past = face(440, 641);
        // A right edge of 641 lies past the 640-wide preview, so the call returns -1 and leaves
        // the rectangle and eyes unmirrored.
        assertEquals(-1, past.flipHorizontal(640));
        assertEquals(new Rect(440, 100, 641, 300), past.detectedFaces[0]);
        assertEquals(new Point(300, 150), past.eyeLeft[0]);
    }
}
