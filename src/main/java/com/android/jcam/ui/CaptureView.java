package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.android.jcam.util.ScreenLayoutUtil;

/**
 * Composes a multi-capture: each shot of a col x row grid is copied, centre-cropped, into its cell
 * of one picture, and the view shows the cells taken so far over the preview, with a frame around
 * the next one. Shots fill the cells in reading order of the finished picture, which is turned by
 * the device orientation of the first shot. It also draws the mask's logo (frame) over the preview
 * and into captures.
 */
public class CaptureView extends View {
    private static final String TAG = "CaptureView";

    /**
     * One grid in progress: the composed picture, the shots asked for, the shots copied in, and
     * the orientation of the first shot, which fixes the cell order for the whole grid.
     */
    private static class State {
        Bitmap bitmap;
        int captureCount;
        int capturedCount;
        int orientation;
    }

    private final Paint mNextCellPaint = new Paint();
    private final Rect mPreviewRect = new Rect();
    private State mState = new State();
    private State mBackup;
    private int mCol = 1;
    private int mRow = 1;
    // The preview's height over its width.
    private float mRatio = 4f / 3f;
    private boolean mCaptureAtOnce;
    private int mOrientation;
    private Drawable mLogo;

    public CaptureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mNextCellPaint.setStyle(Paint.Style.STROKE);
        mNextCellPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mNextCellPaint.setColor(0xFFF4A8D9);
    }

    /**
     * A new grid drops the shots taken for the old one.
     */
    public void setScreenLayout(int col, int row, float ratio) {
        // A change of ratio alone keeps the shots taken.
        if (col != mCol || row != mRow) {
            clear();
        }
        mCol = col;
        mRow = row;
        mRatio = ratio;
        invalidate();
    }

    public void setCaptureAtOnce(boolean captureAtOnce) {
        mCaptureAtOnce = captureAtOnce;
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        invalidate();
    }

    /**
     * The mask's logo; 0 or -1 means none.
     */
    public void setLogoImage(int resId) {
        // Any id of 0 or below means no logo.
        mLogo = resId > 0 ? getContext().getDrawable(resId) : null;
        invalidate();
    }

    public boolean isLogoEnabled() {
        return mLogo != null;
    }

    /**
     * Draws the logo over the whole bitmap, upright once the bitmap is turned by orientation.
     */
    public void drawLogo(Bitmap bitmap, int orientation) {
        if (mLogo == null) {
            return;
        }
        drawLogo(new Canvas(bitmap), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                orientation);
    }

    private void drawLogo(Canvas canvas, Rect rect, int orientation) {
        canvas.save();
        // Turns back by the orientation, e.g. 90 gives a 270 degree turn about the centre; 0 gives
        // (360 - 0) % 360 = 0.
        canvas.rotate((360 - orientation) % 360, rect.exactCenterX(), rect.exactCenterY());
        if (orientation % 180 != 0) {
            // Turned a quarter, the logo spans the rect's height across and its width down.
            int dx = (rect.width() - rect.height()) / 2;
            mLogo.setBounds(rect.left + dx, rect.top - dx, rect.right - dx, rect.bottom + dx);
        } else {
            mLogo.setBounds(rect);
        }
        mLogo.draw(canvas);
        canvas.restore();
    }

    public boolean isMultiCapture() {
        // A 1x1 grid is a single capture.
        return mCol * mRow > 1;
    }

    public void increaseCaptureCount() {
        mState.captureCount++;
    }

    /**
     * True when no further shot is to follow on its own: always when each shot waits for its own
     * press, and once every cell has been shot when the grid is captured at once.
     */
    public boolean isCaptureDone() {
        return !mCaptureAtOnce || mState.captureCount >= mCol * mRow;
    }

    /**
     * Copies the shot into the next cell (the caller may recycle it right after). Returns true
     * when every cell is filled.
     */
    public boolean setCapturedBitmap(Bitmap bitmap) {
        // The first shot sets the picture's size and the orientation for the grid; later shots are
        // scaled into their cells.
        if (mState.bitmap == null) {
            mState.orientation = mOrientation;
            mState.bitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        }
        // Precondition: at most col x row calls per grid, since a later index would fall past the
        // last cell.
        Rect cell = getCellRect(mState.bitmap.getWidth(), mState.bitmap.getHeight(),
                getCellIndex(mState.capturedCount, mState.orientation));
        // The centre of the shot with the cell's shape, as the preview shows it in each cell.
        int srcW = bitmap.getWidth();
        int srcH = bitmap.getHeight();
        // Aspect ratios compared by cross-multiplying to stay in integers. e.g. a 1200x1600 shot
        // into a 540x480 cell: 576000 < 864000, so srcH = 1200 * 480 / 540 = 1066 and top = 267.
        if (srcW * cell.height() > srcH * cell.width()) {
            srcW = srcH * cell.width() / cell.height();
        } else {
            srcH = srcW * cell.height() / cell.width();
        }
        int left = (bitmap.getWidth() - srcW) / 2;
        int top = (bitmap.getHeight() - srcH) / 2;
        new Canvas(mState.bitmap).drawBitmap(bitmap,
                new Rect(left, top, left + srcW, top + srcH), cell, null);
        mState.capturedCount++;
        invalidate();
        return mState.capturedCount >= mCol * mRow;
    }

    /**
     * Hands over the composed picture; the view starts a new grid.
     */
    public Bitmap getCapturedBitmap() {
        Bitmap bitmap = mState.bitmap;
        // A new State, not a reset one, so the caller owns the returned bitmap and the view no
        // longer draws it.
        mState = new State();
        invalidate();
        return bitmap;
    }

    public void clear() {
        mState = new State();
        invalidate();
    }

    // Keeps the shots taken so far across a camera switch, which clears the view.
    public void backup() {
        // Keeps the State object itself; clear() and getCapturedBitmap() replace mState rather
        // than change it, so the saved shots stay as they were.
        mBackup = mState;
    }

    /**
     * Restores once; a second call does nothing.
     */
    public void restore() {
        if (mBackup != null) {
            mState = mBackup;
            mBackup = null;
            invalidate();
        }
    }

    /**
     * The cell (row-major on screen) of the given shot. At 90 degrees the picture is the screen
     * turned clockwise, so its first cell is the screen's bottom-left one: with 2 columns by 3 rows
     * on screen, shots 0, 1, 2 go up the left column and 3, 4, 5 up the right one.
     */
    private int getCellIndex(int shot, int orientation) {
        // In a quarter-turned picture one of its rows holds mRow cells of the screen.
        int cols = orientation % 180 != 0 ? mRow : mCol;
        int c = shot % cols;
        int r = shot / cols;
        switch (orientation) {
            case 90:
                return (mRow - 1 - c) * mCol + r;
            // Upside down, shot 0 is the screen's bottom-right cell and shots go right to left.
            case 180:
                return (mRow - 1 - r) * mCol + (mCol - 1 - c);
            // At 270, shot 0 is the screen's top-right cell and shots go down the right column.
            case 270:
                return c * mCol + (mCol - 1 - r);
            default:
                return r * mCol + c;
        }
    }

    private Rect getCellRect(int width, int height, int index) {
        // Row-major cells, matching the index arithmetic of getCellIndex.
        return ScreenLayoutUtil.makeDivisionRect(new Rect(0, 0, width, height), mCol, mRow, false)[index];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The preview fills the width at its ratio, centred, as the GL preview draws it.
        int height = (int) (getWidth() * mRatio);
        int top = (getHeight() - height) / 2;
        mPreviewRect.set(0, top, getWidth(), top + height);
        canvas.save();
        canvas.translate(0, top);
        if (mState.bitmap != null) {
            canvas.drawBitmap(mState.bitmap, null, new Rect(0, 0, getWidth(), height), null);
        }
        // The frame shows only between the first and the last shot.
        if (isMultiCapture() && mState.capturedCount > 0 && mState.capturedCount < mCol * mRow) {
            canvas.drawRect(getCellRect(getWidth(), height,
                    getCellIndex(mState.capturedCount, mState.orientation)), mNextCellPaint);
        }
        canvas.restore();
        if (mLogo != null) {
            // Drawn after restore in view coordinates over mPreviewRect, at the current
            // orientation rather than the grid's.
            drawLogo(canvas, mPreviewRect, mOrientation);
        }
    }
}
