package com.drarerix.jimage.gl;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Draws the camera's external (SurfaceTexture) texture into a 2D framebuffer, applying the
 * SurfaceTexture's transform matrix.
 */
public class GLCameraFrame extends GLSingleFrame {
    private static final String TAG = "GLCameraFrame";

    /**
     * samplerExternalOES needs the extension line before anything else; a plain sampler2D cannot
     * read the camera texture.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n" +
            "precision highp float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform samplerExternalOES inputImageTexture;\n" +
            "void main() {\n" +
            "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    public GLCameraFrame() {
        // The vertex shader is the shared one; only the sampler type differs.
        super(VERTEX_SHADER, FRAGMENT_SHADER_EXT);
    }

    @Override
    protected void onPreDraw() {
        // GLFrameBase binds the source as GL_TEXTURE_2D, which an external texture refuses, so
        // it binds none there and the source is bound as external below.
        int texture = mFilterSourceTexture;
        mFilterSourceTexture = NO_TEXTURE;
        super.onPreDraw();
        // The field is restored at once, so it still holds the source for the next frame.
        mFilterSourceTexture = texture;
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, texture);
        checkGlError("glBindTexture external");
    }

    @Override
    protected void onPostDraw() {
        super.onPostDraw();
        // This unbinds the external target after drawing, so the camera texture does not stay
        // bound there.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }
}
