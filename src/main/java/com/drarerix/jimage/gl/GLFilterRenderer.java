/*
 * Runs each input frame through an ordered set of GL filters and manages their lifetime.
 * processFilters passes the frame through optional skin smoothing, the queued filter chain,
 * optional selective blur, the face mask, a square crop and a vignette or glow pass, and each
 * stage reads the previous stage's texture. When the mix amount is below 1, mMixFilter dissolves
 * the chain's output back with its input. Setters that may run on other threads change the chain
 * under locks on mFilterQueue and mDeleteFilterQueue. Removed filters wait in the delete queue
 * until onPreDraw destroys them.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Looper;

import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

import java.util.ArrayList;

public class GLFilterRenderer {
    private static final String TAG = "GLFilterRenderer";

    /**
     * NONE turns the final pass off, CIRCLE picks the vignette and RECTANGLE picks the glow, as
     * setPostLomo shows.
     */
    public enum LomoType {
        NONE, CIRCLE, RECTANGLE,
    }

    private Context mContext;
    private GLFilterBlendDissolve mMixFilter;
    private GLFilterSkinSmoothingPlus mSkinSmoothingFilter;
    private GLFilterOverlayMask mOverlayMaskFilter;

    private ArrayList<GLFilterBase> mFilterQueue = new ArrayList<GLFilterBase>();
    /**
     * Filters taken out of use wait here until onPreDraw destroys them.
     */
    private ArrayList<GLFilterBase> mDeleteFilterQueue = new ArrayList<GLFilterBase>();
    private GLFilterGaussianSelectiveBlur mBlurFilter = new GLFilterGaussianSelectiveBlur();

    private GLCropFrame mCropFrame = new GLCropFrame();
    private boolean mIsSquare;
    private boolean mIsLomoEnable;
    private boolean mIsBlurEnable;
    /**
     * Blocking suppresses the blur without changing whether it is enabled.
     */
    private boolean mIsBlurBlocked;
    private PointF mBlurCenter = new PointF(0.5f, 0.5f);
    private float mBlurRadius;

    private GLFilterBase mLomoFilter;
    private GLFilterVignette mVignetteFilter = new GLFilterVignette();
    private GLFilterGlow mGlowFilter;

    public GLFilterRenderer(Context context) {
        mContext = context;
        mMixFilter = new GLFilterBlendDissolve(1.0f);
        mSkinSmoothingFilter = new GLFilterSkinSmoothingPlus(mContext, 0.0f);
        mGlowFilter = new GLFilterGlow(context);
    }

    /**
     * Re-initialises every owned and queued filter. Pending deletions are dropped without destroy
     * being called on them.
     */
    public void init() {
        mCropFrame.init();
        mMixFilter.init();
        mSkinSmoothingFilter.init();
        mBlurFilter.init();
        mVignetteFilter.init();
        mGlowFilter.init();
        if (mOverlayMaskFilter != null) mOverlayMaskFilter.init();
        synchronized (mFilterQueue) {
            for (GLFilterBase filter : mFilterQueue) filter.init();
        }
        synchronized (mDeleteFilterQueue) {
            mDeleteFilterQueue.clear();
        }
    }

    public float getOutputRatio() {
        return mIsSquare ? 1.0f : 0.75f;
    }

    public void setBoundarySquare(boolean isSquare) {
        mIsSquare = isSquare;
    }

    public void enablePostBlur(boolean enable) {
        mIsBlurEnable = enable;
    }

    public void blockPostBlur(boolean block) {
        mIsBlurBlocked = block;
    }

    /**
     * y is passed as 1 − y, so a centre given at y = 0.2 reaches the blur filter at 0.8.
     */
    public void setBlurCenter(float x, float y, float radius) {
        mBlurCenter.x = x;
        mBlurCenter.y = y;
        mBlurRadius = radius;
        mBlurFilter.setCircleRadius(radius);
        mBlurFilter.setCirclePoint(new PointF(x, 1.0f - y));
    }

    /**
     * The glow radius is progress / 100, so 50 gives 0.5, while the vignette gets progress
     * unchanged. NONE keeps mLomoFilter but turns the pass off.
     */
    public void setPostLomo(LomoType type, int progress) {
        if (type == LomoType.CIRCLE) {
            mIsLomoEnable = true;
            mVignetteFilter.setVignetteColor(progress);
            mLomoFilter = mVignetteFilter;
        } else if (type == LomoType.RECTANGLE) {
            mIsLomoEnable = true;
            mGlowFilter.setRadius(progress * 1.0f / 100);
            mLomoFilter = mGlowFilter;
        } else {
            mIsLomoEnable = false;
        }
    }

    /**
     * A null bitmap keeps the current mask. Otherwise the old filter goes to the delete queue and
     * a fresh one takes the bitmap.
     */
    public synchronized void changeMask(Bitmap bitmap, int row, int col, int count, float left, float right, float eye) {
        if (bitmap == null) {
            return;
        }
        if (mOverlayMaskFilter != null) {
            clearMask();
        }
        mOverlayMaskFilter = new GLFilterOverlayMask(mContext);
        mOverlayMaskFilter.setOverlayMask(bitmap, row, col, count, left, right, eye);
    }

    public synchronized void clearMask() {
        if (mOverlayMaskFilter != null) {
            synchronized (mDeleteFilterQueue) {
                mDeleteFilterQueue.add(mOverlayMaskFilter);
                mOverlayMaskFilter = null;
            }
        }
    }

    public void setFaceInfo(J_FaceDetectorInfo info) {
        if (mOverlayMaskFilter != null) {
            mOverlayMaskFilter.setFaceInfo(info);
        }
    }

    public void setSkinSmoothingAmount(float value) {
        mSkinSmoothingFilter.setAmount(value);
    }

    /**
     * If any queued filter supports a value range, it takes the value and the mix amount is forced
     * to 1, which processFilters treats as no blending. Otherwise the value becomes the dissolve
     * amount between the unfiltered and filtered frames.
     */
    public void setFilterValue(float value) {
        synchronized (mFilterQueue) {
            boolean mixBlending = false;
            for (GLFilterBase filter : mFilterQueue) {
                if (filter != null && filter.isSupportValueRange()) {
                    filter.setValue(value);
                    mixBlending = true;
                }
            }
            if (mixBlending) value = 1.0f;
            if (mMixFilter != null) {
                mMixFilter.setAmount(value);
            }
        }
    }

    public void clearFilters() {
        ArrayList<GLFilterBase> currentFilters = mFilterQueue;
        // Destroying GL objects needs a GL thread; on the main thread the filters are queued so
        // onPreDraw destroys them. The queue is held so a frame never runs through a half-cleared
        // chain.
        synchronized (mFilterQueue) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                for (GLFilterBase filter : currentFilters) {
                    filter.destroy();
                }
            } else {
                synchronized (mDeleteFilterQueue) {
                    mDeleteFilterQueue.addAll(currentFilters);
                }
            }
            // currentFilters is the same list as mFilterQueue, so this empties the live chain.
            currentFilters.clear();
        }
        // The mask filter stays but loses its bitmap, so isEnabled turns false and processFilters
        // skips it.
        if (mOverlayMaskFilter != null) mOverlayMaskFilter.clearResource();
    }

    /**
     * Unlike clearFilters, this always defers destruction to onPreDraw, whatever the calling
     * thread.
     */
    public void resetFilters() {
        synchronized (mFilterQueue) {
            if (mFilterQueue.isEmpty()) return;
            synchronized (mDeleteFilterQueue) {
                mDeleteFilterQueue.addAll(mFilterQueue);
            }
            mFilterQueue.clear();
        }
    }

    public void addFilters(ArrayList<GLFilterBase> filters) {
        if (filters == null || filters.isEmpty()) {
            return;
        }
        synchronized (mFilterQueue) {
            mFilterQueue.addAll(filters);
        }
    }

    public void addFilter(GLFilterBase filter) {
        if (filter == null) {
            return;
        }
        synchronized (mFilterQueue) {
            mFilterQueue.add(filter);
        }
    }

    /**
     * Holding the queue lock across both calls keeps a frame from seeing the chain empty, and the
     * nested locks are reentrant. A null filter set leaves the chain empty.
     */
    public void setFilter(int filterType) {
        synchronized (mFilterQueue) {
            resetFilters();
            addFilter(GLFilterType.getFilterSet(mContext, filterType));
        }
    }

    /**
     * Capture mode freezes the mask animation on its current cell.
     */
    public void setCaptureMode(boolean capMode) {
        if (mOverlayMaskFilter != null) {
            mOverlayMaskFilter.setAnimationPause(capMode);
        }
    }

    /**
     * A null source gives null. Each stage sizes itself to the incoming frame, draws from that
     * frame's texture and passes on its own output. The chain stops at the first invalid frame.
     */
    public GLFrameBuffer processFilters(GLFrameBuffer sourceFrame) {
        if (sourceFrame == null) return null;

        if (mSkinSmoothingFilter.getAmount() > 0 && sourceFrame.isValid()) {
            mSkinSmoothingFilter.setOutputSize(sourceFrame.getWidth(), sourceFrame.getHeight());
            mSkinSmoothingFilter.setInputFrameBuffer(sourceFrame.getTexture());
            mSkinSmoothingFilter.draw();
            sourceFrame = mSkinSmoothingFilter.getOutputFrame();
        }
        GLFrameBuffer currentFrame = sourceFrame;

        synchronized (mFilterQueue) {
            for (GLFilterBase filter : mFilterQueue) {
                if (!currentFrame.isValid()) {
                    break;
                }
                filter.setOutputSize(currentFrame.getWidth(), currentFrame.getHeight());
                filter.setInputFrameBuffer(currentFrame.getTexture());
                filter.draw();
                currentFrame = filter.getOutputFrame();
            }

            // The mix runs only if the chain produced a new frame. sourceFrame may already be the
            // skin-smoothed frame, in which case that frame is the one blended back.
            if (sourceFrame != currentFrame) {
                if (mMixFilter != null && mMixFilter.getAmount() < 1.0f) {
                    mMixFilter.setOutputSize(currentFrame.getWidth(), currentFrame.getHeight());
                    mMixFilter.setInputFrameBuffer(sourceFrame.getTexture(), 0);
                    mMixFilter.setInputFrameBuffer(currentFrame.getTexture(), 1);
                    mMixFilter.draw();
                    currentFrame = mMixFilter.getOutputFrame();
                }
            }
        }

        if (mIsBlurEnable && !mIsBlurBlocked && currentFrame.isValid()) {
            mBlurFilter.setOutputSize(currentFrame.getWidth(), currentFrame.getHeight());
            mBlurFilter.setInputFrameBuffer(currentFrame.getTexture());
            mBlurFilter.draw();
            currentFrame = mBlurFilter.getOutputFrame();
        }

        if (mOverlayMaskFilter != null && mOverlayMaskFilter.isEnabled() && currentFrame != null && currentFrame.isValid()) {
            currentFrame = drawFilter(mOverlayMaskFilter, currentFrame);
        }

        if (mIsSquare && currentFrame != null && currentFrame.isValid()) {
            // For a 480x640 frame, top = (640 − 480) / 2 = 80, and the crop call gets 0, 80, 480,
            // 560.
            int height = currentFrame.getHeight() - currentFrame.getWidth();
            int top = height / 2;
            mCropFrame.setInputFrameBuffer(currentFrame.getTexture());
            mCropFrame.setOutputSize(currentFrame.getWidth(), currentFrame.getHeight());
            mCropFrame.setCropSize(0, top, currentFrame.getWidth(), currentFrame.getHeight() - top);
            mCropFrame.draw();
            currentFrame = mCropFrame.getOutputFrame();
        }

        if (mIsLomoEnable && mLomoFilter != null && currentFrame != null && currentFrame.isValid()) {
            mLomoFilter.setOutputSize(currentFrame.getWidth(), currentFrame.getHeight());
            mLomoFilter.setInputFrameBuffer(currentFrame.getTexture());
            mLomoFilter.draw();
            currentFrame = mLomoFilter.getOutputFrame();
        }

        return currentFrame;
    }

    private GLFrameBuffer drawFilter(GLFilterBase filter, GLFrameBuffer currentFrame) {
        if (filter == null || currentFrame == null) {
            return filter.getOutputFrame();
        }
        filter.setOutputSize(currentFrame.getWidth(), currentFrame.getHeight());
        filter.setInputFrameBuffer(currentFrame.getTexture());
        filter.draw();
        return filter.getOutputFrame();
    }

    /**
     * Destroys the filters parked by clearFilters on the main thread, by resetFilters and by
     * clearMask, under the delete-queue lock. It needs a current GL context, since the mask
     * filter's destroy deletes its texture.
     */
    public void onPreDraw() {
        synchronized (mDeleteFilterQueue) {
            if (!mDeleteFilterQueue.isEmpty()) {
                for (GLFrameBase frame : mDeleteFilterQueue) {
                    if (frame != null) {
                        frame.destroy();
                    }
                }
                mDeleteFilterQueue.clear();
            }
        }
    }
}
