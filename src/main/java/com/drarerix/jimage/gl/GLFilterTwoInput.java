package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * A filter with a second input: slot 0 is the usual source, slot 1 is sampled as
 * inputImageTexture2 on texture unit 1.
 */
public class GLFilterTwoInput extends GLFilterBase {
    private static final String TAG = "GLFilterTwoInput";

    protected int mFilterSourceTexture2 = NO_TEXTURE;
    private int mInputTexture2;

    public GLFilterTwoInput(String fragmentShader) {
        super(fragmentShader);
    }

    public GLFilterTwoInput(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Slot 1 holds the second input; any other index is the primary source.
     */
    @Override
    public void setInputFrameBuffer(int textureId, int textureIndex) {
        if (textureIndex == 1) {
            mFilterSourceTexture2 = textureId;
        } else {
            super.setInputFrameBuffer(textureId, textureIndex);
        }
    }

    /**
     * A plain setInputFrameBuffer(texture) fills slot 1, so in a group the chain input lands there
     * while the group's source goes to slot 0.
     */
    @Override
    protected int nextAvailableTextureIndex() {
        return 1;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A shader without inputImageTexture2 gets -1 here, and GL ignores glUniform1i on location
        // -1.
        mInputTexture2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        checkGlError("inputImageTexture2");
    }

    @Override
    protected void onPreDraw() {
        // The base setup runs first; slot 1 is then bound on unit 1.
        super.onPreDraw();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture2);
        // The sampler takes the unit number, not the texture id.
        GLES20.glUniform1i(mInputTexture2, 1);
        checkGlError("onPreDraw inputImageTexture2");
    }
}
