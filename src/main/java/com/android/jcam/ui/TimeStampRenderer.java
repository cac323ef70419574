/*
 * Draws a time-stamp bitmap as an overlay on the camera preview that the user can drag and pinch
 * to resize, and stamps the same bitmap onto captured bitmaps. setTimeStamp builds the bitmap and
 * registers mTimeTick with TimeTickHelper, which rebuilds it on each tick. The placement lives in
 * mDrawRect, in view coordinates: resetDrawRect centers it once both a bitmap and a view size
 * exist, checkValidDrawRect clamps it after each change, and AppSettings stores it when a drag or
 * pinch ends. onTouchEvent moves the rect with one finger and feeds a ScaleGestureDetector whose
 * callbacks resize it, while drawOnBitmap maps the rect from view coordinates to the target
 * bitmap's width.
 */
package com.android.jcam.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.camera.ui.OverlayRenderer;
import com.android.jcam.AppSettings;
import com.android.jcam.submenu.TimeStampManager;
import com.android.jcam.util.TimeTickHelper;

import java.util.Date;

public class TimeStampRenderer extends OverlayRenderer implements
        ScaleGestureDetector.OnScaleGestureListener {

    private static final String TAG = "TimeStampRenderer";
    /**
     * Smallest allowed rect width as a fraction of the view width, enforced by checkValidDrawRect
     * and onScale.
     */
    private static final float MAX_SCALE = 1.0f;
    /**
     * Width fraction used when resetDrawRect centers a new rect, e.g. 0.7 of a 1080-wide view
     * gives 756.
     */
    private static final float MIN_SCALE = 0.2f;
    /**
     * Current stamp image; it is recycled and replaced on every tick and on setTimeStamp, so an
     * older reference must not be drawn after that.
     */
    private static final float DEFAULT_SCALE = 0.7f;
    private TimeTickHelper mTimeTickHelper;

    /**
     * Full bounds of the bitmap built by setTimeStamp and left unchanged by ticks; null means no
     * usable bitmap, which stops drawing and resetDrawRect.
     */
    private Bitmap mRenderBitmap;
    /**
     * Unrotated stamp placement in view coordinates, the one rect shared by onDraw, drawOnBitmap,
     * hitTest, the touch code and the scale callbacks.
     */
    private Rect mSrcRect;
    /**
     * Position of the previous drag event; each move offsets the rect by the change from it and
     * then advances it.
     */
    private Rect mDrawRect;
    /**
     * Degrees the stamp is turned against when drawn: the canvas rotates by 360 minus this value.
     */
    private Point mDown;
    private int mDeadZone;
    private boolean mIsEnabled;
    /**
     * Height-to-width ratio for mBound, defaulting to 4:3.
     */
    private int mOrientation;
    /**
     * Preview area: full view width, height width times mRatio, centered vertically; onDraw shades
     * the bands outside it.
     */
    private float mRatio;
    /**
     * Reused by hitTest for the swapped-axis rect, so no rect is allocated per touch.
     */
    private Rect mBound;
    /**
     * Translucent black fill for the bands outside mBound.
     */
    private Rect mHitRect;
    private TimeStampManager.TimeStamp mTimeStamp;
    /**
     * Stroke for the corner marks shown while the stamp is pressed.
     */
    private Paint mPaint;
    /**
     * Starts hidden with a 4:3 ratio and no stamp; nothing is drawn until setTimeStamp supplies a
     * bitmap and layout supplies a size.
     */
    private Paint mPressedPaint;
    private Path mPath;

    private ScaleGestureDetector mDetector;

    /**
     * Runs on each TimeTickHelper tick while a stamp is set: it recycles the old bitmap before
     * building one for the current time, then redraws; mSrcRect and mDrawRect are kept, so the new
     * bitmap fills the existing placement.
     */
    public TimeStampRenderer(Context context, TimeTickHelper timeTickHelper) {
        mTimeTickHelper = timeTickHelper;

        setVisible(false);

        mDown = new Point();
        mDeadZone = 0;
        mIsEnabled = false;
        mOrientation = 0;
        mRatio = 4.f / 3.f;
        mBound = new Rect();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(0xCC000000);
        mPaint.setStyle(Paint.Style.FILL);

        mPressedPaint = new Paint();
        mPressedPaint.setStyle(Paint.Style.STROKE);
        mPressedPaint.setStrokeWidth(10);
        mPressedPaint.setColor(0xFFF4A8D9);

        mDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Swaps in a new stamp: it recycles the old bitmap, builds one for now, and recenters the
     * placement when the bitmap has a size; calling it again with the same stamp still recenters.
     */
    private Runnable mTimeTick = new Runnable() {

        @Override
        public void run() {
            if (mRenderBitmap != null) {
                mRenderBitmap.recycle();
                mRenderBitmap = null;
            }
            if (mTimeStamp != null) {
                mRenderBitmap = mTimeStamp.getTimeStampBitmap(getContext(), new Date());
                TimeStampRenderer.this.update();
            }
        }

    };

    public void setTimeStamp(final TimeStampManager.TimeStamp ts) {
        mTimeStamp = ts;
        // a new time stamp gets its draw rect reset to the center
        mSrcRect = null;
        if (mRenderBitmap != null) {
            mRenderBitmap.recycle();
            mRenderBitmap = null;
        }

        if (mTimeStamp != null) {
            mRenderBitmap = mTimeStamp.getTimeStampBitmap(getContext(), new Date());
            // A null or zero-sized bitmap leaves mSrcRect null, which keeps onDraw and
            // drawOnBitmap from drawing.
            if (mRenderBitmap != null &&
                    mRenderBitmap.getWidth() > 0 && mRenderBitmap.getHeight() > 0) {
                mSrcRect = new Rect(
                        0, 0, mRenderBitmap.getWidth(), mRenderBitmap.getHeight());
                // Clearing the rect lets it be recentered here, or by layout once the view has a
                // size.
                mDrawRect = null;
                if (getWidth() > 0 && getHeight() > 0) {
                    resetDrawRect();
                }
            }
            // The tick runnable is registered on every non-null call, even when the bitmap was
            // unusable.
            if (mTimeTickHelper != null) {
                mTimeTickHelper.register(mTimeTick);
            }
        } else {
            // A null stamp clears the placement and stops ticks; the old bitmap was already
            // recycled above.
            mDrawRect = null;
            if (mTimeTickHelper != null) {
                mTimeTickHelper.unregister(mTimeTick);
            }
        }
    }

    // persists the draw rect in the app settings
    public void updateDrawRect(Rect rect) {
        AppSettings.writeTimeStampDrawRect(getContext(), rect);
    }

    /**
     * Adopts the saved rect as is, without checkValidDrawRect, so it keeps the view coordinates it
     * was saved in; with nothing saved the current rect stays.
     */
    public void restoreDrawRectIfNeeded() {
        Rect rect = AppSettings.readTimeStampDrawRect(getContext());
        if (rect != null) {
            mDrawRect = rect;
        }
    }

    /**
     * Stores null so a later restore keeps the current rect, then recenters, which does nothing
     * without a bitmap or a view size.
     */
    public void clearDrawRect() {
        updateDrawRect(null);
        resetDrawRect();
    }

    public TimeStampManager.TimeStamp getTimestamp() {
        return mTimeStamp;
    }

    /**
     * Sets the height to width times ratio around the old vertical center; e.g. a 1080x1920 bound
     * with ratio 4/3 gets half height 720 and spans 240 to 1680.
     */
    private void trimHeight(Rect bound, float ratio) {
        int halfHeight = (int) (bound.width() * ratio / 2);
        int top = bound.centerY() - halfHeight;
        int bottom = bound.centerY() + halfHeight;
        bound.top = top;
        bound.bottom = bottom;
    }

    /**
     * Rebuilds mBound from the current view size, so it has to run again after each layout, as
     * layout does.
     */
    public void setRatio(float ratio) {
        mRatio = ratio;
        mBound.left = 0;
        mBound.right = getWidth();
        mBound.top = 0;
        mBound.bottom = getHeight();
        trimHeight(mBound, ratio);

        update();
    }

    public void setOrientation(int orientation) {
        // Kept while hidden too, so the stamp shows upright when it appears.
        if (orientation != mOrientation) {
            mOrientation = orientation;
            update();
        }
    }

    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    public boolean isEnabled() {
        return mIsEnabled;
    }

    /**
     * Scales mDrawRect by bitmap width over view width on both axes, so the stamp keeps its
     * relative place and size in the capture.
     */
    public void drawOnBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        if (mRenderBitmap != null && mSrcRect != null && mDrawRect != null) {
            float ratio = bitmap.getWidth() / (float) getWidth();
            Rect destRect = new Rect();
            destRect.left = (int) (mDrawRect.left * ratio);
            destRect.top = (int) (mDrawRect.top * ratio);
            destRect.right = (int) (mDrawRect.right * ratio);
            destRect.bottom = (int) (mDrawRect.bottom * ratio);

            // The view height at the same scale is compared with the bitmap height and half the
            // excess is taken off y, matching a bitmap that covers the vertically centered part of
            // the view; e.g. view 1080x1920 and bitmap 3024x4032 give ratio 2.8, scaled height
            // 5376 and yOffset 672.
            int height = (int) (getHeight() * ratio);
            int yOffset = (height - bitmap.getHeight()) / 2;
            destRect.offset(0, -yOffset);

            canvas.save();
            // Uses the orientation argument rather than mOrientation, so the caller supplies the
            // rotation for the capture.
            canvas.rotate((360 - orientation) % 360, destRect.centerX(), destRect.centerY());
            canvas.drawBitmap(mRenderBitmap, mSrcRect, destRect, null);
            canvas.restore();
        }
    }

    /**
     * Centers a rect DEFAULT_SCALE of the view width wide with the bitmap's aspect; e.g. a 400x100
     * bitmap in a 1080x1920 view gives 756x189 placed at (162, 865).
     */
    private void resetDrawRect() {
        int width = getWidth();
        int height = getHeight();
        // Without a stamp bitmap there is no source rect and nothing to place.
        if (mSrcRect != null && width > 0 && height > 0) {
            // keep the aspect ratio of the rendered bitmap
            int rectW = (int) (DEFAULT_SCALE * width);
            int rectH = rectW * mSrcRect.height() / mSrcRect.width();
            mDrawRect = new Rect(0, 0, rectW, rectH);
            mDrawRect.offsetTo((width - rectW) / 2, (height - rectH) / 2);
            update();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mRenderBitmap != null && mSrcRect != null && mDrawRect != null) {
            // The stamp turns about its own center, and the corner marks are drawn inside the same
            // rotation so they follow it.
            int rotation = (360 - mOrientation) % 360;
            canvas.save();
            canvas.rotate(rotation, mDrawRect.centerX(), mDrawRect.centerY());
            canvas.drawBitmap(mRenderBitmap, mSrcRect, mDrawRect, null);
            if (mIsPressed) {
                drawPressedRect(canvas, mDrawRect);
            }
            canvas.restore();
            // The bands are shaded only while a stamp is drawn, and only when the bound's height
            // differs from the view's.
            if (mBound != null && mBound.width() > 0 && mBound.height() > 0) {
                if (mBound.height() != getHeight()) {
                    Rect tempRect = new Rect(mBound);
                    tempRect.top = 0;
                    tempRect.bottom = mBound.top;
                    canvas.drawRect(tempRect, mPaint);
                    tempRect.top = mBound.bottom;
                    tempRect.bottom = getHeight();
                    canvas.drawRect(tempRect, mPaint);
                }
            }

        }
    }

    /**
     * Draws four L-shaped corner marks whose arms are each a sixth of the rect height, built as
     * one path that is reused across draws.
     */
    private void drawPressedRect(Canvas canvas, Rect rect) {
        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;
        int delta = rect.height() / 6;

        if (mPath == null) {
            mPath = new Path();
        }
        mPath.reset();
        //top left position
        mPath.moveTo(left, top + delta);
        mPath.lineTo(left, top);
        mPath.lineTo(left + delta, top);
        //bottom left position
        mPath.moveTo(left, bottom - delta);
        mPath.lineTo(left, bottom);
        mPath.lineTo(left + delta, bottom);
        //top right position
        mPath.moveTo(right - delta, top);
        mPath.lineTo(right, top);
        mPath.lineTo(right, top + delta);
        //bottom right position
        mPath.moveTo(right, bottom - delta);
        mPath.lineTo(right, bottom);
        mPath.lineTo(right - delta, bottom);

        canvas.drawPath(mPath, mPressedPaint);
    }

    @Override
    public void layout(int l, int t, int r,
            int b) {
        super.layout(l, t, r, b);
        // the view has a size now, center the draw rect if there is none yet
        if (mSrcRect != null && mDrawRect == null) {
            resetDrawRect();
        }
        // Rebuilds mBound for the new size and redraws.
        setRatio(mRatio);
    }

    /**
     * Clamps size first and position second: it widens to MIN_SCALE of the view width, then
     * shrinks to fit the width and the height, each through scaleDrawRect so the bitmap aspect
     * holds, then shifts the rect inside the limits.
     */
    private void checkValidDrawRect(boolean checkReverseOffset) {
        if (null == mDrawRect
                || mDrawRect.width() == 0 || mDrawRect.height() == 0) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        if (mDrawRect.width() < width * MIN_SCALE) {
            float scale = width * MIN_SCALE / mDrawRect.width();
            scaleDrawRect(scale);
        }

        if (mDrawRect.width() > width) {
            float scale = width / (float) mDrawRect.width();
            scaleDrawRect(scale);
        }

        if (mDrawRect.height() > height) {
            float scale = height / (float) mDrawRect.height();
            scaleDrawRect(scale);
        }
        int left = 0;
        int top = 0;
        int right = width;
        int bottom = height;
        // when dragging, the rect may go up to half its size past each edge
        if (checkReverseOffset) {
            left = -(mDrawRect.width() / 2);
            top = -(mDrawRect.height() / 2);
            right = width + (mDrawRect.width() / 2);
            bottom = height + (mDrawRect.height() / 2);
        }

        if (mDrawRect.left < left) {
            int offset = -(mDrawRect.left - left);
            mDrawRect.offset(offset, 0);
        }

        // Right and bottom stop one pixel short of the limit; e.g. with width 1080 a rect ending
        // at 1100 shifts by -21 to end at 1079.
        if (mDrawRect.right >= right) {
            int offset = right - mDrawRect.right - 1;
            mDrawRect.offset(offset, 0);

        }

        if (mDrawRect.top < top) {
            int offset = -(mDrawRect.top - top);
            mDrawRect.offset(0, offset);
        }

        if (mDrawRect.bottom >= bottom) {
            int offset = bottom - mDrawRect.bottom - 1;
            mDrawRect.offset(0, offset);
        }
    }

    /**
     * Scales about the center. The height comes from the bitmap's aspect rather than from the
     * rect, so each call also snaps the rect back to that aspect; mRenderBitmap must be non-null
     * here.
     */
    private void scaleDrawRect(float scale) {
        // New half width, truncated; e.g. width 400 at scale 1.5 gives 300, so the rect becomes
        // 600 wide around the same center.
        int drawW = (int) (mDrawRect.width() * scale / 2);
        // keep w/h ratio
        int drawH = mRenderBitmap.getHeight() * drawW / mRenderBitmap.getWidth();
        int left = mDrawRect.centerX() - drawW;
        int right = mDrawRect.centerX() + drawW;
        int top = mDrawRect.centerY() - drawH;
        int bottom = mDrawRect.centerY() + drawH;
        mDrawRect.left = left;
        mDrawRect.right = right;
        mDrawRect.top = top;
        mDrawRect.bottom = bottom;
    }

    /**
     * When mOrientation is not a multiple of 180 the stamp appears turned on its side, so width
     * and height are swapped around the same center before testing; callers check mDrawRect for
     * null first.
     */
    private boolean hitTest(int x, int y) {
        Rect rect = mDrawRect;
        if (mOrientation % 180 != 0) {
            int halfWidth = mDrawRect.height() / 2;
            int halfHeight = mDrawRect.width() / 2;
            int centerX = mDrawRect.centerX();
            int centerY = mDrawRect.centerY();
            if (mHitRect == null) {
                mHitRect = new Rect();
            }
            mHitRect.left = centerX - halfWidth;
            mHitRect.right = centerX + halfWidth;
            mHitRect.top = centerY - halfHeight;
            mHitRect.bottom = centerY + halfHeight;
            rect = mHitRect;
        }
        return rect.contains(x, y);
    }

    /**
     * True while one finger drags the stamp; onDraw also shows the corner marks while it is set.
     */
    private boolean mIsPressed = false;
    /**
     * Set when a second finger lands on the stamp; from then on events only feed the detector
     * until a pointer lifts.
     */
    private boolean mIsSecPressed = false;
    /**
     * Set between onScaleBegin and onScaleEnd; while set, moves do not drag the rect.
     */
    private boolean mIsScaling;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getActionMasked();
        if (MotionEvent.ACTION_DOWN == action) {
            debugLog("MotionEvent.ACTION_DOWN");
            mIsSecPressed = false;
            mIsPressed = false;
            if (mDrawRect != null) {
                if (hitTest(x, y)) {
                    mIsPressed = true;
                    mIsScaling = false;
                    mDown.x = x;
                    mDown.y = y;
                    // The down event goes to the detector so it tracks the gesture from its start.
                    mDetector.onTouchEvent(event);
                    return true;
                }
            }
        } else if (MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked()) {
            int index = event.getActionIndex();
            x = (int) event.getX(index);
            y = (int) event.getY(index);
            debugLog("MotionEvent.ACTION_POINTER_DOWN, x:" + x + " y:" + y);
            if (mDrawRect != null) {
                if (hitTest(x, y)) {
                    mIsSecPressed = true;
                    // A second finger on the stamp ends the drag state, and the redraw removes the
                    // corner marks.
                    boolean prePressed = mIsPressed;
                    mIsPressed = false;
                    if (prePressed) {
                        update();
                    }
                }
            }
        }

        if (mIsPressed || mIsSecPressed) {
            // handle scale gesture
            mDetector.onTouchEvent(event);
            // While a second finger is down or a pinch is running, events only feed the detector.
            if (mIsSecPressed || mIsScaling) {
                return true;
            }
            if (MotionEvent.ACTION_POINTER_DOWN == event.getActionMasked()) {
                return true;
            }
            // Lifting a non-primary pointer ends both press states without saving here.
            if (MotionEvent.ACTION_POINTER_UP == event.getActionMasked()) {
                debugLog("MotionEvent.ACTION_POINTER_UP");
                mIsSecPressed = false;
                mIsPressed = false;
                // repaint. remove the rect 
                update();
                return true;
            }
            if (mIsPressed) {
                if (MotionEvent.ACTION_MOVE == action) {
                    debugLog("MotionEvent.ACTION_MOVE");
                    // The offset is taken from the previous event, not from the first down,
                    // because mDown is advanced after each move.
                    int offsetX = x - mDown.x;
                    int offsetY = y - mDown.y;
                    if (mDrawRect != null) {
                        mDrawRect.offset(offsetX, offsetY);
                        checkValidDrawRect(true);
                        update();
                        mDown.x = x;
                        mDown.y = y;
                    }
                    return true;
                } else if (MotionEvent.ACTION_UP == action) {
                    debugLog("MotionEvent.ACTION_UP");
                    // save mDrawRect
                    updateDrawRect(mDrawRect);
                    mIsPressed = false;
                    update();
                    return true;
                } else if (MotionEvent.ACTION_CANCEL == action) {
                    Log.d(TAG, "MotionEvent.ACTION_CANCEL");
                    // A cancelled drag ends as a lifted one: the rect is kept where it was moved.
                    updateDrawRect(mDrawRect);
                    mIsPressed = false;
                    update();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean handlesTouch() {
        return true;
    }

    @Override
    public boolean needRedraw() {
        return false;
    }

    // override ScaleGestureDetector.OnScaleGestureListener
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The detector's factor is amplified around 1, e.g. 1.04 becomes 1.1 and 0.96 becomes 0.9;
        // a step that would shrink below MIN_SCALE of the view width is dropped, and the rest are
        // clamped with no drag margin.
        float scale = detector.getScaleFactor();
        if (mDrawRect != null) {
            scale = scale + (scale - 1) * 1.5f;
            if (mDrawRect.width() * scale >= getWidth() * MIN_SCALE) {
                scaleDrawRect(scale);
                checkValidDrawRect(false);
                update();
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        debugLog("onScaleBegin");
        mIsScaling = true;
        return true;
    }

    /**
     * Saves the placement at the end of each pinch.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        debugLog("onScaleEnd");
        mIsScaling = false;
        updateDrawRect(mDrawRect);
    }

    /**
     * Discards its message, so the debugLog calls above produce no output.
     */
    private void debugLog(String msg) {
    }
}
