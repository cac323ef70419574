/*
 * Remaps each pixel's channels through a lookup bitmap and mixes the result with the original by
 * an amount. The bitmap is decoded once into a static field that every instance shares. onInit
 * uploads it as a GL texture and binds it as the second input, onPreDraw pushes the amount on each
 * draw, and destroy frees the texture.
 */
package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.drarerix.jimage.R;

/**
 * Dehaze filter
 */
public class GLFilterDehaze extends GLFilterTwoInput {

    /**
     * Each channel's value is the x coordinate into the second texture, and each channel reads its
     * own fixed row, so one bitmap holds three separate curves. A mixValue of 0 keeps the input
     * and 1 takes the lookup result.
     */
    public static final String FRAGMENT_SHADER =
            "precision lowp float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "\n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2;\n" +
            " uniform float mixValue;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     mediump vec3 base = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "     mediump vec3 texel = base;\n" +
            "     \n" +
            "     vec2 red = vec2(texel.r, 0.16666);\n" +
            "     vec2 green = vec2(texel.g, 0.5);\n" +
            "     vec2 blue = vec2(texel.b, 0.83333);\n" +
            "     \n" +
            "     texel = vec3(\n" +
            "           texture2D(inputImageTexture2, red).r,\n" +
            "           texture2D(inputImageTexture2, green).g,\n" +
            "           texture2D(inputImageTexture2, blue).b);\n" +
            "     \n" +
            "     vec3 frag = mix(base, texel, mixValue);\n" +
            "     gl_FragColor = vec4(frag, 1.0);\n" +
            " }";

    private int mBitmapTexture;
    private int mAmountUniformLoc;
    private float mAmount;

    protected static Bitmap mLomoMap;

    public GLFilterDehaze(Context context) {
        this(context, 0.5f);
    }

    public GLFilterDehaze(Context context, float amount) {
        super(FRAGMENT_SHADER);
        setAmount(amount);
        // Value-range scaling starts off, so onPreDraw uses the amount unchanged until something
        // turns it on.
        supportValueRange(false);
        loadBitmap(context);
    }

    private void loadBitmap(Context context) {
        // The decoded bitmap is static, so later instances skip decoding and reuse the same
        // bitmap.
        if (mLomoMap != null) return;
        mLomoMap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_lomo_map);
    }

    public void setAmount(float amount) {
        this.mAmount = amount;
    }

    @Override
    public void init() {
        super.init();
        mBitmapTexture = 0;
    }

    @Override
    public void destroy() {
        GlUtil.deleteTexture(mBitmapTexture);
        super.destroy();
    }

    @Override
    protected void onInit() {
        super.onInit();
        mAmountUniformLoc = GLES20.glGetUniformLocation(getProgram(), "mixValue");
        // A texture is uploaded only when this instance holds none, so repeated onInit calls don't
        // upload the bitmap again.
        if (mBitmapTexture == 0) {
            mBitmapTexture = GlUtil.createBitmapTexture(mLomoMap);
        }
        setInputFrameBuffer(mBitmapTexture, 1);
        checkGlError("onInit");
    }

    /**
     * Returning 0 keeps GLFilterGroup.addFilter from listing this filter among the initial filters
     * that get the source texture at slot 0.
     */
    @Override
    public int nextAvailableTextureIndex() {
        return 0;
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float amount = mAmount;
        // Example: an amount of 0.5 with a value of 0.6 sends 0.3 as mixValue.
        if (isSupportValueRange()) {
            amount *= getValue();
        }
        setFloat(mAmountUniformLoc, amount);
        checkGlError("onPreDraw");
    }
}
