/*
 * Groups two texture-sampling passes and keeps references to both, so one call can set a texel
 * offset ratio on each of them.
 */
package com.drarerix.jimage.gl;

/**
 * 双pass带纹理
 */
public class GLFilterTwoPassTextureSampling extends GLFilterGroup {
    protected GLFilterOnePassTextureSampling mFilter1;
    protected GLFilterOnePassTextureSampling mFilter2;

    public GLFilterTwoPassTextureSampling(String vertexShader1, String fragmentShader1, String vertexShader2, String fragmentShader2) {
        super(null);
        mFilter1 = new GLFilterOnePassTextureSampling(vertexShader1, fragmentShader1);
        addFilter(mFilter1);
        mFilter2 = new GLFilterOnePassTextureSampling(vertexShader2, fragmentShader2);
        addFilter(mFilter2);
    }

    public GLFilterTwoPassTextureSampling(String vertexShader1, String fragmentShader1) {
        // Reuses the same shader pair for both passes.
        this(vertexShader1, fragmentShader1, vertexShader1, fragmentShader1);
    }


    /**
     * The first pass gets the ratio as its first setRatio argument with zero second, and the
     * second pass gets the reverse.
     */
    public void setTexelOffsetRatio(float ratio) {
        mFilter1.setRatio(ratio, 0);
        mFilter2.setRatio(0, ratio);
    }

}
