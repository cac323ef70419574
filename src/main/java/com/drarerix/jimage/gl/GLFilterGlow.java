/*
 * Applies an inner-glow shader read from a raw resource. On every draw, onPreDraw looks up each
 * uniform by name and sets an opaque black glow color, the radius from setRadius, and the width
 * and height from the last setOutputSize, so setter changes apply on the next draw.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.opengl.GLES20;

import com.drarerix.jimage.R;

public class GLFilterGlow extends GLFilterBase {
    private float mRadius = 0.1f;

    public GLFilterGlow(Context context) {
        super(GlUtil.readTextFileFromRawResource(context, R.raw.innerglow));
    }

    public void setRadius(float radius) {
        mRadius = radius;
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform4f(GLES20.glGetUniformLocation(getProgram(), "glowColor"), 0, 0, 0, 1);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "glow"), mRadius);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "pixelWidth"), mWidth);
        setFloat(GLES20.glGetUniformLocation(getProgram(), "pixelHeight"), mHeight);
    }
}
