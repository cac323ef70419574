package com.drarerix.jimage.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Colour lookup through a table laid out as one row of square slices, as the filtershow_fx
 * images are: a table of height N holds width/N slices, blue picks the slice, red runs along x
 * and green along y in it. The two slices around blue are blended.
 */
public class GLFilterFxLookup extends GLFilterImageLookup {

    /**
     * With 32 slices, blue 0.5 gives 15.5, so slices 15 and 16 are mixed half and half. inSlice
     * puts 0..1 on pixel centres: red 0 samples at 0.5/32 within its slice.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float intensity;\n" +
            "uniform float sliceSize;\n" +
            "uniform float sliceCount;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float blue = color.b * (sliceCount - 1.0);\n" +
            "    float slice1 = floor(blue);\n" +
            "    float slice2 = min(slice1 + 1.0, sliceCount - 1.0);\n" +
            "    vec2 inSlice = (0.5 + color.rg * (sliceSize - 1.0)) / sliceSize;\n" +
            "    vec4 lut1 = texture2D(inputImageTexture2, vec2((slice1 + inSlice.x) / sliceCount, inSlice.y));\n" +
            "    vec4 lut2 = texture2D(inputImageTexture2, vec2((slice2 + inSlice.x) / sliceCount, inSlice.y));\n" +
            "    vec3 lut = mix(lut1.rgb, lut2.rgb, blue - slice1);\n" +
            "    gl_FragColor = vec4(mix(color.rgb, lut, intensity), 1.0);\n" +
            "}";

    /**
     * Both fields start at 1 so the shader never divides by zero before a table is set.
     */
    private float mSliceSize = 1.0f;
    private float mSliceCount = 1.0f;
    private int mSliceSizeUniformLoc;
    private int mSliceCountUniformLoc;

    public GLFilterFxLookup() {
        super(FRAGMENT_SHADER, 1.0f);
    }

    @Override
    public GLFilterBase setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            // A 1024x32 table gives 32 slices of 32x32.
            mSliceSize = bitmap.getHeight();
            // A table narrower than it is tall would give 0 slices. With a single slice, blue has
            // no effect.
            mSliceCount = Math.max(1, bitmap.getWidth() / bitmap.getHeight());
        }
        // A null bitmap keeps the last slice layout and is passed on as is.
        return super.setBitmap(bitmap);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mSliceSizeUniformLoc = GLES20.glGetUniformLocation(getProgram(), "sliceSize");
        mSliceCountUniformLoc = GLES20.glGetUniformLocation(getProgram(), "sliceCount");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // These are sent on every draw, so a new table's layout takes effect on the next frame.
        setFloat(mSliceSizeUniformLoc, mSliceSize);
        setFloat(mSliceCountUniformLoc, mSliceCount);
    }
}
