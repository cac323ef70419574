/*
 * Builds several filters with a real context and checks that each loaded shader text carries the
 * uniforms or functions its filter sets. A shader resource read under the wrong id shows up as a
 * missing name.
 */
package com.drarerix.jimage.gl;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLRawShaderTest {

    private static void assertDeclares(String shader, String... names) {
        for (String name : names) {
            // Passes when the text has "uniform " anywhere and " name;" anywhere; the two need not
            // be on one line.
            assertTrue(name + " missing in\n" + shader, shader.contains("uniform ") && shader.contains(" " + name + ";"));
        }
    }

    @Test
    public void filtersReadTheirShadersUnderTheIdsOfR() {
        Context context = RuntimeEnvironment.getApplication();
        GLFilterBilateralBlur blur = new GLFilterBilateralBlur(context);
        // The bilateral blur keeps its shaders on its inner mFilter1, not on itself.
        assertDeclares(blur.mFilter1.mVertexShader, "texelWidthOffset", "texelHeightOffset");
        assertDeclares(blur.mFilter1.mFragmentShader, "inputImageTexture", "distanceNormalizationFactor");
        assertDeclares(new GLFilterGlow(context).mFragmentShader,
                "inputImageTexture", "glowColor", "glow", "pixelWidth", "pixelHeight");
        assertDeclares(new GLFilterCircle(context).mFragmentShader, "inputImageTexture", "aspectRatio");
        assertDeclares(new GLBlendColorHue(context, 0xff00ff00).mFragmentShader,
                "inputImageTexture", "color", "opacity");
        String vivid = new GLFilterVivid(context).mFragmentShader;
        // The vivid shader is checked by its opening and a function signature instead of by
        // uniforms.
        assertTrue(vivid.startsWith("precision highp float;\n") && vivid.contains("vec3 BlendVividLight(vec4 base, vec4 blend)"));
    }
}
