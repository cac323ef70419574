package com.drarerix.jimage.gl;

import android.graphics.PointF;
import android.opengl.GLES20;

/**
 * Keeps slot 0 (the sharp image) inside a circle and shows slot 1 (its blurred copy) outside,
 * with a soft edge. The distance is measured in units of the image width, so the circle stays
 * round on non-square frames.
 */
public class GLFilterSelectiveFocus extends GLFilterTwoInput {

    public static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "\n" +
            "uniform vec2 circlePoint;\n" +
            "uniform float circleRadius;\n" +
            "uniform float edgeSize;\n" +
            "uniform float aspectRatio;\n" +
            "\n" +
            "void main()\n" +
            "{\n" +
            "    vec4 sharp = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec4 blurred = texture2D(inputImageTexture2, textureCoordinate);\n" +
            "    vec2 delta = (textureCoordinate - circlePoint) * vec2(1.0, aspectRatio);\n" +
            "    float amount = smoothstep(circleRadius - edgeSize, circleRadius, length(delta));\n" +
            "    gl_FragColor = vec4(mix(sharp.rgb, blurred.rgb, amount), 1.0);\n" +
            "}";

    /**
     * Width of the soft edge inside the circle, in units of the image width.
     */
    private static final float EDGE_SIZE = 0.1f;

    /**
     * By default the circle is centred on the frame, with a radius of half the image width.
     */
    private PointF mCirclePoint = new PointF(0.5f, 0.5f);
    private float mCircleRadius = 0.5f;
    private int mCirclePointUniformLoc;
    private int mCircleRadiusUniformLoc;
    private int mEdgeSizeUniformLoc;
    private int mAspectRatioUniformLoc;

    public GLFilterSelectiveFocus() {
        super(FRAGMENT_SHADER);
    }

    /**
     * The radius is in units of the image width and is sent at the next draw.
     */
    public void setCircleRadius(float radius) {
        mCircleRadius = radius;
    }

    /**
     * @param point the centre in texture coordinates, (0, 0) at the bottom left.
     */
    public void setCirclePoint(PointF point) {
        // The PointF itself is kept, so later changes the caller makes to it show at the next
        // draw.
        mCirclePoint = point;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mCirclePointUniformLoc = GLES20.glGetUniformLocation(getProgram(), "circlePoint");
        mCircleRadiusUniformLoc = GLES20.glGetUniformLocation(getProgram(), "circleRadius");
        mEdgeSizeUniformLoc = GLES20.glGetUniformLocation(getProgram(), "edgeSize");
        mAspectRatioUniformLoc = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
        checkGlError("onInit");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        // The blend runs from fully sharp at radius minus the edge to fully blurred at the radius.
        // With radius 0.5, points nearer than 0.4 widths are sharp and points beyond 0.5 are
        // blurred.
        setPoint(mCirclePointUniformLoc, mCirclePoint);
        setFloat(mCircleRadiusUniformLoc, mCircleRadius);
        // The aspect ratio falls back to 1 while the width is still 0, which avoids a division by
        // zero.
        setFloat(mEdgeSizeUniformLoc, EDGE_SIZE);
        // A 720x960 frame gives 1.33: a step in y covers more of the image width than one in x.
        setFloat(mAspectRatioUniformLoc, mWidth > 0 ? (float) mHeight / mWidth : 1.0f);
        checkGlError("onPreDraw");
    }
}
