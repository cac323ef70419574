/*
 * Draws an input texture through two 4 × 4 matrices: uMVPMatrix positions the vertices and
 * uTexMatrix transforms the texture coordinates, with a fragment shader that only samples a 2D
 * texture. onInit looks up both uniform locations, and onPreDraw uploads the current matrices on
 * every draw, so matrix setters take effect from the next draw.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class GLSingleFrame extends GLFilterBase {
    private static final String TAG = "GLFrameSingle";

    // inputTextureCoordinate is a vec4 fed two components, so GL fills z = 0 and w = 1, which lets
    // the translation part of a 4 × 4 texture matrix apply.
    protected static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
                    "uniform mat4 uTexMatrix;\n" +
                    "attribute vec4 position;\n" +
                    "attribute vec4 inputTextureCoordinate;\n" +
                    " \n" +
                    "varying vec2 textureCoordinate;\n" +
                    " \n" +
                    "void main()\n" +
                    "{\n" +
                    "    gl_Position = uMVPMatrix * position;\n" +
                    "    textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n" +
                    "}";

    protected static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "uniform sampler2D inputImageTexture;\n" +
                    "void main() {\n" +
                    "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                    "}\n";

    protected int muMVPMatrixLoc;
    protected int muTexMatrixLoc;

    // Both start as the same IDENTITY_MATRIX array. Setters store the caller's array by reference,
    // so later writes to that array show up on the next draw.
    protected float[] mMVPMatrix = IDENTITY_MATRIX;
    protected float[] mSTMatrix = IDENTITY_MATRIX;

    public GLSingleFrame(String vertexShader, String fragmentShader)  {
        super(vertexShader, fragmentShader);
    }

    public GLSingleFrame() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public void setInputFrameBuffer(int textureId, float[] transformMatrix) {
        this.mSTMatrix = transformMatrix;
        setInputFrameBuffer(textureId);
    }

    public void setTextureMatrix(float[] matrix) {
        mSTMatrix = matrix;
    }

    public void setTransformMatrix(float[] matrix) {
        mMVPMatrix = matrix;
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Looked up after super.onInit() so that getProgram() returns the program this draw uses.
        muMVPMatrixLoc = GLES20.glGetUniformLocation(getProgram(), "uMVPMatrix");
        GlUtil.checkLocation(muMVPMatrixLoc, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(getProgram(), "uTexMatrix");
        GlUtil.checkLocation(muTexMatrixLoc, "uTexMatrix");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();

        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, mSTMatrix, 0);
    }
}
