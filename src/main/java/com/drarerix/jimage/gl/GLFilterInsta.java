package com.drarerix.jimage.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.util.SparseArray;

import com.drarerix.jimage.R;

/**
 * Instant-camera looks. Each filter maps every channel through its own band of a map image, as
 * {@link GLFilterDehaze} does (red on the row at 1/6 of the height, green at 1/2, blue at 5/6),
 * then applies a second image where the look has one: a vignette multiplied in at each pixel's
 * position, or a gradient that tints each pixel by its luminance.
 */
public class GLFilterInsta extends GLFilterThreeInput {
    private static final String TAG = "GLFilterInsta";

    /**
     * The head reads all three samplers and builds texel. Each look's extra steps change texel and
     * must sit between this head and the tail, which mixes texel into the output.
     */
    private static final String MAP_SHADER_HEAD =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform sampler2D inputImageTexture3;\n" +
            "uniform float mixValue;\n" +
            "\n" +
            "const vec3 W = vec3(0.2125, 0.7154, 0.0721);\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec3 base = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "    vec3 texel = vec3(\n" +
            "        texture2D(inputImageTexture2, vec2(base.r, 0.16666)).r,\n" +
            "        texture2D(inputImageTexture2, vec2(base.g, 0.5)).g,\n" +
            "        texture2D(inputImageTexture2, vec2(base.b, 0.83333)).b);\n";

    /**
     * A mixValue of 0 returns the source, 1 the full look.
     */
    private static final String MAP_SHADER_TAIL =
            "    gl_FragColor = vec4(mix(base, texel, mixValue), 1.0);\n" +
            "}";

    /**
     * The plain look never samples the third texture, so it works when slot 2 holds nothing.
     */
    public static final String MAP_FRAGMENT_SHADER = MAP_SHADER_HEAD + MAP_SHADER_TAIL;

    /**
     * The vignette image is stretched over the frame; white keeps a pixel, black darkens it.
     */
    public static final String VIGNETTE_FRAGMENT_SHADER = MAP_SHADER_HEAD +
            "    texel *= texture2D(inputImageTexture3, textureCoordinate).rgb;\n" +
            MAP_SHADER_TAIL;

    /**
     * The gradient is read at the pixel's luminance along the middle row; its difference from
     * grey of that luminance is added, so a neutral gradient changes nothing.
     */
    public static final String GRADIENT_FRAGMENT_SHADER = MAP_SHADER_HEAD +
            "    float luma = dot(texel, W);\n" +
            "    vec3 gradient = texture2D(inputImageTexture3, vec2(luma, 0.5)).rgb;\n" +
            "    texel = clamp(texel + gradient - vec3(dot(gradient, W)), 0.0, 1.0);\n" +
            MAP_SHADER_TAIL;

    /**
     * Decoded once per resource and shared by all instances; never recycled here.
     */
    private static final SparseArray<Bitmap> sBitmaps = new SparseArray<Bitmap>();

    /**
     * These come from the shared cache, so other instances may hold the same objects.
     */
    private Bitmap mMap;
    private Bitmap mSecondMap;
    /**
     * Texture ids for the current context; 0 means not yet created.
     */
    private int mMapTexture;
    private int mSecondMapTexture;
    private int mMixUniformLoc;

    /**
     * @param secondMapId the vignette or gradient image, or 0 for none.
     */
    protected GLFilterInsta(Context context, String fragmentShader, int mapId, int secondMapId) {
        super(fragmentShader);
        mMap = loadBitmap(context, mapId);
        // 0 leaves mSecondMap null, and onInit then creates no texture for it.
        if (secondMapId != 0) {
            mSecondMap = loadBitmap(context, secondMapId);
        }
    }

    /**
     * The lock lets filters built on different threads share one decode per resource. A null
     * decode result is stored as null, and SparseArray returns null for it, so the next call
     * decodes again.
     */
    private static Bitmap loadBitmap(Context context, int id) {
        synchronized (sBitmaps) {
            Bitmap bitmap = sBitmaps.get(id);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                sBitmaps.put(id, bitmap);
            }
            return bitmap;
        }
    }

    @Override
    public void init() {
        super.init();
        // A new GL context needs new textures.
        mMapTexture = 0;
        mSecondMapTexture = 0;
    }

    @Override
    public void destroy() {
        GlUtil.deleteTexture(mMapTexture);
        GlUtil.deleteTexture(mSecondMapTexture);
        super.destroy();
    }

    /**
     * The maps are fixed inputs, so the chain stays on slot 0.
     */
    @Override
    public int nextAvailableTextureIndex() {
        return 0;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mMixUniformLoc = GLES20.glGetUniformLocation(getProgram(), "mixValue");
        if (mMapTexture == 0) {
            mMapTexture = GlUtil.createBitmapTexture(mMap);
        }
        // Without a second image, mSecondMapTexture stays 0.
        if (mSecondMapTexture == 0 && mSecondMap != null) {
            mSecondMapTexture = GlUtil.createBitmapTexture(mSecondMap);
        }
        // Slots 1 and 2 match inputImageTexture2 and inputImageTexture3. For a look without a
        // second image, slot 2 is given texture 0.
        setInputFrameBuffer(mMapTexture, 1);
        setInputFrameBuffer(mSecondMapTexture, 2);
        checkGlError("onInit");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // The full look unless a value range scales it down.
        float amount = 1.0f;
        if (isSupportValueRange()) {
            amount *= getValue();
        }
        setFloat(mMixUniformLoc, amount);
        checkGlError("onPreDraw");
    }

    /**
     * The vignette looks all use lookup_vignette_map, so the cache decodes it once for all of
     * them.
     */
    public static class GLFilterLomoFi extends GLFilterInsta {
        public GLFilterLomoFi(Context context) {
            super(context, VIGNETTE_FRAGMENT_SHADER, R.drawable.lookup_lomo_map, R.drawable.lookup_vignette_map);
        }
    }

    public static class GLFilterAmaro extends GLFilterInsta {
        public GLFilterAmaro(Context context) {
            super(context, MAP_FRAGMENT_SHADER, R.drawable.lookup_amaro_map, 0);
        }
    }

    public static class GLFilterRise extends GLFilterInsta {
        public GLFilterRise(Context context) {
            super(context, MAP_FRAGMENT_SHADER, R.drawable.lookup_rise_map, 0);
        }
    }

    public static class GLFilterHudson extends GLFilterInsta {
        public GLFilterHudson(Context context) {
            super(context, VIGNETTE_FRAGMENT_SHADER, R.drawable.lookup_hudson_map, R.drawable.lookup_vignette_map);
        }
    }

    public static class GLFilterXproII extends GLFilterInsta {
        public GLFilterXproII(Context context) {
            super(context, VIGNETTE_FRAGMENT_SHADER, R.drawable.lookup_xpro_map, R.drawable.lookup_vignette_map);
        }
    }

    public static class GLFilterSierra extends GLFilterInsta {
        public GLFilterSierra(Context context) {
            super(context, VIGNETTE_FRAGMENT_SHADER, R.drawable.lookup_sierra_map, R.drawable.lookup_vignette_map);
        }
    }

    public static class GLFilterWalden extends GLFilterInsta {
        public GLFilterWalden(Context context) {
            super(context, MAP_FRAGMENT_SHADER, R.drawable.lookup_walden_map, 0);
        }
    }

    public static class GLFilterNashville extends GLFilterInsta {
        public GLFilterNashville(Context context) {
            super(context, MAP_FRAGMENT_SHADER, R.drawable.lookup_nashville_map, 0);
        }
    }

    /**
     * Only this look uses the gradient shader, whose second image is read along its middle row.
     */
    public static class GLFilterValencia extends GLFilterInsta {
        public GLFilterValencia(Context context) {
            super(context, GRADIENT_FRAGMENT_SHADER, R.drawable.lookup_valencia_map, R.drawable.lookup_valencia_gradient_map);
        }
    }
}
