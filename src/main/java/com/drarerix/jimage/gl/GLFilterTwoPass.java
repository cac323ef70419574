/*
 * Builds a filter group from two plain shader passes, added in constructor order: the first shader
 * pair, then the second.
 */
package com.drarerix.jimage.gl;

/**
 * 双pass
 */
public class GLFilterTwoPass extends GLFilterGroup {
    public GLFilterTwoPass(String vertexShader1, String fragmentShader1, String vertexShader2, String fragmentShader2) {
        super(null);
        addFilter(new GLFilterBase(vertexShader1, fragmentShader1));
        addFilter(new GLFilterBase(vertexShader2, fragmentShader2));
    }
}
