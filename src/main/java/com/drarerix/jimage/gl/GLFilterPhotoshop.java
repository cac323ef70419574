/*
 * Builds a colour filter whose fragment shader is the given source, preceded by high float
 * precision and shared math functions read from a raw resource.
 */
package com.drarerix.jimage.gl;

import android.content.Context;

import com.drarerix.jimage.R;

public class GLFilterPhotoshop extends GLFilterColor {

    public GLFilterPhotoshop(Context context, String fshader) {
		super("precision highp float;\n" + getShaderFunc(context) + "\n\n" + fshader);
    }

    private static String getShaderFunc(Context context) {
        return GlUtil.readTextFileFromRawResource(context, R.raw.photoshop_math_fp);
    }
}
