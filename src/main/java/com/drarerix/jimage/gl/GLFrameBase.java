/*
 * Runs a single-pass GPU image filter: it draws a textured full-screen quad, sampling an input
 * texture, into its own off-screen framebuffer through a shader program. The constructor only
 * stores shader sources and an empty GLFrameBuffer, so GL work starts with setOutputSize or
 * setInputFrameBuffer, which size the output frame, and with draw, which binds that frame and
 * calls drawSelf. drawSelf builds the program on first use through onInit. Then onPreDraw binds
 * the source texture to unit 0 and feeds the shared quad buffers, glDrawArrays draws a four-vertex
 * strip, and onPostDraw unbinds. Every GL call here needs a GL context current on the calling
 * thread.
 */
package com.drarerix.jimage.gl;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.FloatBuffer;

public class GLFrameBase {


    /**
     * Passes each vertex position through unchanged, so the quad's clip-space corners map straight
     * onto the viewport, and forwards the xy of the texture coordinate. onInit looks up the names
     * position and inputTextureCoordinate, so a replacement vertex shader must declare them under
     * these names for the default onPreDraw to feed it.
     */
    protected static final String DEFAULT_VERTEX_SHADER =
            "" +
                    "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = position;\n" +
                    "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                    "}";

    /**
     * Samples inputImageTexture at the interpolated coordinate and writes the colour unchanged;
     * onPreDraw points this sampler at texture unit 0.
     */
    protected static final String DEFAULT_FRAGMENT_SHADER =
            "" +
                    "varying highp vec2 textureCoordinate;\n" +
                    " \n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}";
    public final static boolean FUNC_PROFILING = false;
    private static final String TAG = "GLFrameBase";
    /**
     * Clip-space corners in triangle-strip order with two floats per vertex; the strip draws
     * triangles (0,1,2) and (1,2,3), which together cover the whole viewport.
     */
    protected static final float FULL_RECTANGLE_COORDS[] = {
            -1.0f, -1.0f,   // 0 bottom left
            1.0f, -1.0f,   // 1 bottom right
            -1.0f, 1.0f,   // 2 top left
            1.0f, 1.0f,   // 3 top right
    };
    /**
     * The x of every entry is negated relative to FULL_RECTANGLE_COORDS, so the same quad comes
     * out mirrored left to right.
     */
    protected static final float FULL_RECTANGLE_FLIP_COORDS[] = {
            1.0f, -1.0f,   // 0 bottom left
            -1.0f, -1.0f,   // 1 bottom right
            1.0f, 1.0f,   // 2 top left
            -1.0f, 1.0f,   // 3 top right
    };

    /**
     * Here y is negated instead, mirroring the quad top to bottom.
     */
    protected static final float FULL_RECTANGLE_FLIP_V_COORDS[] = {
            -1.0f, 1.0f,   // 0 bottom left
            1.0f, 1.0f,   // 1 bottom right
            -1.0f, -1.0f,   // 2 top left
            1.0f, -1.0f,   // 3 top right
    };

    /**
     * Texture coordinates in the same vertex order as FULL_RECTANGLE_COORDS, so vertex 0 at clip
     * (-1,-1) samples (0,0) and vertex 3 at clip (1,1) samples (1,1).
     */
    protected static final float FULL_RECTANGLE_TEX_COORDS[] = {
            0.0f, 0.0f,     // 0 bottom left
            1.0f, 0.0f,     // 1 bottom right
            0.0f, 1.0f,     // 2 top left
            1.0f, 1.0f      // 3 top right
    };
    /**
     * Each u becomes 1 - u against FULL_RECTANGLE_TEX_COORDS, mirroring the sampled image
     * horizontally.
     */
    private static final float FULL_RECTANGLE_TEX_FLIP_COORDS[] = {
            1.0f, 0.0f,     // 0 bottom left
            0.0f, 0.0f,     // 1 bottom right
            1.0f, 1.0f,     // 2 top left
            0.0f, 1.0f      // 3 top right
    };


    /**
     * Each v becomes 1 - v, mirroring the sampled image vertically.
     */
    private static final float FULL_RECTANGLE_TEX_FLIP_V_COORDS[] = {
            0.0f, 1.0f,     // 0 bottom left
            1.0f, 1.0f,     // 1 bottom right
            0.0f, 0.0f,     // 2 top left
            1.0f, 0.0f      // 3 top right
    };

    /**
     * These buffers are static, so every instance shares the same buffer objects; changing one
     * buffer's position or contents affects all filters.
     */
    protected static final FloatBuffer FULL_RECTANGLE_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_COORDS);
    protected static final FloatBuffer FULL_RECTANGLE_FLIP_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_FLIP_COORDS);
    protected static final FloatBuffer FULL_RECTANGLE_FLIP_V_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_FLIP_V_COORDS);
    protected static final FloatBuffer FULL_RECTANGLE_TEX_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
    private static final FloatBuffer FULL_RECTANGLE_TEX_FLIP_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_FLIP_COORDS);
    protected static final FloatBuffer FULL_RECTANGLE_TEX_FLIP_V_BUF = GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_FLIP_V_COORDS);
    /**
     * Filled with the 4x4 identity by the static block below, in the column-major layout of
     * android.opengl.Matrix.
     */
    public static final float[] IDENTITY_MATRIX;

    /**
     * No program
     */
    public static final int NO_PROGRAM = 0;
    /**
     * No FrameBuffer
     */
    public static final int NO_FRAMEBUFFER = 0;
    /**
     * No texture
     */
    public static final int NO_TEXTURE = 0;

    protected int mWidth;
    protected int mHeight;

    /**
     * Bytes per float, used to turn the coordinates per vertex into a byte stride.
     */
    private final int SIZEOF_FLOAT = 4;

    protected final String mVertexShader;
    protected final String mFragmentShader;

    /* A square drawn as two triangles (4 vertices).  Used for vertices. */
    private FloatBuffer mVertexArray;
    /* Texture coordinates matching mVertexArray.  Used for tex coords. */
    private FloatBuffer mTexCoordArray;

    private FloatBuffer mTexFlipCoordArray;
    private FloatBuffer mTexFlipVerticalCoordArray;

    /*
     * Per-vertex coordinate data layout.
     */
    private int mCoordsPerVertex;
    private int mVertexStride;
    private int mVertexCount;                   // #of vertices in use
    private int mTexCoordStride = 8;

    /**
     * Handle of the linked program: NO_PROGRAM until onInit builds it on first draw, and set back
     * to NO_PROGRAM by destroy after deleting it.
     */
    private int mProgram;

    /**
     * Handles to the GL program and various components of it.
     */
    protected int mVerticesAttr;
    /**
     * Location of the inputImageTexture sampler; it and the two attribute locations beside it are
     * looked up in onInit.
     */
    protected int mInputTexture;
    protected int mTexCoordsAttr;

    /**
     * Set by onInit and cleared by init; drawSelf checks it so onInit runs once per built program.
     */
    protected boolean mIsInitialized = false;
    protected GLFrameBuffer mOutputFrameBuffer;
    /**
     * Texture id bound by onPreDraw; NO_TEXTURE until setInputFrameBuffer is called.
     */
    protected int mFilterSourceTexture = NO_TEXTURE; // source texture

    private boolean mIsDebugLogEnabled = false;


    static {
        IDENTITY_MATRIX = new float[16];
        Matrix.setIdentityM(IDENTITY_MATRIX, 0);
    }

    /**
     * Checks to see if a GLES error has been raised.
     */
    protected void checkGlError(String op) {
        GlUtil.checkGlError(op);
    }

    /**
     * Only stores sources and shared buffers; the new GLFrameBuffer just zeroes its fields, so no
     * GL call is made and construction works before a GL context is current.
     */
    public GLFrameBase(final String vertexShader, final String fragmentShader) {
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
        mVertexArray = FULL_RECTANGLE_BUF;
        mTexCoordArray = FULL_RECTANGLE_TEX_BUF;
        mTexFlipCoordArray = FULL_RECTANGLE_TEX_FLIP_BUF;
        mTexFlipVerticalCoordArray = FULL_RECTANGLE_TEX_FLIP_V_BUF;

        mCoordsPerVertex = 2;
        // With the 8 floats of FULL_RECTANGLE_COORDS and 2 per vertex this gives 4 vertices, and
        // the stride is 2 * 4 = 8 bytes.
        mVertexCount = FULL_RECTANGLE_COORDS.length / mCoordsPerVertex;
        mVertexStride = mCoordsPerVertex * SIZEOF_FLOAT;

        mOutputFrameBuffer = new GLFrameBuffer();
        // The base isDebugLogEnabled returns this same field, still false at this point, so
        // debugLog stays silent unless a subclass overrides isDebugLogEnabled.
        mIsDebugLogEnabled = isDebugLogEnabled();
    }

    public GLFrameBase(final String fragmentShader) {
        this(DEFAULT_VERTEX_SHADER, fragmentShader);
    }

    public GLFrameBase() {
        this(DEFAULT_VERTEX_SHADER, DEFAULT_FRAGMENT_SHADER);
    }

    public FloatBuffer getVertexArray() {
        return mVertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    public FloatBuffer getTexFlipCoordArray() {
        return mTexFlipCoordArray;
    }

    public FloatBuffer getTexFlipVerticalCoordArray() {
        return mTexFlipVerticalCoordArray;
    }

    public int getVertexCount() {
        return mVertexCount;
    }

    public int getCoordsPerVertex() {
        return mCoordsPerVertex;
    }

    public int getVertexStride() {
        return mVertexStride;
    }

    public int getTexCoordStride() {
        return mTexCoordStride;
    }

    /**
     * Deletes the output framebuffer, its texture and the program, then calls init so the object
     * can be used again: the next setOutputSize reallocates the frame and the next drawSelf
     * rebuilds the program.
     */
    public void destroy() {
        mOutputFrameBuffer.destroy();
        if (NO_PROGRAM != mProgram) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = NO_PROGRAM;
        }
        init();
    }

    public int getOutputWidth() {
        return mWidth;
    }

    public int getOutputHeight() {
        return mHeight;
    }

    public int getOutputTexture() {
        return getOutputFrame().getTexture();
    }

    public int getOutputFrameBuffer() {
        return getOutputFrame().getFrameBuffer();
    }

    public GLFrameBuffer getOutputFrame() {
        return mOutputFrameBuffer;
    }


    /**
     * The frame compares against its own stored size, so repeated calls with an unchanged size do
     * no GL work.
     */
    public void setOutputSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mOutputFrameBuffer.prepareFrameBuffer(mWidth, mHeight);

    }

    /**
     * Sizes the output to match the input frame, then samples that frame's texture; a 1280x720
     * input gives a 1280x720 output frame.
     */
    public void setInputFrameBuffer(GLFrameBuffer frame) {

        setOutputSize(frame.getWidth(), frame.getHeight());
        setInputFrameBuffer(frame.getTexture());
    }

    public void setInputFrameBuffer(int srcTexture) {
        setInputFrameBuffer(srcTexture, nextAvailableTextureIndex());
    }

    /**
     * Only textureId is stored; onPreDraw binds it on texture unit 0.
     */
    public void setInputFrameBuffer(int textureId, int textureIndex) {
        if (textureId != mFilterSourceTexture) {
            mFilterSourceTexture = textureId;
        }
    }

    protected boolean isInitialized() {
        return mIsInitialized;
    }

    /**
     * Returns 0, the same unit onPreDraw binds the source texture to.
     */
    protected int nextAvailableTextureIndex() {
        return 0;
    }

    protected int getProgram() {
        return mProgram;
    }

    /**
     * Deletes nothing itself; destroy deletes the program and frame objects before calling it, and
     * afterwards drawSelf rebuilds the program and setOutputSize reallocates the frame.
     */
    public void init() {
        mIsInitialized = false;
        mProgram = NO_PROGRAM;

        mWidth = 0;
        mHeight = 0;

        mOutputFrameBuffer.init();
    }

    /**
     * Builds the program if none exists, then looks up the attribute and uniform locations of the
     * default shader names; a shader that fails to compile or link makes createProgram throw
     * RuntimeException out of here.
     */
    protected void onInit() {

        if (NO_PROGRAM == mProgram) {
            mProgram = createProgram(mVertexShader, mFragmentShader);
            checkGlError("mProgram");
        }

        // The else branch is reached only when onInit is called while already initialized; it just
        // logs, and the locations found earlier stay in use.
        if (isInitialized() == false) {

            checkGlError("start init");

            mVerticesAttr = GLES20.glGetAttribLocation(mProgram, "position");
            checkGlError("position");
            mTexCoordsAttr = GLES20.glGetAttribLocation(mProgram, "inputTextureCoordinate");
            checkGlError("inputTextureCoordinate");
            mInputTexture = GLES20.glGetUniformLocation(mProgram, "inputImageTexture");
            checkGlError("inputImageTexture");

        } else {
            Log.e("GLFrameBase", "program is already created");
        }

        mIsInitialized = true;
    }

    /**
     * Runs after glUseProgram in drawSelf: binds the source texture on unit 0, points the sampler
     * at that unit, and attaches the vertex and texture coordinate buffers to their attributes.
     */
    protected void onPreDraw() {

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture);
        GLES20.glUniform1i(mInputTexture, 0);

        // A stride of 0 tells GL the two floats per vertex are tightly packed, which matches the
        // 8-byte layout of the shared buffers.
        GLES20.glVertexAttribPointer(mVerticesAttr, getCoordsPerVertex(), GLES20.GL_FLOAT, false, 0, getVertexArray());
        GLES20.glEnableVertexAttribArray(mVerticesAttr);

        // Texture coordinates also hold two floats per vertex, so the vertex coordinate count is
        // reused as their size.
        GLES20.glVertexAttribPointer(mTexCoordsAttr, getCoordsPerVertex(), GLES20.GL_FLOAT, false, 0, getTexCoordArray());
        GLES20.glEnableVertexAttribArray(mTexCoordsAttr);

        checkGlError("onPreDraw");
    }

    /**
     * Undoes the per-draw state of onPreDraw so later GL work does not inherit enabled attribute
     * arrays or the source texture bound on the active unit.
     */
    protected void onPostDraw() {

        GLES20.glDisableVertexAttribArray(mVerticesAttr);
        GLES20.glDisableVertexAttribArray(mTexCoordsAttr);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        checkGlError("onPostDraw");
    }


    /**
     * Renders into this filter's own output frame with a viewport of its full size; before
     * setOutputSize the frame's handle and size are 0, which binds the default framebuffer with an
     * empty viewport. Synchronized on the instance, so two threads cannot interleave draw calls on
     * one filter.
     */
    public synchronized void draw() {

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getOutputFrameBuffer());
        GLES20.glViewport(0, 0, mOutputFrameBuffer.getWidth(), mOutputFrameBuffer.getHeight());
        checkGlError("glBindFramebuffer");
        drawSelf();
    }

    /**
     * Draws into whatever framebuffer is currently bound, so a caller that skips draw chooses the
     * target itself. The order is fixed: onInit, glUseProgram, onPreDraw, the draw, then
     * onPostDraw.
     */
    public void drawSelf() {

        if (!isInitialized()) {
            onInit();
            checkGlError("onInit - " + this.getClass().getSimpleName());
        }

        if (mProgram == NO_PROGRAM) {
            // We do not have a program to use, so we can't draw
            Log.e("GLFrameBase", "program is invalid!!");
            return;
        }

        // set as the current program to use.
        GLES20.glUseProgram(mProgram);
        checkGlError("glUseProgram");

        onPreDraw();
        // Draw the filled triangles that make up the square.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, getVertexCount());
        checkGlError("glDrawArrays");

        onPostDraw();
    }

    /**
     * Returns a nonzero shader handle or throws: a compile failure deletes the shader, logs the
     * info log with the source and throws RuntimeException, and glCreateShader returning 0 also
     * throws.
     */
    private int loadShader(int shaderType, String source) {

        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String errorInfo = GLES20.glGetShaderInfoLog(shader);
                errorInfo = "Could not compile shader " + shaderType + ": " + errorInfo;
                errorInfo += "\nSource : " + source;

                GLES20.glDeleteShader(shader);
                Log.e("GLFrameBase", errorInfo);
                throw new RuntimeException(errorInfo);
            }
        } else {
            throw new RuntimeException("loadShader, glCreateShader error");
        }

        return shader;
    }

    /**
     * Shaders are deleted after a successful link; the program keeps them alive while they stay
     * attached. On link failure they are deleted with the program.
     */
    private int createProgram(String vertexSource, String fragmentSource) {

        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            Log.e("GLFrameBase", "createProgram: failed to load vertex shader [" + vertexShader + "]");
            throw new RuntimeException("vertexShader: " + vertexSource);
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader == 0) {
            Log.e("GLFrameBase", "createProgram: failed to load fragment shader [" + pixelShader + "]");
            throw new RuntimeException("fragmentShader: " + fragmentSource);
        }

        // Attaches both shaders and links; a failed link or glCreateProgram returning 0 throws
        // RuntimeException, so onInit never stores a zero program from here.
        int program = GLES20.glCreateProgram();
        if (program != 0) {

            GLES20.glAttachShader(program, vertexShader);
            checkGlError("glAttachShader(vertexShader) in " + this.getClass().getSimpleName() + " = \n" + vertexSource);
            GLES20.glAttachShader(program, pixelShader);
            checkGlError("glAttachShader(pixelShader) in " + this.getClass().getSimpleName() + " = \n" + fragmentSource);

            GLES20.glLinkProgram(program);
            int linkStatus[] = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // The info log is read before glDeleteProgram, because the program handle can't be
            // queried once deleted.
            if (linkStatus[0] != GLES20.GL_TRUE) {
                Log.e("GLFrameBase", "Could not link program: ");
                Log.e("GLFrameBase", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(pixelShader);
                Log.e("GLFrameBase", "createProgram: create program failed linkStatus is not GL_TRUE");
                throw new RuntimeException("glLinkProgram");
            } else {
                GLES20.glDeleteShader(vertexShader);
                GLES20.glDeleteShader(pixelShader);
            }
        } else {
            Log.e("GLFrameBase", "createProgram: create program failed !!");
            throw new RuntimeException("glCreateProgram");
        }

        return program;
    }

    /**
     * Every setter writes to the program currently in use, so it takes effect only when called
     * after glUseProgram, as inside onPreDraw.
     */
    protected void setInteger(final int location, final int intValue) {
        GLES20.glUniform1i(location, intValue);
    }

    protected void setFloat(final int location, final float floatValue) {
        GLES20.glUniform1f(location, floatValue);
    }

    /**
     * FloatBuffer.wrap shares the array without copying; one vec2 is uploaded from its first two
     * values.
     */
    protected void setFloatVec2(final int location, final float[] arrayValues) {
        GLES20.glUniform2fv(location, 1,
                FloatBuffer.wrap(arrayValues));
    }

    protected void setFloatVec3(final int location, final float[] arrayValues) {
        GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValues));
    }

    protected void setFloatVec4(final int location, final float[] arrayValues) {
        GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValues));
    }

    /**
     * Uploads arrayValue.length floats to a float array uniform; a 5-element array fills elements
     * 0 to 4 starting at location.
     */
    protected void setFloatArray(final int location, final float[] arrayValue) {
        GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
    }

    /**
     * Copies the point into a new two-float array and uploads it as one vec2.
     */
    protected void setPoint(final int location, final PointF point) {
        float[] vec2 = new float[2];
        vec2[0] = point.x;
        vec2[1] = point.y;
        GLES20.glUniform2fv(location, 1, vec2, 0);
    }

    /**
     * transpose is false, so the matrix must be column-major, as android.opengl.Matrix produces.
     */
    protected void setUniformMatrix3f(final int location, final float[] matrix) {
        GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
    }

    protected boolean isDebugLogEnabled() {
        return mIsDebugLogEnabled;
    }

    /**
     * Logs at debug level only when mIsDebugLogEnabled was set during construction.
     */
    protected void debugLog(String tag, String messageText) {
        if (mIsDebugLogEnabled) {
            Log.d(tag, messageText);
        }
    }
}
