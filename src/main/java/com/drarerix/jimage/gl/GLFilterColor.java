/*
 * Base for color filters whose shaders read an opacity float and a color vec4 uniform. Callers set
 * an opacity and a color, either from a packed ARGB int split into 0..1 channels or from three
 * floats with alpha forced to 1. onInit resolves both uniform locations after the program is
 * built, and onPreDraw uploads them before each draw. Subclasses reuse the protected locations to
 * replace these uploads.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * 色彩类滤镜
 */
public class GLFilterColor extends GLFilterBase {

    private static final String TAG = "GLFilterColor";

    protected int mOpacityUniformLoc;
    protected int mColorUniformLoc;

    private float mOpacity = 1f;
    /**
     * Starts as transparent black until a setColor overload fills it.
     */
    private float[] mColor = new float[]{0, 0, 0, 0};

    public GLFilterColor(String fragmentShader) {
        super(fragmentShader);
    }

    public GLFilterColor setOpacity(float opacity) {
        this.mOpacity = opacity;
        return this;
    }

    public void setColor(int color) {
        mColor[0] = getColorR(color);
        mColor[1] = getColorG(color);
        mColor[2] = getColorB(color);
        mColor[3] = getColorA(color);
    }

    public void setColor(float r, float g, float b) {
        mColor[0] = r;
        mColor[1] = g;
        mColor[2] = b;
        mColor[3] = 1.0f;
    }

    /**
     * Returns the field itself, so writes into the array change what the next draw uploads.
     */
    public float[] getColor() {
        return mColor;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mOpacityUniformLoc = GLES20.glGetUniformLocation(getProgram(), "opacity");
        mColorUniformLoc = GLES20.glGetUniformLocation(getProgram(), "color");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // Opacity is multiplied by the range value when enabled: opacity 0.8 with value 0.5
        // uploads 0.4.
        float textureOpacity = mOpacity;
        if (isSupportValueRange()) {
            textureOpacity *= getValue();
        }
        setFloat(mOpacityUniformLoc, textureOpacity);
        GLES20.glUniform4f(mColorUniformLoc, mColor[0], mColor[1], mColor[2], mColor[3]);
        GlUtil.checkGlError("mColorAttr");
    }

    /**
     * The mask after the shift drops sign-extension from the top byte, so 0x80FF0000 gives
     * 128/255, about 0.502, not a negative value.
     */
    public static float getColorA(int color) {
        return (color >> 24 & 0xff) / 255.0f;
    }

    public static float getColorR(int color) {
        return (color >> 16 & 0xff) / 255.0f;
    }

    public static float getColorG(int color) {
        return (color >> 8 & 0xff) / 255.0f;
    }

    public static float getColorB(int color) {
        return (color & 0xff) / 255.0f;
    }
}
