/*
 * Feeds raw camera preview bytes to a face detector and relays its results to a caller-set
 * callback. start() creates the detector and registers this object as its callback, and stop()
 * destroys it. processPreviewFrame wraps each frame with the stored preview size and orientation
 * and runs detection synchronously, locked against start and stop. setOrientation combines the
 * display angle with a device angle and maps the sum to one of four image orientations, with
 * separate results for flipped and unflipped frames. An inner thread class can instead take frames
 * one at a time, dropping those that arrive while it is busy.
 */
package com.renlarex.engine;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;
import com.renlarex.jdk.define.J_ImageOrientation;
import com.drarerix.jimage.utils.DebugLog;

import java.util.Date;

public class PreviewCallbackProcessor  implements FaceDetector.Callback {

	private static final String TAG = PreviewCallbackProcessor.class.getSimpleName();
	private static final boolean USE_PROCESS_THREAD = false;
	protected final static boolean PRINT_FUNC_PROFILING = false;

	protected boolean mStarted = false;
	protected Camera.Size mPreviewSize;
	protected int mPreviewWidth;
	protected int mPreviewHeight;
	protected boolean mFlipH = false;
	protected JBitmap mRawContext = null;

	protected int mDisplayOrientation = 0;
	protected int mOrientation;
	protected int mJOrientation = 0;
	protected int mJOrientationFlip = 0;

	public PreviewCallbackProcessor(Context context)
	{
	}

	public synchronized void start() {
		DebugLog.v(TAG, "start()");

		if (mStarted) {
			return;
		}
		mStarted = true;

		if (mFaceDetector == null) {
			mFaceDetector = new FaceDetector(mFaceDetectorCallback);
			mFaceDetector.create();
			// This replaces the constructor callback with this object, so every result passes
			// through onFaceDetected below before reaching mFaceDetectorCallback.
			mFaceDetector.setCallback(this);
			mFaceDetector.setFlipHorizontal(mFlipH);
		}
	}

	public synchronized void stop() {
		DebugLog.v(TAG, "stop()");

		if (!mStarted) {
			return;
		}
		mStarted = false;

		if (mFaceDetector != null) {
			// Dropping the reference after releasing native resources makes the next start() build
			// a fresh detector.
			mFaceDetector.destroy();
			mFaceDetector = null;
		}

		mRawContext = null;
	}

	private FaceDetector mFaceDetector;
	private FaceDetector.Callback mFaceDetectorCallback;

	private FaceDetector.Callback mDummyCallback = new FaceDetector.Callback() {
		@Override
		public void onFaceDetected(J_FaceDetectorInfo info) {
		}
	};

	public void setFaceDetectorCallback(FaceDetector.Callback callback){
		mFaceDetectorCallback = callback;
	}


	@Override
	public void onFaceDetected(J_FaceDetectorInfo info) {
		// Results are dropped when no callback is set, and eye positions are converted only when
		// at least one face was found.
		if(mFaceDetectorCallback!=null)
		{
			if(info.numDetectedFaces>0)
				info.convertEyePosition(mPreviewWidth, mPreviewHeight,mDisplayOrientation);
			mFaceDetectorCallback.onFaceDetected(info);
		}
	}

	
	/**
	 * Frames are skipped until both sizes here are positive.
	 */
	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
	}
	
	public void setFlipHorizontal(boolean flip) {
		mFlipH = flip;

		// Before start() no detector exists yet, and start() applies the stored flag when it
		// creates one.
		if (mFaceDetector != null) {
			mFaceDetector.setFlipHorizontal(mFlipH);
		}
	}

	public void setDisplayOrientation(int orientation) {
		mDisplayOrientation = orientation;
	}
	/**
	 * Call after setDisplayOrientation, since the stored display angle is added here; for example,
	 * display 90 plus degree 270 gives 0, which maps to NORMAL.
	 */
	public void setOrientation(int degree) {
		mOrientation = (mDisplayOrientation + degree) % 360;
		mJOrientation = convertAngleToOrientation(mOrientation, false);
		mJOrientationFlip = convertAngleToOrientation(mOrientation, true);
	}

	public synchronized void processPreviewFrame(final byte[] data) {
		System.currentTimeMillis();

		// Holding this object's lock keeps stop() from destroying the detector while a frame is
		// inside it.
		if (mFaceDetector != null && mPreviewWidth > 0 && mPreviewHeight > 0) {

			// face detector processing is special it is not a part of the rendering code so it can't have a target renderer
			JBitmap jbitmap = new JBitmap(mPreviewWidth, mPreviewHeight, 1026, data);
			jbitmap.orientation = mFlipH ? mJOrientationFlip : mJOrientation;
			mFaceDetector.processPreview(jbitmap);
		}
	}


	//********************* YUV input processing thread: Start *********************//
	private ProcessorThread mThread = null;
	class ProcessorThread extends Thread {
		private final static String TAG = "ProcessorThread";
		private byte[] frameBuffer = null;
		private boolean newFrame = false;

		/**
		 * Interrupting wakes run() from wait() so it returns, join waits for that, and the pending
		 * frame is then cleared.
		 */
		private void joinAndStop() {
			if(this.isAlive()) {
				Log.v(TAG, "Thread interrupted!!");

				synchronized (this) {
					this.interrupt();
				}
				try {
					this.join();
					Log.v(TAG, "Thread joined");
				} catch (InterruptedException e) {
					Log.e(TAG, "Cannot stop the thread: " + this.getName(), e);
				}
				synchronized (this) {
					newFrame = false;
					curFrame = null;
				}
			}
		}

		Date start = new Date();
		int fcount = 0;

		/**
		 * Every 50th call returns the average rate since the last report, otherwise 0; 50 frames
		 * over 2000 ms give 25.
		 */
		private int checkFps()
		{
			fcount++;
			if(fcount%50==0)
			{
				long endTime = (new Date()).getTime();
				long diffTime = (endTime - start.getTime());
				double fps = fcount / (diffTime/1000.0);
				start = new Date();
				fcount = 0;
				return (int)fps;
			}
			return 0;
		}

		private byte[] curFrame;

		@Override
		public void run() {
			this.setName("ProcessorThread");
			// mStarted is checked only between waits, so a stop is noticed once the thread next
			// wakes.
			while (true) {
				//check is still active
				if(!mStarted)
					return;

				try {
					synchronized (this) {
						wait();
					}
				} catch (InterruptedException e) {
					Log.i(TAG, "ProcessorThread.run(), InterruptedException!");
					return;
				}

				// Taking the frame under the lock and processing it outside lets nextFrame hand
				// over data without waiting on detection.
				synchronized (this) {
					newFrame = false;
					frameBuffer = curFrame;
				}

				System.currentTimeMillis();

				if (frameBuffer == null)
					continue;

				processPreviewFrame(frameBuffer);
			}
		}

		/**
		 * The first three frames are dropped.
		 */
		private int mSkipFrameCount = 3;

		final void nextFrame(final byte[] data) {
			if (this.isInterrupted()) {
				return;
			}

			if(mSkipFrameCount > 0) {
				mSkipFrameCount--;
				return;
			}

			// Only a thread parked in wait() takes the frame; frames arriving during processing
			// are dropped, not queued.
			Thread.State s = this.getState();
			if(s == Thread.State.WAITING) {
				synchronized (this) {
					curFrame = data;
					newFrame = true;
					notify();
				}
			}
		}
	}

	private void startProcessorThread() {
		if(mThread == null) {
			mThread = new ProcessorThread();
			mThread.setPriority(Thread.MAX_PRIORITY);
		}
		if (!mThread.isAlive()) {
			mThread.start();
		}
	}
	/**
	 * After joining, the reference is dropped so startProcessorThread creates a new thread.
	 */
	private void stopProcessorThread() {
		if(mThread != null) {
			mThread.joinAndStop();
			mThread = null;
		}
	}

	/**
	 * Detection runs on the calling thread.
	 */
	public void onPreviewFrame(byte[] data) {
		processPreviewFrame(data);
	}

	/**
	 * Each quadrant spans 45 degrees on either side of its angle: 100 gives CW270 unflipped or
	 * CW90 flipped, while 350, 10 and negative values give NORMAL.
	 */
	protected int convertAngleToOrientation(int orientation, boolean useFlip) {
		int value = J_ImageOrientation.NORMAL;
		if (orientation >= 360 - 45 || orientation < 0 + 45) {
			value = J_ImageOrientation.NORMAL;
		} else if (orientation >= 90 - 45 && orientation < 90 + 45) {
			value = (useFlip?J_ImageOrientation.CW90:J_ImageOrientation.CW270);
		} else if (orientation >= 180 - 45 && orientation < 180 + 45) {
			value = J_ImageOrientation.CW180;
		} else if (orientation >= 270 - 45 && orientation < 270 + 45) {
			value = (useFlip?J_ImageOrientation.CW270:J_ImageOrientation.CW90);
		}
		return value;
	}
	
	protected long funcProfiling(long startTime, String funcName) {
		return startTime;
	}
}
