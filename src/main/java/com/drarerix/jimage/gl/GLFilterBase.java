package com.drarerix.jimage.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * OpenGL ES 2.0 을 사용하는 필터에 top-level GLfilterBase class입니다. 이 클래스는 필터에 따라 상속 및 특정
 * 핸들러 그리고다른 Utility와 같은 구현을 인터페이스합니다.
 */
public class GLFilterBase extends GLFrameBase {
    /** 필터의 기본 값. */
    public static final float DEFAULT_VALUE = 1f;
    /** 텍셀 오프셋 계산에 쓰는 기준 너비. */
    protected static final float FRACTION_OF_WIDTH = 720.0f;
    private static final String TAG = "GLFilterBase";
    private float mValue = DEFAULT_VALUE;
    /**
     * Only stored and reported here.
     */
    private boolean mIsSupportValueRange = false;
    /**
     * Created on the first addGLRunnable; null means nothing has been queued.
     */
    private ArrayList<Runnable> mGLRunnables;
    private FloatBuffer mVertexArray = FULL_RECTANGLE_BUF;
    private FloatBuffer mTexCoordArray = FULL_RECTANGLE_TEX_BUF;

    /**
     * Creates a new {@link GLFilterBase} object.
     * 
     */
    public GLFilterBase() {
        // The default shaders pass the texture through unchanged.
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    /**
     * Creates a new {@link GLFilterBase} object with fragment shader provided.
     * 
     * @param fragmentShader
     *            the source of the fragment shader.
     */
    public GLFilterBase(String fragmentShader) {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
    }

    /**
     * Creates a new {@link GLFilterBase} object with both provided.
     * 
     * @param vertexShader
     *            the source of the vertex shader
     * @param fragmentShader
     *            the source of the fragment shader
     */
    public GLFilterBase(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Adds operation to be executed inside the current OpenGL ES context.
     * 
     * @param runnable
     *            the Runnable to be executed
     */
    public synchronized void addGLRunnable(Runnable runnable) {
        // Queued runnables run once on the next onPreDraw and are then removed. init() empties the
        // queue, so anything queued before init is dropped.
        if (mGLRunnables == null)
            mGLRunnables = new ArrayList<Runnable>();
        mGLRunnables.add(runnable);
    }

    /**
     * 값이 범위 지원을 설정합니다. false로 기본 설정됩니다.
     * 
     * @param supported
     *            if supported
     * @return self reference
     */
    public GLFilterBase supportValueRange(boolean supported) {
        mIsSupportValueRange = supported;
        return this;
    }

    /**
     * 값 범위 지원 여부를 반환합니다.
     */
    public boolean isSupportValueRange() {
        return mIsSupportValueRange;
    }

    /**
     * Sets the drawn region from 4 coordinates. These value are floats mapping
     * from 0.0 to 1.0 along the texture. These coordinates can used for
     * re-using one result by another <code>GLFilterBase</code>'s output FrameBuffer.
     */
    public void setRegion(final float x0, final float y0, final float x1,
            final float y1) {
        // The full texture is (0, 1, 1, 0), with y0 = 1 and y1 = 0. Any other region gets its own
        // buffers.
        if (x0 != 0f || y1 != 0f || y0 != 1f || x1 != 1f) {
            float[] textureCropCoords = {x0, y1, x1, y1, x0, y0, x1, y0};
            mTexCoordArray = GlUtil.createFloatBuffer(textureCropCoords);
            for (int i = 0; i < textureCropCoords.length; ++i) {
                // Maps texture space [0, 1] to clip space [-1, 1], so the region is drawn where it
                // is sampled. For example, 0.25 becomes -0.5.
                textureCropCoords[i] = textureCropCoords[i] * 2 - 1;
            }
            mVertexArray = GlUtil.createFloatBuffer(textureCropCoords);
        } else {
            mVertexArray = FULL_RECTANGLE_BUF;
            mTexCoordArray = FULL_RECTANGLE_TEX_BUF;
        }
    }

    /**
     * Gets the necessary number during the the rendering.
     */
    public float getValue() {
        return mValue;
    }

    /**
     * Sets the necessary number for rendering. This value is in range [0, 1],
     * and changed for each implementation.
     * 
     * @param value
     *            the value from 0.0 to 1.0.
     */
    public void setValue(float value) {
        // The value is not clamped and reaches subclasses as given.
        mValue = value;
    }

    /**
     * Binds the {@link GLFrameBuffer} of this filter.
     */
    protected void bindOutputFrameBuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getOutputFrameBuffer());
    }

    @Override
    public synchronized void init() {
        super.init();
        // Clean up job queue
        if (mGLRunnables != null)
            mGLRunnables.clear();
    }

    @Override
    protected synchronized void onPreDraw() {
        if (mGLRunnables != null) {
            if (!mGLRunnables.isEmpty()) {
                // Queued work runs before the base pre-draw step on each draw.
                for (Runnable r : mGLRunnables)
                    r.run();
                mGLRunnables.clear();
            }
        }
        super.onPreDraw();
    }

    @Override
    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    @Override
    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    /**
     * 텍스처 좌표 배열을 설정합니다.
     */
    public void setTexCoordArray(FloatBuffer texCoordArray) {
        mTexCoordArray = texCoordArray;
    }
}
