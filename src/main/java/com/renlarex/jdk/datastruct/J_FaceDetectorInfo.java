/*
 * Holds up to ten detected faces, each as a rectangle, two eye points and a track id, plus the
 * preview size they were measured in. The constructor preallocates every Rect and Point, so
 * copyFrom and clear overwrite them in place instead of allocating. flipHorizontal and
 * convertEyePosition rewrite the coordinates for a mirrored or rotated frame, and printDebugString
 * logs the eye points.
 */
package com.renlarex.jdk.datastruct;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public class J_FaceDetectorInfo {
    /**
     * Only the first numDetectedFaces slots of each array are meaningful; the rest keep values
     * from clear or from an earlier copy.
     */
    public  int numDetectedFaces;
    public  Rect[] detectedFaces;
    public  Point[] eyeLeft;
    public  Point[] eyeRight;
    public  int[] trackId;
    public int previewWidth;
    public int previewHeight;
    /**
     * Fixed capacity of every array, so a source count above ten makes copyFrom index past the end
     * and throw ArrayIndexOutOfBoundsException.
     */
    private final int MAX_FACE_NUM = 10;
    private static final String TAG = "J_FaceDetectorInfo" ;

    public J_FaceDetectorInfo() {
        numDetectedFaces = 0;
        detectedFaces = new Rect[MAX_FACE_NUM];
        eyeLeft = new Point[MAX_FACE_NUM];
        eyeRight = new Point[MAX_FACE_NUM];
        trackId = new int[MAX_FACE_NUM];
        for (int i = 0; i < MAX_FACE_NUM; i++) {
            detectedFaces[i] = new Rect();
            eyeLeft[i] = new Point();
            eyeRight[i] = new Point();
        }
        clear();
    }

    public J_FaceDetectorInfo copyFrom(J_FaceDetectorInfo from) {
        numDetectedFaces = from.numDetectedFaces;
        // Preview size is assigned inside this loop, so it is copied only when the source has at
        // least one face.
        for (int i = 0; i < from.numDetectedFaces; i++) {
            detectedFaces[i].set(from.detectedFaces[i]);
            eyeLeft[i].set(from.eyeLeft[i].x, from.eyeLeft[i].y);
            eyeRight[i].set(from.eyeRight[i].x, from.eyeRight[i].y);
            trackId[i] = from.trackId[i];
            previewWidth = from.previewWidth;
            previewHeight = from.previewHeight;
        }
        // Returns the source object, not this instance.
        return from;
    }

    public void clear() {
        numDetectedFaces = 0;
        for (int i = 0; i < MAX_FACE_NUM; i++) {
            detectedFaces[i].setEmpty();
            eyeLeft[i].set(0, 0);
            eyeRight[i].set(0, 0);
            trackId[i] = 0;
            previewWidth = 0;
            previewHeight = 0;
        }
    }

    /**
     * Mirrors faces and eyes across x = width; returns -1 and changes nothing if any face's right
     * edge goes past width.
     */
    public int flipHorizontal(int width) {
        // All faces are checked before any is changed, so a -1 result leaves every coordinate as
        // it was.
        for (int i = 0; i < numDetectedFaces; i++) {
            if (width < detectedFaces[i].right) {
                return -1;
            }
        }
        for (int i = 0; i < numDetectedFaces; i++) {
            int temp;
            temp = detectedFaces[i].left;
            // Mirrors the rectangle by swapping its edges: with width 100, left 20 and right 50
            // become left 50 and right 80.
            detectedFaces[i].left = width - detectedFaces[i].right;
            detectedFaces[i].right = width - temp;
            // Eyes swap roles as well as mirror, so the left eye stays on the left: width 100 with
            // left x 30 and right x 60 gives left x 40 and right x 70, and the y values swap to
            // stay with their eyes.
            temp = width - eyeLeft[i].x;
            eyeLeft[i].x = width - eyeRight[i].x;
            eyeRight[i].x = temp;
            temp = eyeLeft[i].y;
            eyeLeft[i].y = eyeRight[i].y;
            eyeRight[i].y = temp;
        }
        return 0;
    }

    public void convertEyePosition(int width, int height, int orientation) {
        // Only 90 and 270 degree orientations change anything; multiples of 180 leave the eyes and
        // the preview size alone.
        if (0 != (orientation % 180)) {
            // Y is negated to work upward, each eye is rotated 90 degrees clockwise about (width,
            // -height), and the rotated image of (0, -height) is subtracted as the new origin; the
            // net effect, up to double truncation, is (x, y) to (height - y, x), e.g. 640x480 with
            // eye (100, 200) gives (280, 100).
            Point org = new Point(width, - height);
            Point tmp = new Point(0, - height);
            tmp = transformPoint(org, tmp, -90);
            int num = numDetectedFaces;
            for (int i = 0; i < num; ++i) {
                Point left = new Point(eyeLeft[i].x, - eyeLeft[i].y);
                Point right = new Point(eyeRight[i].x, - eyeRight[i].y);
                left = transformPoint(org, left, -90);
                right = transformPoint(org, right, -90);
                left.x = left.x - tmp.x;
                left.y = left.y - tmp.y;
                right.x = right.x - tmp.x;
                right.y = right.y - tmp.y;
                // Array slots receive new Point objects, so references taken to the old ones no
                // longer follow the array.
                eyeLeft[i] = new Point(left.x, - left.y);
                eyeRight[i] = new Point(right.x, - right.y);
                // CCW 270
                if(orientation == 270){
                    // Reflects the 90 degree result through both axes, giving (y, width - x)
                    // overall; the example eye becomes (200, 540).
                    left.x = height - eyeLeft[i].x;
                    left.y = width - eyeLeft[i].y;
                    right.x = height - eyeRight[i].x;
                    right.y = width - eyeRight[i].y;
                    eyeLeft[i] = left;
                    eyeRight[i] = right;
                }
            }
            //exchange the value of width and height
            int tmp_val;
            // Swapped even when no faces are present; face rectangles are not rotated here.
            tmp_val = previewWidth;
            previewWidth = previewHeight;
            previewHeight = tmp_val;
        }
    }
    //angle is CCW - counter clockwise
    private Point transformPoint(Point org, Point point, int angle) {
        double radians = degreeToRadian(angle);
        // Standard counterclockwise rotation about org; the int cast truncates results toward
        // zero.
        double x_rotation = (point.x - org.x) * Math.cos(radians) - (point.y - org.y) * Math.sin(radians) + org.x;
        double y_rotation = (point.x - org.x) * Math.sin(radians) + (point.y - org.y) * Math.cos(radians) + org.y;
        return new Point((int) x_rotation, (int) y_rotation);
    }

    public void printDebugString() {
        String debugString = "";
        int num = numDetectedFaces;
        for (int i = 0; i < num; ++i) {
            // Entries are appended with no separator, and zero faces logs an empty message.
            debugString += "leftEye(" + eyeLeft[i].x + ", " + eyeLeft[i].y + ") rightEye(" +
                    eyeRight[i].x + ", " + eyeRight[i].y + ")";
        }
        Log.d(TAG, debugString);
    }
    private double degreeToRadian(double degree) {
        return degree * Math.PI / 180.0;
    }
}
