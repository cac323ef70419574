package com.drarerix.jimage.gl;

import android.graphics.PointF;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Tone curves: a natural cubic spline through each set of control points (x and y from 0 to 1).
 * Each channel goes through its own curve, then through the RGB composite curve. The three
 * results are built in Java into a 256x1 texture, uploaded on the next draw and read on slot 1.
 */
public class GLFilterToneCurve extends GLFilterTwoInput {
    private static final String TAG = "GLFilterToneCurve";

    /**
     * Entry i sits at texel centre (i + 0.5) / 256, so a value v reads (v * 255 + 0.5) / 256.
     */
    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 color = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 index = (color.rgb * 255.0 + 0.5) / 256.0;\n" +
            "    float r = texture2D(inputImageTexture2, vec2(index.r, 0.5)).r;\n" +
            "    float g = texture2D(inputImageTexture2, vec2(index.g, 0.5)).g;\n" +
            "    float b = texture2D(inputImageTexture2, vec2(index.b, 0.5)).b;\n" +
            "    gl_FragColor = vec4(r, g, b, 1.0);\n" +
            "}";

    private static final PointF[] IDENTITY_POINTS = {new PointF(0f, 0f), new PointF(1f, 1f)};

    private float[] mRgbCompositeCurve = createSplineCurve(IDENTITY_POINTS);
    /**
     * The four curves start as one shared identity array; the setters replace the reference and
     * never write into an array, so one curve never changes another.
     */
    private float[] mRedCurve = mRgbCompositeCurve;
    private float[] mGreenCurve = mRgbCompositeCurve;
    private float[] mBlueCurve = mRgbCompositeCurve;
    private int mCurveTexture;
    private boolean mIsCurveChanged = true;

    public GLFilterToneCurve() {
        super(FRAGMENT_SHADER);
    }

    public void setRgbCompositeControlPoints(PointF[] points) {
        mRgbCompositeCurve = createSplineCurve(points);
        mIsCurveChanged = true;
    }

    public void setRedControlPoints(PointF[] points) {
        mRedCurve = createSplineCurve(points);
        mIsCurveChanged = true;
    }

    public void setGreenControlPoints(PointF[] points) {
        mGreenCurve = createSplineCurve(points);
        mIsCurveChanged = true;
    }

    public void setBlueControlPoints(PointF[] points) {
        mBlueCurve = createSplineCurve(points);
        mIsCurveChanged = true;
    }

    /**
     * Samples the natural cubic spline through the points at x = i / 255 for i = 0..255. Left of
     * the first point and right of the last the curve stays flat; values are clamped to 0..1.
     */
    static float[] createSplineCurve(PointF[] points) {
        // Sorting a copy leaves the caller's array in its order.
        PointF[] p = points.clone();
        Arrays.sort(p, new Comparator<PointF>() {
            @Override
            public int compare(PointF a, PointF b) {
                return Float.compare(a.x, b.x);
            }
        });
        // An empty array fails on p[0]; a single point gives a flat curve at its y. Points need
        // distinct x, as equal x values divide by zero in the slopes.
        int n = p.length;
        // Second derivatives at the points, from the tridiagonal system of a natural spline (0 at
        // both ends).
        double[] y2 = new double[n];
        double[] u = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double sig = (p[i].x - p[i - 1].x) / (p[i + 1].x - p[i - 1].x);
            double q = sig * y2[i - 1] + 2.0;
            y2[i] = (sig - 1.0) / q;
            double d = (p[i + 1].y - p[i].y) / (p[i + 1].x - p[i].x)
                    - (p[i].y - p[i - 1].y) / (p[i].x - p[i - 1].x);
            u[i] = (6.0 * d / (p[i + 1].x - p[i - 1].x) - sig * u[i - 1]) / q;
        }
        // Back substitution; y2[0] and y2[n - 1] end at 0, the natural ends.
        for (int i = n - 2; i >= 0; i--) {
            y2[i] = y2[i] * y2[i + 1] + u[i];
        }

        float[] curve = new float[256];
        // x only grows with i, so the segment index k only moves forward.
        int k = 0;
        for (int i = 0; i < 256; i++) {
            double x = i / 255.0;
            double y;
            if (x <= p[0].x) {
                y = p[0].y;
            } else if (x >= p[n - 1].x) {
                y = p[n - 1].y;
            } else {
                while (x > p[k + 1].x) k++;
                double h = p[k + 1].x - p[k].x;
                // a and b sum to 1. For the identity points both y2 are 0 and y = x, so entry i is
                // i / 255.
                double a = (p[k + 1].x - x) / h;
                double b = (x - p[k].x) / h;
                y = a * p[k].y + b * p[k + 1].y
                        + ((a * a * a - a) * y2[k] + (b * b * b - b) * y2[k + 1]) * h * h / 6.0;
            }
            // A spline through steep points can overshoot 0 or 1; this clamps it.
            curve[i] = (float) Math.min(1.0, Math.max(0.0, y));
        }
        return curve;
    }

    /**
     * Reads the composite curve at v (0..1), interpolating between its entries.
     */
    private float composite(float v) {
        float f = v * 255f;
        // Capped at 254 so i + 1 stays in range: v = 1 gives f = 255, i = 254 and the last entry;
        // v = 0.5 lands halfway between entries 127 and 128.
        int i = Math.min((int) f, 254);
        return mRgbCompositeCurve[i] + (mRgbCompositeCurve[i + 1] - mRgbCompositeCurve[i]) * (f - i);
    }

    private void uploadCurve() {
        ByteBuffer data = ByteBuffer.allocateDirect(256 * 4).order(ByteOrder.nativeOrder());
        for (int i = 0; i < 256; i++) {
            // Each channel curve is applied first, then the composite. A rounded 200 casts to the
            // byte -56, which GL reads back as 200 as an unsigned byte.
            data.put((byte) Math.round(composite(mRedCurve[i]) * 255f));
            data.put((byte) Math.round(composite(mGreenCurve[i]) * 255f));
            data.put((byte) Math.round(composite(mBlueCurve[i]) * 255f));
            data.put((byte) 255);
        }
        data.position(0);
        // The old texture is freed first; 0 is skipped.
        GlUtil.deleteTexture(mCurveTexture);
        mCurveTexture = GlUtil.createImageTexture(data, 256, 1, GLES20.GL_RGBA);
        mIsCurveChanged = false;
    }

    @Override
    public void init() {
        super.init();
        // A new GL context needs a new texture.
        mCurveTexture = 0;
        mIsCurveChanged = true;
    }

    @Override
    public void destroy() {
        GlUtil.deleteTexture(mCurveTexture);
        super.destroy();
    }

    /**
     * The curve is a fixed input, so the chain stays on slot 0.
     */
    @Override
    public int nextAvailableTextureIndex() {
        return 0;
    }

    @Override
    protected void onPreDraw() {
        if (mIsCurveChanged) {
            uploadCurve();
        }
        // Set before super.onPreDraw, which binds slot 1 on unit 1.
        setInputFrameBuffer(mCurveTexture, 1);
        super.onPreDraw();
        checkGlError("onPreDraw");
    }
}
