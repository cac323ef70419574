/*
 * Renders the input frame, then draws an animated sprite-sheet bitmap over each detected face,
 * lined up with the detected eyes. setOverlayMask stores the bitmap, its grid layout and the
 * mask's own eye positions, and onPreDraw later turns the bitmap into a texture in the draw path.
 * setFaceInfo keeps a copy of the detector result. draw uses that copy to build one model matrix
 * per face, which it combines with the view and projection made in setOutputSize, while
 * updateTextureMatrix picks the sheet cell. The setters that change the bitmap or the faces are
 * synchronized like draw, so they never interleave with a frame.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;

public class GLFilterOverlayMask extends GLFilterGroup {

    private static boolean DEBUG_LOG_ENABLED = true;
    private static final String TAG = "GLFilterOverlayMask";
    /**
     * Milliseconds for one full animation cycle. Each cell shows for this value divided by the
     * frame count, using integer division, so 8 frames give 125 ms each.
     */
    private static final long MASK_FRAME_INTERVAL = 1000;
    
    protected Context mContext;
    protected Bitmap mOverlayImage;
	private GLSingleFrame mMaskFilter;
	protected int mBitmapTexture;
	private float[] mModelMatrix = new float[16];
    private float[] mViewMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];
    private float[] mMVPMatrix = new float[16];

    /**
     * Eye positions inside the mask bitmap, as 0–1 fractions of its width and height, measured
     * against the 0.5 centre in updateFaceModelMatrix.
     */
    private float mMaskLeftEyeX;
    private float mMaskRightEyeX;
    private float mMaskEyeY;
    private int mMaskWidth;
    private int mMaskHeight;

    /**
     * Sprite-sheet layout: the row and column counts, the number of cells used, the cell now shown
     * and the time it was last changed.
     */
    private int mAniRowCount;
    private int mAniColCount;
    private int mAniFrameCount;
    private int mAniFrameIndex;
    private long mAniTimeStamp;
    /**
     * Volatile because setAnimationPause is not synchronized, while draw reads this flag.
     */
    private volatile boolean mAnimationPaused = false;

    private J_FaceDetectorInfo mFaceInfo = new J_FaceDetectorInfo();
    private int mSkipCount = 0;

    public GLFilterOverlayMask(Context context) {
        mContext = context;
        makeIdentityMatrix();
        mMaskFilter = new GLSingleFrame();
        // Flipped texture coordinates keep the bitmap texture, uploaded top row first, upright on
        // screen.
        mMaskFilter.setTexCoordArray(getTexFlipVerticalCoordArray());
        addFilter(mMaskFilter);
    }

    @Override
    protected boolean isDebugLogEnabled() {
        return DEBUG_LOG_ENABLED;
    }

    /**
     * A null bitmap changes nothing. The old texture is queued for deletion with addGLRunnable
     * rather than deleted here. Setting mBitmapTexture to 0 makes the next onPreDraw upload the
     * new bitmap. The index and timestamp reset to 0, so the first draw shows cell 0 at once.
     */
    public synchronized void setOverlayMask(
            Bitmap bitmap, int row, int col, int count,
            float leftEyeX, float rightEyeX, float eyeY) {

        if (bitmap == null) {
            return;
        }
        // The id is copied to a final local because the field is zeroed right away.
        if (mBitmapTexture != GLES20.GL_NONE) { // delete bitmap texture that will be unused.
            final int deleteTexture = mBitmapTexture;
            addGLRunnable(new Runnable() {
                @Override
                public void run() {
                    GlUtil.deleteTexture(deleteTexture);
                    debugLog(TAG, "GlUtil.deleteTexture(deleteTexture) = " + deleteTexture);
                }
            });
            mBitmapTexture = 0;
        }

        mOverlayImage = bitmap;
        mMaskLeftEyeX = leftEyeX;
        mMaskRightEyeX = rightEyeX;
        mMaskEyeY = eyeY;

        mAniRowCount = row;
        mAniColCount = col;
        mAniFrameCount = count;
        mAniFrameIndex = 0;
        mAniTimeStamp = 0;

        mMaskWidth = mOverlayImage.getWidth();
        mMaskHeight = mOverlayImage.getHeight();
    }

    public synchronized boolean isEnabled() {
        return mOverlayImage != null;
    }

    public void setAnimationPause(boolean pause) {
        mAnimationPaused = pause;
    }

    public synchronized void clearResource() {
        if (mOverlayImage != null) {
            if (!mOverlayImage.isRecycled()) {
                mOverlayImage.recycle();
            }
            mOverlayImage = null;
        }
    }

    /**
     * Trace: while no faces are held, the first update with faces only raises mSkipCount to 1, and
     * the next such update is copied and resets the count. Any other update is copied at once, so
     * faces vanish without delay. An empty update does not reset mSkipCount, so a pending count of
     * 1 lets the next appearance through immediately.
     */
    public synchronized void setFaceInfo(J_FaceDetectorInfo info) {
        // wait one extra update before showing newly detected faces
        if (mFaceInfo.numDetectedFaces == 0 && info.numDetectedFaces > 0) {
            mSkipCount++;
            if (mSkipCount > 1) {
                mFaceInfo.copyFrom(info);
                mSkipCount = 0;
            }
        } else {
            mFaceInfo.copyFrom(info);
        }
    }

    /**
     * GL_NONE is 0, which matches the checks against 0 in onPreDraw and draw. Clearing the faces
     * means no mask is drawn until new detector data arrives.
     */
    @Override
    public synchronized void init() {
        super.init();
        mBitmapTexture = GLES20.GL_NONE;
        mFaceInfo.numDetectedFaces = 0;
    }

    @Override
    public synchronized void destroy() {
        debugLog(TAG, "destroy");
        clearResource();
        if (mBitmapTexture != GLES20.GL_NONE) {
            GlUtil.deleteTexture(mBitmapTexture);
            mBitmapTexture = GLES20.GL_NONE;
            debugLog(TAG, "GlUtil.deleteTexture(mBitmapTexture) = " + mBitmapTexture);
        }
        super.destroy();
    }

    @Override
    public void setOutputSize(int width, int height) {
        // The projection is rebuilt when the width or height changes. Y spans plus or minus
        // height/width, so x is -1 to 1 and a 640x480 output gives y of plus or minus 0.75.
        if ((width > 0 && height > 0) && (width != mWidth || height != mHeight)) {
            float ratio = (float) height / width;
            Matrix.orthoM(mProjectionMatrix, 0, -1, 1, -ratio, ratio, -2, 2);
            Matrix.setLookAtM(mViewMatrix, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f);
        }
        super.setOutputSize(width, height);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    /**
     * A recycled or cleared bitmap is skipped here, which leaves the id at 0, so draw renders no
     * mask.
     */
    @Override
    protected synchronized void onPreDraw() {
        if (mBitmapTexture == 0 && mOverlayImage != null && !mOverlayImage.isRecycled()) {
            mBitmapTexture = GlUtil.createBitmapTexture(mOverlayImage);
            Log.d(TAG, "GlUtil.createBitmapTexture = " + mBitmapTexture);
        }
        super.onPreDraw();
    }

    /**
     * The input is drawn first, and with no faces the output is just that. The cell is chosen once
     * per frame, so every face shows the same cell. For each face the MVP is projection × view ×
     * model. If the texture is not uploaded yet, the matrices are built but nothing is drawn.
     */
    @Override
    public synchronized void draw() {
        bindOutputFrameBuffer();
        drawSelf();

        if (mFaceInfo == null || mFaceInfo.numDetectedFaces <= 0) return;

        updateTextureMatrix();
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        for (int i=0; i<mFaceInfo.numDetectedFaces; i++) {
            updateFaceModelMatrix(i);
            Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
            // The clone keeps the input separate from the result array, since Matrix.multiplyMM
            // does not allow the two to overlap.
            Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);
            mMaskFilter.setTransformMatrix(mMVPMatrix);
            if (mBitmapTexture != 0) {
                mMaskFilter.setInputFrameBuffer(mBitmapTexture, 0);
                mMaskFilter.drawSelf();
            }
        }
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Example: 4 columns, 2 rows and 8 frames give 125 ms per cell. At index 5, tx = (5 % 4) ×
     * 0.25 = 0.25 and ty = (5 / 4) × 0.5 = 0.5, so texture coordinates 0–1 map to 0.25–0.5 in x
     * and 0.5–1 in y. The zero guard stops the integer division by the frame count from throwing.
     * While paused, the last cell stays.
     */
    public void updateTextureMatrix() {
        if (mAniColCount == 0 || mAniRowCount == 0 || mAniFrameCount == 0) {
            Log.e(TAG, "updateTextureMatrix, col or row is 0");
            return;
        }

        if (mAnimationPaused) {
            return;
        }

        long interval = MASK_FRAME_INTERVAL / mAniFrameCount;
        if (System.currentTimeMillis() - mAniTimeStamp > interval) {
            float[] textureMatrix = new float[16];
            Matrix.setIdentityM(textureMatrix, 0);
            float sx = 1f / mAniColCount;
            float sy = 1f / mAniRowCount;
            float tx = (mAniFrameIndex % mAniColCount) * sx;
            float ty = (mAniFrameIndex / mAniColCount) * sy;
            Matrix.translateM(textureMatrix, 0, tx, ty, 0);
            Matrix.scaleM(textureMatrix, 0, sx, sy, 1f);
            mMaskFilter.setTextureMatrix(textureMatrix);

            mAniFrameIndex++;
            if (mAniFrameIndex >= mAniFrameCount) {
                mAniFrameIndex = 0;
            }
            mAniTimeStamp = System.currentTimeMillis();
        }
    }

    /**
     * Eye pixels are normalised by the preview size, and the midpoint is converted to GL units as
     * x = 2(u−0.5) and y = −2(v−0.5)·height/width. For a 640x480 output, a midpoint at (0.75,
     * 0.25) lands at (0.5, 0.375). The model matrix is translate × rotate/scale × offset, so each
     * vertex is first moved by the mask's eye offset, then rotated and scaled, then placed on the
     * face.
     */
    public void updateFaceModelMatrix(int faceIndex) {

        if (mOverlayImage == null) {
            Log.e(TAG, "mask bitmap is null");
            return;
        }

        if (mFaceInfo.previewWidth == 0 || mFaceInfo.previewHeight == 0) {
            Log.e(TAG, "faceInfo preview width or height is zero");
            return;
        }

        // transform model matrix
        PointF center = new PointF(0.5f, 0.5f);
        PointF eyeLeft = new PointF((float)mFaceInfo.eyeLeft[faceIndex].x/mFaceInfo.previewWidth,
                                    (float)mFaceInfo.eyeLeft[faceIndex].y/mFaceInfo.previewHeight);
        PointF eyeRight = new PointF((float)mFaceInfo.eyeRight[faceIndex].x/mFaceInfo.previewWidth,
                                     (float)mFaceInfo.eyeRight[faceIndex].y/mFaceInfo.previewHeight);
        PointF eyeCenter = new PointF((eyeLeft.x + eyeRight.x)/2, (eyeLeft.y + eyeRight.y)/2);

        // transform screen coordinates to opengl coordinates
        eyeCenter.x = (eyeCenter.x - center.x) * 2;
        eyeCenter.y = (eyeCenter.y - center.y) * -2;
        eyeCenter.y = eyeCenter.y * mHeight / mWidth;

        float left = mMaskLeftEyeX;
        float right = mMaskRightEyeX;
        float eye = mMaskEyeY;
        // Shifts the mask so its own eye midpoint, rather than its centre, becomes the origin. The
        // quad spans 2 units with its top row at +1, so the shift is -2(u-0.5), 2(v-0.5).
        float offsetX = -2 * ((left + right)/2 - center.x);
        float offsetY = 2 * (eye - center.y);
        float[] offsetMatrix = new float[16];
        Matrix.setIdentityM(offsetMatrix, 0);
        Matrix.translateM(offsetMatrix, 0, offsetX, offsetY, 0);

        // rotate and scale mask
        float[] scaler = new float[16];
        Matrix.setIdentityM(scaler, 0);
        float faceAngle = getFaceAngle(eyeLeft, eyeRight);
        Matrix.rotateM(scaler, 0, faceAngle, 0, 0, 1);
        float dx = (eyeLeft.x - eyeRight.x);
        float dy = (eyeLeft.y - eyeRight.y) * mHeight / mWidth;
        float faceDis = (float) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));
        // Both eye spans are in width-normalised units, so this ratio maps the mask's eye span
        // onto the face's. Mask eyes at 0.35 and 0.65 with face eyes 0.15 apart give 0.15 / 0.3 =
        // 0.5.
        float sx = faceDis / (right - left);
        float sy = faceDis / (right - left);
        if (mAniColCount > 0 && mAniRowCount > 0) {
            float frameWidth = (float) mMaskWidth / mAniColCount;
            float frameHeight = (float) mMaskHeight / mAniRowCount;
            // Keeps the aspect ratio of one cell: a 200x100 cell gives sy = sx / 2.
            sy = sx / (frameWidth / frameHeight);
        }
        Matrix.scaleM(scaler, 0, sx, sy, 0);

        // translate face position
        float[] translater = new float[16];
        Matrix.setIdentityM(translater, 0);
        Matrix.translateM(translater, 0, eyeCenter.x, eyeCenter.y, 0);

        // update model matrix
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.multiplyMM(mModelMatrix, 0, translater, 0, scaler, 0);
        Matrix.multiplyMM(mModelMatrix, 0, mModelMatrix.clone(), 0, offsetMatrix, 0);
    }

    private void makeIdentityMatrix() {
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setIdentityM(mProjectionMatrix, 0);
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

	@Override
	public void setOutputFilter(GLFilterBase nextFilter) {
	}

    private float getFaceAngle(PointF eyeCenterLeft, PointF eyeCenterRight) {
        // Adding 180 degrees when the left eye sits right of the right eye extends the slope
        // beyond atan's ±90 range. The angle is negated because screen y points down. The y
        // difference is scaled by height/width like the eye distance, so the angle is the one in
        // pixels.
        double k = (double) (eyeCenterRight.y - eyeCenterLeft.y) * mHeight / mWidth / (eyeCenterRight.x - eyeCenterLeft.x);
        // Example at 640x480: left (0.4, 0.5) and right (0.6, 0.4) give k = (−0.1 × 0.75) / 0.2 =
        // −0.375 and an atan of about −20.6°, which is returned as +20.6°. Equal x with differing
        // y gives an infinite k and ±90°.
        double faceAngle = radianToDegree(Math.atan(k));
        boolean reverse = eyeCenterLeft.x > eyeCenterRight.x;
        faceAngle = reverse ? faceAngle + 180 : faceAngle;
        return (float) -faceAngle;
    }

    private double radianToDegree(double radians) {
        return radians * 180 / Math.PI;
    }
}
