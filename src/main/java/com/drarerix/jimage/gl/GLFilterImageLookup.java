package com.drarerix.jimage.gl;

import android.graphics.Bitmap;
import android.opengl.GLES20;

/**
 * Colour lookup through a 512x512 table of 8x8 tiles, each 64x64: blue picks the tile, red and
 * green the texel in it. The two tiles around blue are blended. The table sits on slot 1, so the
 * chain input stays on slot 0.
 */
public class GLFilterImageLookup extends GLFilterTwoInput {

    /**
     * Example: blue 0.5 gives 31.5, so tiles 31 and 32 are blended equally. Tile 31 is row 3,
     * column 7, with its origin at (0.875, 0.375). The half-texel inset keeps each sample inside
     * its 64x64 tile, so filtering never reads a neighbouring tile.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform float intensity;\n" +
            "\n" +
            "vec2 tilePosition(float tile, vec2 rg)\n" +
            "{\n" +
            "    float row = floor(tile / 8.0);\n" +
            "    vec2 origin = vec2(tile - row * 8.0, row) * 0.125;\n" +
            "    return origin + 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * rg;\n" +
            "}\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    float blue = color.b * 63.0;\n" +
            "    vec4 lut1 = texture2D(inputImageTexture2, tilePosition(floor(blue), color.rg));\n" +
            "    vec4 lut2 = texture2D(inputImageTexture2, tilePosition(ceil(blue), color.rg));\n" +
            "    vec3 lut = mix(lut1.rgb, lut2.rgb, fract(blue));\n" +
            "    gl_FragColor = vec4(mix(color.rgb, lut, intensity), 1.0);\n" +
            "}";

    private Bitmap mBitmap;
    private int mBitmapTexture;
    /**
     * 1.0 shows only the looked-up colour; 0 leaves the image unchanged.
     */
    private float mIntensity;
    private int mIntensityUniformLoc;

    public GLFilterImageLookup() {
        this(1.0f);
    }

    /**
     * @param intensity how much of the looked-up colour is shown, 0 to 1.
     */
    public GLFilterImageLookup(float intensity) {
        this(FRAGMENT_SHADER, intensity);
    }

    protected GLFilterImageLookup(String fragmentShader, float intensity) {
        super(fragmentShader);
        mIntensity = intensity;
    }

    /**
     * The table is uploaded on the first draw and the bitmap is kept, so it is not recycled.
     */
    public GLFilterBase setBitmap(Bitmap bitmap) {
        // Only the reference is stored. onInit creates a texture from it only while mBitmapTexture
        // is 0, so a later bitmap does not replace an existing texture.
        mBitmap = bitmap;
        return this;
    }

    @Override
    public void init() {
        super.init();
        // A new GL context needs a new texture.
        mBitmapTexture = 0;
    }

    @Override
    public void destroy() {
        // Frees the table's texture before the base class tears down the rest.
        GlUtil.deleteTexture(mBitmapTexture);
        super.destroy();
    }

    /**
     * The table is a fixed input, so the chain stays on slot 0.
     */
    @Override
    public int nextAvailableTextureIndex() {
        return 0;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mIntensityUniformLoc = GLES20.glGetUniformLocation(getProgram(), "intensity");
        // An existing texture is reused, so repeated onInit calls in one context do not upload the
        // table again.
        if (mBitmapTexture == 0) {
            mBitmapTexture = GlUtil.createBitmapTexture(mBitmap);
        }
        // Slot 1 matches inputImageTexture2 in the shader.
        setInputFrameBuffer(mBitmapTexture, 1);
        checkGlError("onInit");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        float intensity = mIntensity;
        if (isSupportValueRange()) {
            intensity *= getValue();
        }
        setFloat(mIntensityUniformLoc, intensity);
        checkGlError("onPreDraw");
    }
}
