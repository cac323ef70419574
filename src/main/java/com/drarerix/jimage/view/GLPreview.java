/*
 * Shows a camera preview through OpenGL ES 2.0 on a GLSurfaceView, with a GLPreviewRenderer that
 * draws only when asked. The renderer reports back the SurfaceTexture and texture id it created,
 * and the view then listens on that texture: each new frame marks the renderer ready and requests
 * one draw. Surface creation, size changes and destruction are passed on to an optional
 * TextureView.SurfaceTextureListener. Most public methods do nothing when no renderer was created.
 * The GL-thread work for a video encoder is queued, and the caller waits for it.
 */
package com.drarerix.jimage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.drarerix.jimage.gl.GLFilterRenderer;
import com.drarerix.jimage.gl.GLPreviewRenderer;
import com.drarerix.jimage.gl.GlUtil;
import com.drarerix.jimage.media.encoder.TextureVideoEncoder;
import com.drarerix.utils.DisplayUtil;

public class GLPreview extends GLSurfaceView implements SurfaceTexture.OnFrameAvailableListener,
		GLPreviewRenderer.OnPreviewSurfaceTextureListener {

	private static final String TAG= "GLPreview";
	private GLPreviewRenderer mPreviewRenderer;
	private SurfaceTexture mSurfaceTexture;
	private int mTextureId;
    private int mWidth;
    private int mHeight;
    private TextureView.SurfaceTextureListener mSurfaceTextureListener;
    private Handler mHandler;
    private final Matrix mMatrix = new Matrix();
    private boolean mMatrixChanged; 
    
	public GLPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Bound to the main looper so that listener callbacks are posted to the UI thread,
		// whatever thread reports the texture.
		mHandler = new Handler(context.getMainLooper());
		// Without ES 2.0 support, mPreviewRenderer stays null, so every guarded method becomes a
		// no-op and getOutputRatio returns 0.
		if (GlUtil.detectOpenGLES20(context)) {
	        setDebugFlags(DEBUG_CHECK_GL_ERROR | DEBUG_LOG_GL_CALLS);
	        setEGLContextClientVersion(2);
	        mPreviewRenderer = new GLPreviewRenderer(context);
	        mPreviewRenderer.setOnPreviewSurfaceTextureListener(this);
	        setRenderer(mPreviewRenderer);
	        // Frames are drawn only on requestRender, which this class calls from onFrameAvailable
	        // alone.
	        setRenderMode(RENDERMODE_WHEN_DIRTY);
	        getHolder().addCallback(mCallback);
		}
	}
	
	 private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
	        @Override
	        public void surfaceCreated(SurfaceHolder holder) {
	            Log.d(TAG, "surfaceCreated()");

	        }

	        @Override
	        public void surfaceDestroyed(SurfaceHolder holder) {
	            // The listener hears about destruction before the renderer is released; the
	            // texture fields are then cleared, so a later setVideoEncoder logs a texture id of
	            // 0.
	            Log.d(TAG, "surfaceDestroyed()");
	            if (mSurfaceTextureListener != null) {
	            	mSurfaceTextureListener.onSurfaceTextureDestroyed(mSurfaceTexture);
	            }
	            if (mPreviewRenderer != null) {
	            	mPreviewRenderer.release();
	            }
	            mSurfaceTexture = null;
	            mTextureId = 0;
	        }

	        @Override
	        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	            Log.d(TAG, "surfaceChanged(), w:"+width + " h:" + height);
	            // Stored so that the availability callback posted later can report the surface
	            // size.
	            mWidth = width;
	            mHeight = height;
	            if (mSurfaceTextureListener != null) {
	            	mSurfaceTextureListener.onSurfaceTextureSizeChanged(
	            			mSurfaceTexture, width, height);
	            }
	        }
	    };

	    public void setFilterRenderer(GLFilterRenderer filterRenderer) {
	    	if (mPreviewRenderer != null) {
	    		mPreviewRenderer.setFilterRenderer(filterRenderer);
	    	}
	    }
	    
	    public void setVideoEncoder(final TextureVideoEncoder encoder) {
	    	Log.d(TAG, "setVideoEncoder:" + "mTextureId="+mTextureId+",encoder="+encoder);
	    	if (mPreviewRenderer != null) {
	    		// The runnable runs on the GL thread, where eglGetCurrentContext returns the
	    		// renderer's context, which the encoder is handed before the renderer gets the
	    		// encoder.
	    		queueEvent(new Runnable() {
					@Override
					public void run() {
						synchronized (mPreviewRenderer) {
							if (encoder != null) {
								encoder.setEglContext(EGL14.eglGetCurrentContext());
							}
							mPreviewRenderer.setVideoEncoder(encoder);
							synchronized (mPreviewRenderer) {
								mPreviewRenderer.notify();
							}
						}
					}
				});
	    		// The caller blocks for at most 500 ms; if the queued runnable calls notify before
	    		// this wait starts, the wait simply runs until the timeout.
	    		try {
	    			synchronized (mPreviewRenderer) {
	    				mPreviewRenderer.wait(500);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
	    }
	    
	    public void setPreviewSize(int width, int height) {
	    	if (mPreviewRenderer != null) {
	    		// The renderer receives the size after DisplayUtil's portrait width and height
	    		// conversion rather than the raw arguments.
	    		mPreviewRenderer.setFrameSize(
	    				DisplayUtil.getPortraitWidth(width, height),
	    				DisplayUtil.getPortraitHeight(width, height));
	    	}
	    }
	    
	    public void onPreviewStarted(boolean started) {
	    	Log.d(TAG, "onPreviewStarted");
	    	if (mPreviewRenderer != null) {
	    		mPreviewRenderer.onPreviewStarted(started);
	    	}
	    }
	    
	    public float getOutputRatio() {
	    	if (mPreviewRenderer != null) {
	    		return mPreviewRenderer.getOutputRatio();
	    	}
	    	return 0.0f;
	    }
	    
	    public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
	        if (listener == this) {
	            return;
	        }
	        mSurfaceTextureListener = listener;
	    }
	    
	    @Override
	    public void onFrameAvailable(SurfaceTexture st) {
	    	if (mPreviewRenderer != null) {
	    		// The renderer is marked ready before a draw is requested, so the next draw can
	    		// see that a new frame exists.
	    		mPreviewRenderer.frameReady();
	    		requestRender();
	    	}
	    }

	    public void setTransform(Matrix matrix) {
	        // The argument is copied into mMatrix, so later changes to the caller's matrix have no
	        // effect here.
	        mMatrix.set(matrix);
	        mMatrixChanged = true;
	    }

	    public Matrix getTransform(Matrix matrix) {
	        if (matrix == null) {
	            // With a null argument, a new Matrix is allocated and returned holding the current
	            // transform.
	            matrix = new Matrix();
	        }
	        matrix.set(mMatrix);
	        return matrix;
	    }
	    
	    private void applyTransformMatrix() {
	    }
	    
		@Override
		public void onPreviewSurfaceTextureCreated(SurfaceTexture st, int textureId) {
			Log.v(TAG, "onPreviewSurfaceTextureCreated, st:" + st +" texture:" + textureId);
			mSurfaceTexture = st;
			mTextureId = textureId;
	        if (mSurfaceTexture != null) {
	        	// Each new camera frame on this texture will now call onFrameAvailable.
	        	mSurfaceTexture.setOnFrameAvailableListener(this);
	        }
	        if (mPreviewRenderer != null && mSurfaceTextureListener != null) {
	        	// The runnable reads mSurfaceTexture, mWidth and mHeight when it runs on the main
	        	// thread, not when it is posted; no callback is posted if no listener is set yet.
	        	mHandler.post(new Runnable() {
		            @Override
		            public void run() {
		            	mSurfaceTextureListener.onSurfaceTextureAvailable(
		            			mSurfaceTexture, mWidth, mHeight);
		            }
		        });
	        }
		}

	    public Bitmap getBitmap(int width, int height) {
	    	return null;
	    }
}
