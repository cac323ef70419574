/*
 * Drives the frames with one Runnable that is posted again and again on a main-looper Handler,
 * while mFrame and mRun track the current frame and the finished runs. A setter takes effect at
 * the next posted step.
 */
package com.facebook.adx.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A frame animation: shows the added images one after another, every interval ms. Each run
 * starts after a pause of delay ms; after repeat runs it stops on the last frame (0: runs on).
 */
public class ImageViewAnimation extends ImageView {

    /**
     * Frames are kept in display order and none can be removed, so the addImage calls made before
     * launchAnimation fix the sequence.
     */
    private final List<Bitmap> mImages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mInterval = 100;
    private int mRepeat = 0;
    private int mDelay = 0;
    private int mFrame;
    private int mRun;

    /**
     * Each step moves on one frame per interval. At the end of the frames it counts a run, then
     * either stops or restarts at frame 0 after delay plus interval.
     */
    private final Runnable mNextFrame = new Runnable() {
        @Override
        public void run() {
            mFrame++;
            if (mFrame < mImages.size()) {
                setImageBitmap(mImages.get(mFrame));
                mHandler.postDelayed(this, mInterval);
                return;
            }
            mRun++;
            // For example, with repeat 2 and 3 frames, the view shows frames 0, 1, 2 and then 0,
            // 1, 2; once mRun reaches 2 it keeps frame 2.
            if (mRepeat > 0 && mRun >= mRepeat) {
                return;
            }
            mFrame = 0;
            setImageBitmap(mImages.get(0));
            // Adding mDelay here makes every run pause before it starts, not only the first.
            mHandler.postDelayed(this, mDelay + mInterval);
        }
    };

    public ImageViewAnimation(Context context) {
        super(context);
    }

    public ImageViewAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addImage(Bitmap bitmap) {
        mImages.add(bitmap);
    }

    public void setInterval(int interval) {
        mInterval = interval;
    }

    public void setRepeat(int repeat) {
        mRepeat = repeat;
    }

    public void setDelay(int delay) {
        mDelay = delay;
    }

    public void launchAnimation() {
        // Removing the pending step first keeps a second launch from running two timers at once.
        mHandler.removeCallbacks(mNextFrame);
        if (mImages.isEmpty()) {
            return;
        }
        mFrame = 0;
        mRun = 0;
        setImageBitmap(mImages.get(0));
        mHandler.postDelayed(mNextFrame, mDelay + mInterval);
    }
}
