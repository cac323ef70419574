/*
 * Adds a second RGBA color and a gradient direction to the single-color filter, both held on the
 * Java side and sent to the shader as uniforms. Setters only update fields. onInit looks up the
 * "color2" and "direction" uniform locations once the program exists, and onPreDraw uploads the
 * current values before each draw, so changes show on the next draw.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

/**
 * 两个颜色Filter
 */
public class GLFilterTwoColor extends GLFilterColor {

    /**
     * Defaults to all channels zero, so an unset second color is transparent black.
     */
    private float[] mColor2 = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    private int mColor2UniformLoc;
    private int mDirectionUniformLoc;
    private GradationDirection mDirection = GradationDirection.HORIZONTAL;

    public GLFilterTwoColor(String fragmentShader) {
        super(fragmentShader);
    }

    /**
     * 设置颜色渐变方向
     *
     * @param direction
     */
    public void setDirection(GradationDirection direction) {
        this.mDirection = direction;
    }

    /**
     * 设置颜色2，格式为：AARRGGBB
     *
     * @param color
     */
    public void setColor2(int color) {
        // Takes bits 16-23, 8-15 and 0-7 as red, green and blue, scaled to 0..1; for example
        // 0xFF336699 gives 0.2, 0.4 and 0.6.
        mColor2[0] = ((color >> 16) & 0xFF) / 255.0f;
        mColor2[1] = ((color >> 8) & 0xFF) / 255.0f;
        mColor2[2] = (color & 0xFF) / 255.0f;
        mColor2[3] = getColorA(color);
    }

    /**
     * 设置颜色2，格式为：RGB
     */
    public void setColor2(float r, float g, float b) {
        mColor2[0] = r;
        mColor2[1] = g;
        mColor2[2] = b;
        // This overload always makes the second color fully opaque.
        mColor2[3] = 1;
    }


    public float[] getColor2() {
        return mColor2;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mColor2UniformLoc = GLES20.glGetUniformLocation(getProgram(), "color2");
        mDirectionUniformLoc = GLES20.glGetUniformLocation(getProgram(), "direction");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        GLES20.glUniform4f(mColor2UniformLoc, mColor2[0], mColor2[1], mColor2[2], mColor2[3]);
        setInteger(mDirectionUniformLoc, mDirection.getValue());
        GlUtil.checkGlError("mColorAttr");
    }


    public static enum GradationDirection {
        //水平
        HORIZONTAL(0),
        //垂直
        VERTICAL(1),;
        int mDirection;

        GradationDirection(int direction) {
            mDirection = direction;
        }

        public int getValue() {
            return mDirection;
        }
    }
}
