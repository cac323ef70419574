/*
 * STAND-IN for the native face detector of the jfilter library, which cannot be had here.
 * It hands the work on to the platform's own detector, android.media.FaceDetector: a preview frame
 * (NV21) or a bitmap is turned upright by its orientation and shrunk, the platform finds the faces,
 * and their eyes and rects are mapped back to the frame's own coordinates. Track ids follow a face
 * from one frame to the next. The platform gives no roll, so both eyes sit on one line.
 */
package com.renlarex.jdk.jni;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;
import com.renlarex.jdk.define.J_Genernal;

public class JFaceDetectorJNI {
    private static final String TAG = "JFaceDetectorJNI";
    // The platform detector is slow: frames are shrunk to at most this width.
    private static final int MAX_WIDTH = 320;
    private static final int MAX_FACE_NUM = J_Genernal.Limit.MAX_FACE_NUM;

    private static android.media.FaceDetector sDetector;
    private static int sDetectorWidth;
    private static int sDetectorHeight;
    private static final android.media.FaceDetector.Face[] sFaces =
            new android.media.FaceDetector.Face[MAX_FACE_NUM];
    private static int sCount = 0;
    private static final Rect[] sRects = new Rect[MAX_FACE_NUM];
    private static final PointF[] sEyeLeft = new PointF[MAX_FACE_NUM];
    private static final PointF[] sEyeRight = new PointF[MAX_FACE_NUM];
    private static final int[] sTrackId = new int[MAX_FACE_NUM];
    private static int sNextTrackId = 1;

    static {
        for (int i = 0; i < MAX_FACE_NUM; i++) {
            sRects[i] = new Rect();
            sEyeLeft[i] = new PointF();
            sEyeRight[i] = new PointF();
        }
    }

    public static synchronized int create() {
        sCount = 0;
        return 0;
    }

    public static synchronized int initialize() {
        return 0;
    }

    public static synchronized int destroy() {
        sDetector = null;
        sCount = 0;
        return 0;
    }

    /**
     * Finds the faces in an NV21 frame; returns their number, or -1 for a frame too short.
     */
    public static synchronized int processPreviewRaw(JBitmap img) {
        if (img.data == null || img.data.length < img.width * img.height) {
            return -1;
        }
        int step = (img.width + MAX_WIDTH - 1) / MAX_WIDTH;
        // the platform needs an even width, whichever side ends up across
        int w = img.width / step & ~1;
        int h = img.height / step & ~1;
        int turns = img.orientation & 3;
        int uw = turns % 2 == 0 ? w : h;
        int uh = turns % 2 == 0 ? h : w;
        // The platform detector works on grey, so the Y plane is all it needs.
        int[] pixels = new int[uw * uh];
        PointF p = new PointF();
        for (int v = 0; v < uh; v++) {
            for (int u = 0; u < uw; u++) {
                toRaw(u, v, turns, uw - 1, uh - 1, p);
                int y = img.data[(int) p.y * step * img.width + (int) p.x * step] & 0xff;
                pixels[v * uw + u] = 0xff000000 | y << 16 | y << 8 | y;
            }
        }
        Bitmap upright = Bitmap.createBitmap(uw, uh, Bitmap.Config.RGB_565);
        upright.setPixels(pixels, 0, uw, 0, 0, uw, uh);
        return detect(upright, turns, step, step, img.width, img.height);
    }

    /**
     * Finds the faces in an upright bitmap; a nonzero resizable lets it be shrunk first.
     */
    public static synchronized int processImageBitmap(Bitmap img, int resizable) {
        int step = resizable != 0 ? (img.getWidth() + MAX_WIDTH - 1) / MAX_WIDTH : 1;
        int w = img.getWidth() / step & ~1;
        int h = img.getHeight() / step;
        Bitmap small = Bitmap.createScaledBitmap(img, w, h, true).copy(Bitmap.Config.RGB_565, false);
        return detect(small, 0, (float) img.getWidth() / w, (float) img.getHeight() / h,
                img.getWidth(), img.getHeight());
    }

    public static synchronized void getProcessInfo(J_FaceDetectorInfo info) {
        info.numDetectedFaces = Math.min(sCount, info.detectedFaces.length);
        for (int i = 0; i < info.numDetectedFaces; i++) {
            info.detectedFaces[i].set(sRects[i]);
            info.eyeLeft[i].set(Math.round(sEyeLeft[i].x), Math.round(sEyeLeft[i].y));
            info.eyeRight[i].set(Math.round(sEyeRight[i].x), Math.round(sEyeRight[i].y));
            info.trackId[i] = sTrackId[i];
        }
    }

    /**
     * Runs the platform detector on an upright image and keeps the faces in the source's
     * coordinates: turned back by turns, then scaled by sx, sy and clipped to width, height.
     */
    private static int detect(Bitmap upright, int turns, float sx, float sy, int width, int height) {
        int uw = upright.getWidth();
        int uh = upright.getHeight();
        // the platform detector is made for one image size
        if (sDetector == null || sDetectorWidth != uw || sDetectorHeight != uh) {
            sDetector = new android.media.FaceDetector(uw, uh, MAX_FACE_NUM);
            sDetectorWidth = uw;
            sDetectorHeight = uh;
        }
        int found = sDetector.findFaces(upright, sFaces);
        Rect[] lastRects = new Rect[sCount];
        int[] lastIds = new int[sCount];
        for (int i = 0; i < sCount; i++) {
            lastRects[i] = new Rect(sRects[i]);
            lastIds[i] = sTrackId[i];
        }
        PointF mid = new PointF();
        PointF a = new PointF();
        PointF b = new PointF();
        for (int i = 0; i < found; i++) {
            sFaces[i].getMidPoint(mid);
            float d = sFaces[i].eyesDistance();
            // the eye on the left of the upright image is the left eye
            toRaw(mid.x - d / 2, mid.y, turns, uw, uh, a);
            sEyeLeft[i].set(a.x * sx, a.y * sy);
            toRaw(mid.x + d / 2, mid.y, turns, uw, uh, a);
            sEyeRight[i].set(a.x * sx, a.y * sy);
            toRaw(mid.x - d, mid.y - d, turns, uw, uh, a);
            toRaw(mid.x + d, mid.y + d, turns, uw, uh, b);
            sRects[i].set(Math.max(0, Math.round(Math.min(a.x, b.x) * sx)),
                    Math.max(0, Math.round(Math.min(a.y, b.y) * sy)),
                    Math.min(width, Math.round(Math.max(a.x, b.x) * sx)),
                    Math.min(height, Math.round(Math.max(a.y, b.y) * sy)));
            // a face whose centre lies in a face of the last frame keeps that face's id
            sTrackId[i] = 0;
            for (int j = 0; j < lastRects.length && sTrackId[i] == 0; j++) {
                if (lastRects[j].contains(sRects[i].centerX(), sRects[i].centerY())) {
                    sTrackId[i] = lastIds[j];
                }
            }
            if (sTrackId[i] == 0) {
                sTrackId[i] = sNextTrackId++;
            }
        }
        sCount = found;
        Log.d(TAG, "faces: " + found);
        return found;
    }

    /**
     * Maps a point of the upright image, whose far corner is (uw, uh), back to the source image,
     * whose content is turned clockwise by turns quarter turns.
     */
    private static void toRaw(float u, float v, int turns, float uw, float uh, PointF out) {
        switch (turns) {
            case 1:
                out.set(uh - v, u);
                break;
            case 2:
                out.set(uw - u, uh - v);
                break;
            case 3:
                out.set(v, uw - u);
                break;
            default:
                out.set(u, v);
                break;
        }
    }
}
