/*
 * Blurs an image everywhere except inside a circle by chaining a Gaussian blur into a
 * selective-focus filter through GLFilterGroup's default draw. The setters forward straight to
 * those two children. By default the circle is centered at (0.5, 0.5) with radius 0.46875.
 */
package com.drarerix.jimage.gl;

import android.graphics.PointF;

public class GLFilterGaussianSelectiveBlur extends GLFilterGroup {

    private GLFilterGaussianBlur mBlur;
    private GLFilterSelectiveFocus mSelectiveFocusFilter;

    public GLFilterGaussianSelectiveBlur() {
        this(1f);
    }

    public GLFilterGaussianSelectiveBlur(float blurSize) {
        super();

        mBlur = new GLFilterGaussianBlur(blurSize);
        addFilter(mBlur);

        mSelectiveFocusFilter = new GLFilterSelectiveFocus();
        addFilter(mSelectiveFocusFilter);

        setBlurSize(blurSize);
        setCircleRadius(0.46875f);
        setCirclePoint(new PointF(0.5f, 0.5f));
    }

    public void setBlurSize(float blurSize) {
        mBlur.setBlurSize(blurSize);
    }

    public void setCircleRadius(float radius) {
        mSelectiveFocusFilter.setCircleRadius(radius);
    }

    public void setCirclePoint(PointF point) {
        mSelectiveFocusFilter.setCirclePoint(point);
    }
}
