/*
 * Drives a live camera preview through an OpenGL filter chain and produces filtered still images
 * from preview frames or bitmaps. A GLSurfaceView renders only when asked: each new SurfaceTexture
 * frame calls requestRender, and GLPreviewRenderer draws it through the shared GLFilterRenderer.
 * Filter changes (single filter, multi-filter grid, mask, blur, lomo, face info) go to that shared
 * filter renderer, and chain rebuilds run while holding the renderer's lock. Captures run GL work
 * on the preview's GL thread, or on a separate GLRenderThread when paused or for renderFrame, read
 * the pixels back and hand a Bitmap to the listener on the UI thread. init with a view must come
 * before preview captures, and createRenderThread must come before renderFrame.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.android.jcam.AppSettings;
import com.android.jcam.gl.GLPreviewRenderer;
import com.bratevik.sticker.beauty.submenu.MaskMenu;
import com.bratevik.sticker.beauty.utils.AppContants;
import com.bratevik.sticker.beauty.utils.AppUtil;
import com.renlarex.jdk.datastruct.J_FaceDetectorInfo;
import com.drarerix.jimage.gl.GLCaptureFrame;
import com.drarerix.jimage.gl.GLFilterBase;
import com.drarerix.jimage.gl.GLFilterRenderer;
import com.drarerix.jimage.gl.GLFilterType;
import com.drarerix.jimage.gl.GLFrameBuffer;
import com.drarerix.jimage.gl.GLMultiFilter;
import com.drarerix.jimage.gl.GLRenderThread;
import com.drarerix.jimage.gl.GlUtil;

import java.nio.IntBuffer;
import java.util.ArrayList;

/**
 * Three callback roles: frame-available triggers a redraw, the surface-holder callbacks track
 * whether the GL surface exists, and the renderer's texture callbacks are passed on to the
 * external listener.
 */
public class PreviewController implements SurfaceTexture.OnFrameAvailableListener, SurfaceHolder.Callback,GLPreviewRenderer.OnSurfaceTextureUpdatedListener {

    private static final String TAG = "PreviewController";

    /**
     * True only between setMultiFilter and the next setFilterId or setMultiFrame; it decides
     * whether setFilterId must rebuild the chain even when the id is unchanged.
     */
    private boolean isMultiFilter;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed; while false, capturePreview returns
     * without calling its listener.
     */
    private boolean mSurfaceCreated = false;
    private Context mContext;
    private GLSurfaceView mPreview;
    private GLPreviewRenderer mRenderer;
    private GLFilterRenderer mFilterRenderer;
    private GLMultiFilter mMultiFilter;
    /**
     * Last value given to setFilterValue, reapplied by updateCurrentFilter because a freshly built
     * filter set does not carry the old value.
     */
    private float mCurrentValue;
    private TextureView.SurfaceTextureListener mListener;

    /**
     * mFilterRenderer is built first because the preview renderer takes it; the controller starts
     * on filter id 0 in single-filter mode, and no GL work happens until a view is attached.
     */
    public PreviewController(Context context) {
        mContext = context;
        mCurrentFilter = 0;
        isMultiFilter = false;
        mFilterRenderer = new GLFilterRenderer(mContext);
        mRenderer = new GLPreviewRenderer(mContext, mFilterRenderer,this);

    }

    /**
     * With no view, mPreview stays null, so onFrameAvailable does nothing; this form suits
     * off-screen use through renderFrame.
     */
    public void init() {
        init(null,null);
    }

    public void init(GLSurfaceView preview, TextureView.SurfaceTextureListener listener) {
        mPreview = preview;
        // Setup happens only when a view is given and the device reports OpenGL ES 2.0; otherwise
        // the listener is not stored either, so texture callbacks are not forwarded.
        if (mPreview != null && GlUtil.detectOpenGLES20(mContext)) {
            mPreview.setDebugFlags(GLSurfaceView.DEBUG_CHECK_GL_ERROR
                    | GLSurfaceView.DEBUG_LOG_GL_CALLS);
            mPreview.setEGLContextClientVersion(2);
            mPreview.setRenderer(mRenderer);
            // Frames are drawn only on requestRender, which onFrameAvailable issues once per
            // camera frame.
            mPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mPreview.getHolder().addCallback(this);
            mListener = listener;
        }
    }

    public void destroy() {
        if(mRenderer != null){
            mFilterRenderer.clearFilters();
        }
        if (mMultiFilter != null) {
            mMultiFilter.destroy();
            mMultiFilter = null;
        }
    }

    public void setFrameSize(int width, int height, int orientation) {
        if (mRenderer != null) {
            // At 90 or 270 degrees width and height are swapped: 1280x720 at orientation 90
            // reaches the renderer as 720x1280; 0 and 180 keep the order.
            if (orientation % 180 == 0) {
                mRenderer.setFrameSize(width, height);
            } else {
                mRenderer.setFrameSize(height, width);
            }
            mRenderer.setDisplayOrientation(orientation);
        }
    }

    public void enablePostBlur(boolean enable) {
        mFilterRenderer.enablePostBlur(enable);
    }

    public void blockPostBlur(boolean enable) {
        mFilterRenderer.blockPostBlur(enable);
    }

    public void setBlurCenter(int x, int y, int width, int height, float radius) {
        // The center is turned into fractions of the view size, so x=540 in a width of 1080 gives
        // 0.5; a zero width or height gives an infinite or NaN float.
        mFilterRenderer.setBlurCenter((float) x / width, (float) y / height,
                radius);
    }

    public void setPostLomo(GLFilterRenderer.LomoType lomoType, int alpha) {
        mFilterRenderer.setPostLomo(lomoType, alpha);
    }

    public void changeMask(MaskMenu.MaskItem mask) {
        // Mask id 0 clears the mask; for other ids, the eye positions are computed from the loaded
        // bitmap's size, and a null bitmap leaves the current mask in place.
        if (mask.mId == 0) {
            mFilterRenderer.clearMask();
        } else {
            Bitmap bitmap = mask.getBitmap(mContext);
            if (bitmap != null) {
                mFilterRenderer.changeMask(bitmap, mask.mMaskAniRow, mask.mMaskAniCol,
                        mask.mMaskAniCount, mask.getLeftEyeX(bitmap.getWidth()),
                        mask.getRightEyeX(bitmap.getWidth()),
                        mask.getEyeY(bitmap.getHeight()));
            }
        }
    }

    public void setFaceInfo(J_FaceDetectorInfo info) {
        mFilterRenderer.setFaceInfo(info);
    }

    public void setFilterValue(float value) {
        mCurrentValue = value;
        mFilterRenderer.setFilterValue(value);
    }

    public void setSkinSmoothingAmount(float value) {
        mFilterRenderer.setSkinSmoothingAmount(value);
    }

    public void setScreenLayoutRatio(boolean isSquareRatio) {
        mFilterRenderer.setBoundarySquare(isSquareRatio);
    }

    public void setFilterId(int id) {
        // The rebuild is skipped only for the same id in single-filter mode; after a multi-filter
        // grid, even the same id must rebuild to replace the grid.
        if (mCurrentFilter == id && !isMultiFilter) {
            return;
        }
        mCurrentFilter = id;
        // Holds the same lock as the other chain-changing methods here, so a rebuild cannot
        // interleave with a grid setup.
        synchronized (mRenderer) {
			updateCurrentFilter();
        }
        // The single filter has replaced any multi filter chain.
        isMultiFilter = false;
    }

    /**
     * If a grid filter is active, the single current filter is restored first, then the renderer's
     * multi-frame layout is set to x by y.
     */
    public void setMultiFrame(int x, int y) {
        synchronized (mRenderer) {
            if (isMultiFilter) {
                updateCurrentFilter();
            }
            if (mRenderer != null) {
                mRenderer.setMultiFrame(x, y);
            }
        }
        isMultiFilter = false;
    }

    public boolean isMultiFilter() {
        return isMultiFilter;
    }

    /**
     * After resetting the chain and setting the renderer to a 1x1 frame, one filter set per id is
     * laid out col by row in the order of ids, and the grid is added as one filter.
     */
    public void setMultiFilter(int col, int row, int[] ids) {
        synchronized (mRenderer) {
            mFilterRenderer.resetFilters();
            if (mRenderer != null) {
                mRenderer.setMultiFrame(1, 1);
            }
            mMultiFilter = new GLMultiFilter();
            ArrayList<GLFilterBase> fs = new ArrayList<GLFilterBase>();
            for (int id : ids) {
                fs.add(GLFilterType.getFilterSet(mContext, id));
            }
            mMultiFilter.setMultiFilter(col, row, fs);
            mFilterRenderer.addFilter(mMultiFilter);
        }
        isMultiFilter = true;
    }

    /**
     * Replaces one grid cell; does nothing when no multi filter exists, as before setMultiFilter
     * or after destroy.
     */
    public void changeMultiFilterAt(int pos, int id) {
        synchronized (mRenderer) {
            if (mMultiFilter != null) {
                GLFilterBase filter = GLFilterType.getFilterSet(mContext, id);
                mMultiFilter.setFilterAt(pos, filter);
            }
        }
    }

    public void onPreviewStarted(boolean isPaused) {
        mRenderer.onPreviewStarted(isPaused);
    }

    /**
     * A front camera without mirror mode is flipped horizontally at 0 or 180 degrees and
     * vertically at 90 or 270; a back camera or mirror mode gets no flip.
     */
    public GLCaptureFrame.FlipMode getFlipMode(boolean isFront, int orientation) {
        GLCaptureFrame.FlipMode flipMode = GLCaptureFrame.FlipMode.FLIP_NONE;
        if (isFront && !AppSettings.readMirrorMode(mContext)) {
            flipMode = orientation % 180 == 0 ? GLCaptureFrame.FlipMode.FLIP_H : GLCaptureFrame.FlipMode.FLIP_V;
        }
        return flipMode;
    }

    public void capturePreview(final boolean isFront, final int orientation,
            final OnCaptureListener listener) {
        // Without a surface there is no callback at all, so the listener never hears about this
        // request.
        if (!mSurfaceCreated) {
            return;
        }
        // Runs on the preview's GL thread, where the renderer's capture framebuffer and GL context
        // are usable.
        mPreview.queueEvent(new Runnable() {

            @Override
            public void run() {
                GLFrameBuffer fb = mRenderer.getCaptureFrame();
                if (fb == null || fb.getFrameBuffer() == 0) {
                    return;
                }

                final int width = mPreview.getWidth();
                // The height keeps the frame's aspect at the view's width: a 720x1280 frame in a
                // 1080-wide view gives 1280*1080/720 = 1920, with integer division truncating.
                final int height = fb.getHeight() * width / fb.getWidth();

                GLCaptureFrame out = new GLCaptureFrame(getFlipMode(isFront,
                        orientation));
                out.setInputFrameBuffer(fb.getTexture());
                out.setOutputSize(width, height);
                out.draw();
                // Pixels are read on the GL thread and the capture frame destroyed there, while
                // the Bitmap is built later on the UI thread.
                final int[] pixels = out.readPixels();
                out.destroy();

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        Bitmap bmp = Bitmap.createBitmap(width, height,
                                Bitmap.Config.ARGB_8888);
                        bmp.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
                        if (listener != null) {
                            listener.onCapturedBitmap(bmp, orientation, false);
                        }
                    }
                });
            }
        });
    }
    /**
     * Id of the active single filter, starting at 0 and used by updateCurrentFilter.
     */
    private int mCurrentFilter;
    public void captureBitmap(Bitmap input, final boolean requestThumb,
            final boolean isFront, final int orientation,
                final boolean isPaused, final OnCaptureListener listener) {
        AppUtil.debugLog("PreviewController", "Photo, captureBitmap, isPaused:"+isPaused+" isThumb:"+requestThumb);
        // A null or empty input returns without a callback.
        if(input == null || input.getWidth() == 0 || input.getHeight() == 0){
            return;
        }

        // A thumbnail request while paused is dropped without a callback.
        if(isPaused && requestThumb){
            return;
        }

        Bitmap bitmap = null;
        // The longest side is cut down to MAX_TEXTURE_SIZE with the aspect kept: 4000x3000 with a
        // limit of 2048 becomes 2048x1536. The input is recycled after scaling, so the caller must
        // not use it again.
        if(input.getWidth() > AppContants.MAX_TEXTURE_SIZE || input.getHeight() > AppContants.MAX_TEXTURE_SIZE){
            int width = input.getWidth();
            int height = input.getHeight();

            if(width > height){
                height = (height * AppContants.MAX_TEXTURE_SIZE)/width;
                width = AppContants.MAX_TEXTURE_SIZE;
            }else {
                width = (width * AppContants.MAX_TEXTURE_SIZE)/height;
                height = AppContants.MAX_TEXTURE_SIZE;
            }
           bitmap = Bitmap.createScaledBitmap(input,width,height,true);
            input.recycle();
        }else{
            bitmap = input;
        }
		final Bitmap bitmapFinal = bitmap;
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // On the GL thread the bitmap is uploaded and drawn into bitmapFrame's
                // framebuffer; the texture is deleted once drawn, as the copy lives in that frame.
                int texture = GlUtil.createBitmapTexture(bitmapFinal);
                if (texture == 0) {
                    return;
                }

                GLES20.glViewport(0, 0, bitmapFinal.getWidth(), bitmapFinal.getHeight());

                GLCaptureFrame bitmapFrame = new GLCaptureFrame();
                bitmapFrame.setInputFrameBuffer(texture);
                bitmapFrame.setOutputSize(bitmapFinal.getWidth(), bitmapFinal.getHeight());
                bitmapFrame.draw();
                GlUtil.deleteTexture(texture);

                // When paused this runs on a fresh GLRenderThread, so the filter renderer is
                // initialised there before the chain runs.
                if(isPaused){
                    // re-initialize the filter renderer
                    mFilterRenderer.init();
                }

                // apply filter
                mFilterRenderer.setCaptureMode(true);
                // Capture mode is on only for this one processFilters call and is turned off right
                // after.
                GLFrameBuffer fb = mFilterRenderer.processFilters(bitmapFrame.getOutputFrame());
                mFilterRenderer.setCaptureMode(false);

                // apply front-camera flip
                GLCaptureFrame out = new GLCaptureFrame(getFlipMode(isFront, orientation));
                // Copies the filtered result at the same size, flipped as getFlipMode decides for
                // this camera and orientation.
                out.setInputFrameBuffer(fb.getTexture());
                out.setOutputSize(fb.getWidth(), fb.getHeight());
                out.draw();
                fb = out.getOutputFrame();


                if(isPaused){
                    // re-initialize the filter renderer
                    mFilterRenderer.init();
                }

                int width = fb.getWidth();
                int height = fb.getHeight();
                // Read before the frames are destroyed, since fb now belongs to out.
                int[] pixels = GlUtil.readPixels(fb.getFrameBuffer(), width, height);


                bitmapFrame.destroy();
                out.destroy();




                Bitmap resultBitmap;
                // At the same size the working bitmap is reused, which is the caller's input when
                // no scaling happened; otherwise it is recycled and a new ARGB_8888 bitmap takes
                // the pixels.
                if(bitmapFinal.getWidth() == width && bitmapFinal.getHeight() == height){
                    resultBitmap = bitmapFinal;
                    resultBitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
                }else{
                    bitmapFinal.recycle();
                    resultBitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    resultBitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));

                }

                final Bitmap resultFinal = resultBitmap;
                // The result reaches the listener on the UI thread with the thumbnail flag passed
                // through.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCapturedBitmap(resultFinal,
                                    orientation, requestThumb);
                        }
                    }
                });

            }

        };
        // When not paused the work is queued on the preview's GL thread and this method returns at
        // once; when paused it goes to a one-off GLRenderThread that is then finished.
        if(!isPaused) {
            mPreview.queueEvent(runnable);
        }else{
            GLRenderThread renderThread = new GLRenderThread();
            renderThread.queueEvent(runnable);
            renderThread.finish();
        }
    }

    /**
     * Receives each captured bitmap with its orientation and whether it was a thumbnail request.
     */
    public interface OnCaptureListener {
        public void onCapturedBitmap(Bitmap bmp, int orientation, boolean isThumb);
    }



    /**
     * Callers hold the renderer lock; the chain is replaced by the set for mCurrentFilter, and the
     * stored value is applied to it.
     */
    private void updateCurrentFilter() {
		mFilterRenderer.resetFilters();
		mFilterRenderer.addFilter(GLFilterType.getFilterSet(mContext, mCurrentFilter));
		//refresh latest filter value
		mFilterRenderer.setFilterValue(mCurrentValue);
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
        // The texture limit is read from the renderer's callback thread; on the UI thread this
        // controller is registered as the frame listener so each camera frame asks for a redraw.
        setMaxTextureSize();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (surface != null) {
                    surface.setOnFrameAvailableListener(PreviewController.this);
                }
                if (mListener != null) {
                    mListener.onSurfaceTextureUpdated(surface);
                }
            }
        });
    }

    /**
     * Only forwarded, on the UI thread, when a listener was stored by init.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface,
            final int width, final int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onSurfaceTextureAvailable(surface, width, height);
                }
            }
        });
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        // mPreview is null when init got no view, so frames are then ignored.
        if (mPreview != null) {
            mPreview.requestRender();
        }
    }

	@Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.d(TAG, "surfaceCreated()");
        mSurfaceCreated = true;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed()");
        // The renderer is destroyed with the surface, and the flag is cleared so capturePreview
        // stops until a new surface is created.
        if(mRenderer != null){
            mRenderer.destroy();
        }
        mSurfaceCreated = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        Log.d(TAG, "surfaceChanged()");
    }

    /**
     * With a non-Activity context the task runs inline on the calling thread, which may be the GL
     * thread.
     */
    private void runOnUiThread(Runnable r) {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(r);
        } else {
            r.run();
        }
    }

    /**
     * Queries the limit into a one-int buffer and stores it for the scaling checks; a GL context
     * must be current on the calling thread.
     */
    private void setMaxTextureSize(){
        IntBuffer maxTextureSize = IntBuffer.allocate(1);
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize);
        AppContants.setMaxTextureSize(maxTextureSize.get());

    }

    /**
     * Off-screen thread for renderFrame, set by createRenderThread and cleared by
     * destroyRenderThread.
     */
    GLRenderThread mRenderThread ;
    public void createRenderThread(){
       mRenderThread = new GLRenderThread();
       // The first queued task records the texture limit from this thread's own context, so later
       // scaling in renderFrame uses it.
       mRenderThread.queueEvent(new Runnable() {
           @Override
           public void run() {
               setMaxTextureSize();
           }
       });
    }

    public void destroyRenderThread(){
        if(mRenderThread != null){
            mRenderThread.finish();
            mRenderThread = null;
        }
    }

    /**
     * Without a render thread the photo is returned unchanged. The bitmap goes in and out through
     * the thread's result slot: it is stored before queueing, taken and cleared by the task,
     * replaced by the result, and read back after queueEvent returns.
     */
    public Bitmap renderFrame(final Bitmap photo, final int filterId, final float filterValue){
        if(mRenderThread == null){
            return photo;
        }

        Bitmap source = photo;
        // Same downscale as in captureBitmap, but the caller's photo is kept rather than recycled.
        if(photo.getWidth() > AppContants.MAX_TEXTURE_SIZE || photo.getHeight() > AppContants.MAX_TEXTURE_SIZE){
            int width = photo.getWidth();
            int height = photo.getHeight();

            if(width > height){
                height = (height * AppContants.MAX_TEXTURE_SIZE)/width;
                width = AppContants.MAX_TEXTURE_SIZE;
            }else {
                width = (width * AppContants.MAX_TEXTURE_SIZE)/height;
                height = AppContants.MAX_TEXTURE_SIZE;
            }
            source = Bitmap.createScaledBitmap(photo,width,height,true);
            Log.e(TAG,"for MAX_TEXTURE_SIZE"+AppContants.MAX_TEXTURE_SIZE+", resized to width("+width+") height("+height+")");

        }
        final Bitmap input = source;
        mRenderThread.setResult(input);
		Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // The filter is added to whatever chain is there. clearFilters after processing,
                // and on each early return, keeps the next call from stacking filters.
                mFilterRenderer.addFilter(GLFilterType.getFilterSet(mContext, filterId));
                mFilterRenderer.setFilterValue(filterValue);

                // The slot is cleared at once; on either early return below it stays null, so
                // renderFrame returns null.
                Bitmap bm = mRenderThread.getResult();

                mRenderThread.setResult(null);
                if (bm == null) {
                    mFilterRenderer.clearFilters();
                    return;
                }

                int texture = GlUtil.createBitmapTexture(bm, false);
                if (texture == 0) {
                    mFilterRenderer.clearFilters();
                    return;
                }

                // Render to FBO
                int width = bm.getWidth();
                int height = bm.getHeight();


                GLCaptureFrame bitmapFrame = new GLCaptureFrame();
                bitmapFrame.setInputFrameBuffer(texture);
                bitmapFrame.setOutputSize(width, height);
                bitmapFrame.draw();


                // The filter output is copied through a plain GLCaptureFrame with no flip, and the
                // added filter is cleared right after.
                GLFrameBuffer fb = mFilterRenderer.processFilters(bitmapFrame.getOutputFrame());
                GLCaptureFrame out = new GLCaptureFrame();
                out.setInputFrameBuffer(fb.getTexture());
                out.setOutputSize(fb.getWidth(),fb.getHeight());
                out.draw();
                fb = out.getOutputFrame();
                mFilterRenderer.clearFilters();

                int pixels[] = null;
                width = fb.getWidth();
                height = fb.getHeight();
                // The finally block releases the texture and both frames whether or not the
                // readback throws.
                try {
                    pixels = GlUtil.readPixels(fb.getFrameBuffer(), width, height);
                }catch (OutOfMemoryError e){
                    throw e;
                }finally {
                    GlUtil.deleteTexture(texture);
                    bitmapFrame.destroy();
                    out.destroy();
                }

                // At the same size the pixels are written into bm in place, which is the caller's
                // photo when no scaling happened.
                if(bm.getWidth() == width && bm.getHeight() == height){
                    bm.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
                    mRenderThread.setResult(bm);
                }else {
                    Bitmap resultBitmap = Bitmap.createBitmap(width, height,
                            Bitmap.Config.ARGB_8888);
                    resultBitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
                    mRenderThread.setResult(resultBitmap);
                }

            }
        };

        // If queueing throws, the scaled copy is recycled unless it became the result, and the
        // error is rethrown.
        try {
            mRenderThread.queueEvent(runnable);
        }catch (Throwable e){
            // release the scaled copy if it did not become the result
            Bitmap current = mRenderThread.getResult();
            if(input != current  && input != photo && input != null){
                input.recycle();
            }
            throw e;
        }
        // The scaled copy is recycled only when the result is a different bitmap; the caller's
        // photo is never recycled here, and 4000x3000 scaled to 2048x1536 and filtered in place is
        // returned as is.
        Bitmap current = mRenderThread.getResult();
        if(input != current && input != photo  && input != null){
            input.recycle();
        }
        return current;
    }

}
