/*
 * Runs a count-down on the main thread through one reposted Runnable. startCountDown shows the
 * first number and posts mTick; each tick goes through remainingSecondsChanged, which redraws,
 * beeps if asked and posts the next tick until zero. A value of mRemainingSecs above zero is the
 * counting state that isCountingDown, setText and cancelCountDown read.
 */
package com.android.camera.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the timer's seconds. While idle it shows the number set with setText; a count-down shows
 * the seconds left, one step a second (with a beep each when asked), and tells the listener when
 * it reaches zero.
 */
public class CountDownView extends FrameLayout {
    private static final String TAG = "CountDownView";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TextView mText;
    private OnCountDownFinishedListener mListener;
    private ToneGenerator mToneGenerator;
    private boolean mPlaySound;
    private int mIdleValue;
    private int mRemainingSecs;

    public interface OnCountDownFinishedListener {
        public void onCountDownFinished();
    }

    /**
     * Starting at 3 shows 3, then 2, then 1, and the tick after that reaches 0, so the listener is
     * called about three seconds after the start.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            remainingSecondsChanged(mRemainingSecs - 1);
        }
    };

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = new TextView(context);
        mText.setTextColor(0xFFFFFFFF);
        mText.setTextSize(48);
        mText.setShadowLayer(4, 0, 0, 0xFF000000);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setCountDownFinishedListener(OnCountDownFinishedListener listener) {
        mListener = listener;
    }

    public void setText(int sec) {
        mIdleValue = sec;
        // During a count the shown number stays; the new idle value appears when the count ends or
        // is cancelled.
        if (!isCountingDown()) {
            mText.setText(String.valueOf(sec));
        }
    }

    public boolean isCountingDown() {
        return mRemainingSecs > 0;
    }

    public void startCountDown(int sec, boolean playSound) {
        // Zero would finish at once, and a negative start would never reach zero, ticking forever.
        if (sec <= 0) {
            Log.w(TAG, "Invalid input for countdown timer: " + sec + " seconds");
            return;
        }
        // Drops a pending tick of a running count, so a restart does not step twice a second.
        mHandler.removeCallbacks(mTick);
        mPlaySound = playSound;
        remainingSecondsChanged(sec);
    }

    public void cancelCountDown() {
        // Cancelling sets no listener call and does nothing when no count runs.
        if (mRemainingSecs > 0) {
            mRemainingSecs = 0;
            mHandler.removeCallbacks(mTick);
            mText.setText(String.valueOf(mIdleValue));
        }
    }

    private void remainingSecondsChanged(int remaining) {
        mRemainingSecs = remaining;
        // mRemainingSecs is already 0 here, so isCountingDown is false inside the listener call.
        if (remaining == 0) {
            mText.setText(String.valueOf(mIdleValue));
            if (mListener != null) {
                mListener.onCountDownFinished();
            }
            return;
        }
        mText.setText(String.valueOf(remaining));
        if (mPlaySound) {
            beep();
        }
        // No tick is posted at zero, which is what stops the count.
        mHandler.postDelayed(mTick, 1000);
    }

    private void beep() {
        // Created on the first beep and kept for later counts.
        if (mToneGenerator == null) {
            try {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM,
                        ToneGenerator.MAX_VOLUME);
            } catch (RuntimeException e) {
                // The tone service is busy or missing: the count-down goes on without sound.
                Log.w(TAG, "no tone generator", e);
                // Later ticks of this count skip the beep; the next startCountDown sets mPlaySound
                // again.
                mPlaySound = false;
                return;
            }
        }
        // A 150 ms tone, well inside the one-second step.
        mToneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
