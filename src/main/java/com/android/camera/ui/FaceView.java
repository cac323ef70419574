package com.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import com.android.camera.FocusOverlayManager;
import com.android.camera.PhotoUI;

/**
 * Draws a frame around each face the camera finds. While faces are shown they are the focus
 * indicator: the frames turn green or red with the focus result.
 */
public class FaceView extends View
        implements FocusIndicator, PhotoUI.SurfaceTextureSizeChangedListener {

    private static final int COLOR_NORMAL = 0xFFFFFFFF;
    private static final int COLOR_SUCCESS = 0xFF33CC33;
    private static final int COLOR_FAIL = 0xFFEE3333;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    /**
     * Kept as passed in; null or empty means nothing is drawn.
     */
    private Camera.Face[] mFaces;
    private int mDisplayOrientation;
    /**
     * Passed on to prepareMatrix, together with the display orientation.
     */
    private boolean mMirror;
    private boolean mPause;
    private boolean mBlockDraw;
    private int mUncroppedWidth;
    private int mUncroppedHeight;

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mPaint.setColor(COLOR_NORMAL);
    }

    public void setFaces(Camera.Face[] faces) {
        // While paused, new faces are dropped and the frames shown stay.
        if (mPause) {
            return;
        }
        mFaces = faces;
        invalidate();
    }

    public boolean faceExists() {
        return mFaces != null && mFaces.length > 0;
    }

    public void setDisplayOrientation(int orientation) {
        mDisplayOrientation = orientation;
    }

    public void setMirror(boolean mirror) {
        mMirror = mirror;
    }

    // Hides the frames while set, e.g. while the pie is open.
    public void setBlockDraw(boolean block) {
        mBlockDraw = block;
        invalidate();
    }

    // While paused the frames stay where they are, so they do not move during a focus run.
    public void pause() {
        mPause = true;
    }

    public void resume() {
        mPause = false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(int uncroppedWidth, int uncroppedHeight) {
        // The size of the whole preview before cropping. It is 0 until the first call, and then
        // the view's own size is used.
        mUncroppedWidth = uncroppedWidth;
        mUncroppedHeight = uncroppedHeight;
    }

    @Override
    public void showStart() {
        mPaint.setColor(COLOR_NORMAL);
        invalidate();
    }

    @Override
    public void showSuccess(boolean timeout) {
        mPaint.setColor(COLOR_SUCCESS);
        invalidate();
    }

    @Override
    public void showFail(boolean timeout) {
        mPaint.setColor(COLOR_FAIL);
        invalidate();
    }

    @Override
    public void clear() {
        mPaint.setColor(COLOR_NORMAL);
        // Faces are dropped too, so nothing is drawn until setFaces is called again.
        mFaces = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBlockDraw || !faceExists()) {
            return;
        }
        // The faces are placed on the preview as it is fitted, centred in this view.
        int width = mUncroppedWidth > 0 ? mUncroppedWidth : getWidth();
        int height = mUncroppedHeight > 0 ? mUncroppedHeight : getHeight();
        // The matrix is rebuilt on every draw, so changes to orientation, mirror or preview size
        // take effect on the next frame.
        FocusOverlayManager.prepareMatrix(mMatrix, mMirror, mDisplayOrientation, width, height);
        // Example: a 1080 wide view over a 1440 wide preview shifts by -180, cutting equal parts
        // off both sides.
        mMatrix.postTranslate((getWidth() - width) / 2f, (getHeight() - height) / 2f);
        for (Camera.Face face : mFaces) {
            // Null entries in the array are skipped.
            if (face == null) {
                continue;
            }
            mRect.set(face.rect);
            // After a rotation, mapRect gives the bounding box of the mapped face.
            mMatrix.mapRect(mRect);
            canvas.drawRect(mRect, mPaint);
        }
    }
}
