/*
 * Overlays a bitmap decoded from an Android resource by feeding it as the second texture of an
 * alpha blend created at 1.0. The bitmap is kept on the CPU side and turned into a GL texture
 * lazily in onPreDraw. setOverlayResource swaps images by recycling the old bitmap, queueing
 * deletion of the old texture and zeroing the handle. Methods that touch the bitmap or the texture
 * handle are synchronized on the instance.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.Log;

public class GLFilterOverlayImage extends GLFilterBlendAlpha {
    private static final String TAG = "GLFilterOverlayImage";
    /**
     * 0 means no texture is uploaded; onPreDraw uploads whenever it sees 0.
     */
    protected int mBitmapTexture;
    protected Bitmap mOverlayImage;
    protected Context mContext;
    
    protected int mTexCoordsAttr2;
    
    public GLFilterOverlayImage(Context context) {
        super(1f);
        mContext = context;
    }
    
    public synchronized GLFilterOverlayImage setOverlayResource(int resourceId) {
        clearResource();
        // Deletion is queued through addGLRunnable instead of run here, while the handle is zeroed
        // at once so the next onPreDraw uploads the new bitmap.
        if(0 != mBitmapTexture) {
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
        // decodeResource returns null when the resource cannot be decoded, which leaves
        // isEnabled() false.
        mOverlayImage = BitmapFactory.decodeResource(mContext.getResources(), resourceId);
        return this;
    }

    public synchronized boolean isEnabled() {
        return mOverlayImage != null;
    }

    public synchronized void clearResource() {
        if (mOverlayImage != null) {
            if (!mOverlayImage.isRecycled()) {
                mOverlayImage.recycle();
            }
            mOverlayImage = null;
        }
    }

    @Override
    public synchronized void destroy() {
        clearResource();
        if(0 != mBitmapTexture) {
            GlUtil.deleteTexture(mBitmapTexture);
            debugLog(TAG, "GlUtil.deleteTexture(mBitmapTexture) = " + mBitmapTexture);
            mBitmapTexture = 0;
        }
        super.destroy();
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Reset so that a fresh program uploads the bitmap again on its first draw.
        mBitmapTexture = 0;
        mTexCoordsAttr2 = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        checkGlError("inputTextureCoordinate2");
    }

    @Override
    protected synchronized void onPreDraw() {
        super.onPreDraw();
        // Uploads only when no texture exists and the bitmap is present and not recycled;
        // otherwise the handle stays as it is.
        if (0 == mBitmapTexture && null != mOverlayImage && !mOverlayImage.isRecycled()) {
            mBitmapTexture = GlUtil.createBitmapTexture(mOverlayImage);
            Log.d(TAG, "GlUtil.createBitmapTexture = " + mBitmapTexture);
        }
        // Slot 1 is bound on every draw, even when the handle is 0.
        setInputFrameBuffer(mBitmapTexture, 1);
        checkGlError("createBitmapTexture");
        // The second texture-coordinate attribute reads getTexFlipVerticalCoordArray() rather than
        // the first input's coordinates.
        GLES20.glVertexAttribPointer(mTexCoordsAttr2, getCoordsPerVertex(), GLES20.GL_FLOAT,
                false, 0, getTexFlipVerticalCoordArray());
        GLES20.glEnableVertexAttribArray(mTexCoordsAttr2);
        checkGlError("onInit");
    }

    @Override
    public int nextAvailableTextureIndex() {
        return 0;
    }
    
}
