/*
 * GLFilterGroup draws its children in order, each reading the previous one's output; these tests
 * check how the two texture slots are filled for a two-input child. A plain two-input child gets
 * the group's own input on slot 0 and the chain's output on slot 1, while the dehaze filter takes
 * the chain on slot 0 and keeps its own lookup texture on slot 1.
 */
package com.drarerix.jimage.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLFilterGroupTest {

    /**
     * The shader declares both samplers but reads only the second, so the child needs both
     * textures bound.
     */
    private static final String TWO_INPUT_SHADER = "precision highp float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "}\n";

    @Test
    public void twoInputChildGetsTheSourceOnSlot0AndTheChainOnSlot1() {
        GLFilterBase first = new GLFilterBase();
        GLFilterTwoInput two = new GLFilterTwoInput(TWO_INPUT_SHADER);
        GLFilterGroup group = new GLFilterGroup();
        group.addFilter(first).addFilter(two);
        group.setOutputSize(8, 6);
        // 1234 is passed as the group's input texture so that it can be spotted on whichever slot
        // receives it.
        group.setInputFrameBuffer(1234);
        group.draw();

        // The first child's output texture is what the chain passes on, and drawing must have
        // created it.
        int chain = first.getOutputTexture();
        assertNotEquals(0, chain);
        assertEquals(1234, two.mFilterSourceTexture);
        assertEquals(chain, two.mFilterSourceTexture2);
        // The group's output frame is the last child's.
        assertEquals(two.getOutputFrame(), group.getOutputFrame());
    }

    @Test
    public void dehazeTakesTheChainOnSlot0AndKeepsItsLookupOnSlot1() {
        GLFilterBase first = new GLFilterBase();
        GLFilterDehaze dehaze = new GLFilterDehaze(RuntimeEnvironment.getApplication());
        GLFilterGroup group = new GLFilterGroup();
        group.addFilter(first).addFilter(dehaze);
        group.setOutputSize(8, 6);
        group.setInputFrameBuffer(1234);
        group.draw();

        assertEquals(first.getOutputTexture(), dehaze.mFilterSourceTexture);
        // The lookup texture must exist and must differ from the chain's texture, so the group did
        // not overwrite it.
        int lookup = dehaze.mFilterSourceTexture2;
        assertNotEquals(0, lookup);
        assertNotEquals(first.getOutputTexture(), lookup);
    }
}
