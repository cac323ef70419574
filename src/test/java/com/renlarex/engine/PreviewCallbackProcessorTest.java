/*
 * Checks that preview frames reach the face-detector callback only between start() and stop(),
 * that stop() blocks until a frame already inside the callback returns, and that FaceDetector
 * scales a preview face to a still image only once, however often processImage runs.
 */
package com.renlarex.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PreviewCallbackProcessorTest {

    /**
     * One 640x480 frame at 1.5 bytes per pixel, 460800 bytes, left all zero so no face is found in
     * it.
     */
    private final byte[] mFrame = new byte[640 * 480 * 3 / 2];

    // A front camera in portrait, as PhotoUI sets it up.
    private PreviewCallbackProcessor processor() {
        PreviewCallbackProcessor p = new PreviewCallbackProcessor(RuntimeEnvironment.getApplication());
        p.setPreviewSize(640, 480);
        p.setDisplayOrientation(90);
        p.setFlipHorizontal(true);
        p.setOrientation(0);
        return p;
    }

    @Test
    public void framesReachTheDetectorOnlyWhileStarted() {
        PreviewCallbackProcessor p = processor();
        List<J_FaceDetectorInfo> reports = new ArrayList<>();
        p.setFaceDetectorCallback(reports::add);

        p.onPreviewFrame(mFrame);
        assertTrue(reports.isEmpty());

        p.start();
        p.onPreviewFrame(mFrame);
        assertEquals(1, reports.size());
        // a blank frame holds no face
        assertEquals(0, reports.get(0).numDetectedFaces);
        assertEquals(640, reports.get(0).previewWidth);

        p.stop();
        // After stop() frames are dropped again, so the count stays at one.
        p.onPreviewFrame(mFrame);
        assertEquals(1, reports.size());
    }

    @Test
    public void stopWaitsForTheFrameBeingProcessed() throws Exception {
        PreviewCallbackProcessor p = processor();
        // stop() runs on its own thread so that it can be called while the callback below still
        // holds the frame.
        Thread stopper = new Thread(p::stop);
        boolean[] stoppedMidFrame = new boolean[1];
        p.setFaceDetectorCallback(info -> {
            stopper.start();
            try {
                // The timed join keeps the test from hanging; if stop() returned within 500 ms,
                // the thread is dead and the flag turns true.
                stopper.join(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            stoppedMidFrame[0] = !stopper.isAlive();
        });
        p.start();
        p.onPreviewFrame(mFrame);
        stopper.join();

        assertEquals(false, stoppedMidFrame[0]);
        // With the processor stopped, this new callback must not run for a further frame.
        p.setFaceDetectorCallback(info -> stoppedMidFrame[0] = true);
        p.onPreviewFrame(mFrame);
        assertEquals(false, stoppedMidFrame[0]);
    }

    @Test
    public void aStillImageGetsThePreviewFacesScaledOnce() {
        FaceDetector detector = new FaceDetector();
        detector.create();
        detector.processPreview(new JBitmap(640, 480, 1026, mFrame));
        // The platform detector finds no face in a blank frame, so one is set as found.
        J_FaceDetectorInfo info = detector.getFDInfo();
        info.numDetectedFaces = 1;
        info.detectedFaces[0].set(100, 100, 200, 200);

        Bitmap photo = Bitmap.createBitmap(1280, 960, Bitmap.Config.ARGB_8888);
        // The 1280x960 photo is twice the 640x480 preview, so (100,100,200,200) becomes
        // (200,200,400,400); the second call must not double it again.
        detector.processImage(photo, 1);
        detector.processImage(photo, 1);
        assertEquals(new Rect(200, 200, 400, 400), info.detectedFaces[0]);
    }
}
