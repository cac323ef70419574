/*
 * Wraps a native face detector: create() builds and initializes it, processPreview and
 * processImage run detection on a camera frame or a still bitmap, and drawOverlay outlines the
 * found faces on a canvas. Results always land in one shared info object that both getters return,
 * so holders see it cleared and refilled by every processing call. A preview frame records its
 * size, mirrors the faces when horizontal flip is set, and hands them to the callback. A later
 * processImage uses that recorded size to rescale those preview faces instead of reading new
 * results from the native side.
 */
package com.renlarex.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.renlarex.jdk.datastruct.JBitmap;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;
import com.renlarex.jdk.define.J_ReturnType;
import com.renlarex.jdk.jni.JFaceDetectorJNI;

public class FaceDetector extends BaseEngine {

	public interface Callback {
		public void onFaceDetected(J_FaceDetectorInfo info);
	}

	public static final String TAG = "FaceDtector";

	private J_FaceDetectorInfo mFDInfo =new J_FaceDetectorInfo();
	private boolean mAutoGet = true;
	private boolean mShowResult=false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Callback mCallback=null;

	public void setCallback(Callback c){
		mCallback=c;
	}

	public void setShowResult(boolean show){
		mShowResult=show;
	}


	public void setARGB(int a, int r,int g,int b){
		mPaint.setARGB(a, r, g, b);
	}

	public void setStrokeWidth(float w){
		mPaint.setStrokeWidth(w);
	}

	public J_FaceDetectorInfo getFDInfo() {
		return mFDInfo;
	}

	public FaceDetector()
	{
		// Delegating with null leaves the detector without a callback until setCallback is called.
		this(null);
	}

	public FaceDetector(Callback c)
	{
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.WHITE);
		mPreviewHeight=0;
		mPreviewWidth=0;
		mCallback=c;
	}

	@Override
	public int create() {
		int r=JFaceDetectorJNI.create();
		// Initialization runs only when creation succeeded; otherwise the creation error code is
		// returned unchanged.
		if(J_ReturnType.error(r))
			return r;
		return JFaceDetectorJNI.initialize();
	}

	@Override
	public int destroy() {
		Log.v(TAG, "destroy()");
		return JFaceDetectorJNI.destroy();
	}

	@Override
	public int processPreview(JBitmap img)
	{
		int ret= JFaceDetectorJNI.processPreviewRaw(img);
		if(mAutoGet)
		{
			// The info object is reset before the native result for this frame is copied into it.
			mFDInfo.clear();
			JFaceDetectorJNI.getProcessInfo(mFDInfo);
			mFDInfo.previewWidth=img.width;
			mFDInfo.previewHeight=img.height;
			// Mirroring uses the frame width, so each face's x coordinates are reflected within
			// that width.
			if(mFlipH)
				mFDInfo.flipHorizontal(img.width);

			// The callback runs synchronously on the caller's thread, after flipping, and receives
			// the shared info object itself.
			if(mCallback!=null)
				mCallback.onFaceDetected(mFDInfo);

			// Recording the size marks mFDInfo as holding preview-frame faces, which processImage
			// then rescales.
			mPreviewWidth=img.width;
			mPreviewHeight=img.height;
		}
		return ret;
	}

	/**
	 * Zero until a preview frame has been processed; a nonzero pair switches processImage into
	 * rescaling mode.
	 */
	private int mPreviewWidth;
	private int mPreviewHeight;

	@Override
	public int processImage(Bitmap img, int resizable)
	{
		int ret= JFaceDetectorJNI.processImageBitmap(img, resizable);
		if(mAutoGet)
		{
			// A nonzero preview size means a preview frame already filled mFDInfo, so those faces
			// are rescaled in place instead of read back from the still image; e.g. preview
			// 640x480 and image 1280x960 double every edge. The size they are scaled to is kept, so
			// a second call does not scale them again.
			if(mPreviewWidth!=0&&mPreviewHeight!=0)
			{
				// scale the faces found on the last preview frame to the image size
				float rt_w=(float)img.getWidth()/mPreviewWidth;
				float rt_h=(float)img.getHeight()/mPreviewHeight;

				// For example, with a 320-wide preview and a 960-wide image, rt_w is 3.0 and a
				// left edge of 100 becomes 300; the compound assignment converts back to the
				// field's own type.
				for(int i=0;i<mFDInfo.numDetectedFaces;i++)
				{
					mFDInfo.detectedFaces[i].left*=rt_w;
					mFDInfo.detectedFaces[i].right*=rt_w;
					mFDInfo.detectedFaces[i].top*=rt_h;
					mFDInfo.detectedFaces[i].bottom*=rt_h;
				}
				mPreviewWidth=img.getWidth();
				mPreviewHeight=img.getHeight();

			}
			else
			{
				// No preview size is recorded, so the native result for this still image is read,
				// sized and mirrored the same way a preview frame is.
				mFDInfo.clear();
				JFaceDetectorJNI.getProcessInfo(mFDInfo);
				mFDInfo.previewWidth=img.getWidth();
				mFDInfo.previewHeight=img.getHeight();
				if(mFlipH)
					mFDInfo.flipHorizontal(img.getWidth());
			}
		}
		return ret;

	}


	public J_FaceDetectorInfo getFaceDetectorInfo()
	{
		return mFDInfo;
	}

	@Override
	public void drawOverlay(Canvas canvas) {
		if(mFDInfo==null)
			return;

		// Nothing is drawn until setShowResult(true); the paint starts as a white stroke and is
		// changed through setARGB and setStrokeWidth.
		if(!mShowResult)
			return;

		for(int i=0;i<mFDInfo.numDetectedFaces;i++)
		{
			canvas.drawRect(mFDInfo.detectedFaces[i], mPaint);
		}

	}

	@Override
	public String getTag() {
		return TAG;
	}

	@Override
	public boolean needRenderMode() {
		return false;
	}

}
