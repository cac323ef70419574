/*
 * Adds a third texture input to the two-input filter. Slot 2 is kept here and bound to texture
 * unit 2 after the parent's draw setup, which binds unit 1. Every other slot goes to the parent.
 * onInit must run before the first draw so the sampler location is known.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * A filter with three inputs: slots 0, 1 and 2 are sampled as inputImageTexture,
 * inputImageTexture2 and inputImageTexture3.
 */
public class GLFilterThreeInput extends GLFilterTwoInput {
    private static final String TAG = "GLFilterThreeInput";

    protected int mFilterSourceTexture3 = NO_TEXTURE;
    private int mInputTexture3;

    public GLFilterThreeInput(String fragmentShader) {
        super(fragmentShader);
    }

    @Override
    public void setInputFrameBuffer(int textureId, int textureIndex) {
        // Only index 2 is handled here. nextAvailableTextureIndex is not overridden, so a plain
        // chained input still lands on slot 1.
        if (textureIndex == 2) {
            mFilterSourceTexture3 = textureId;
        } else {
            super.setInputFrameBuffer(textureId, textureIndex);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        mInputTexture3 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
        checkGlError("inputImageTexture3");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture3);
        GLES20.glUniform1i(mInputTexture3, 2);
        checkGlError("onPreDraw inputImageTexture3");
    }
}
