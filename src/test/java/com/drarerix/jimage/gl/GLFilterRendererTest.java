package com.drarerix.jimage.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GLFilterRendererTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    private GLFilterRenderer mRenderer;
    private GLFrameBuffer mSource;

    @Before
    public void setUp() {
        mRenderer = new GLFilterRenderer(mContext);
        mRenderer.init();
        mSource = new GLFrameBuffer();
        mSource.prepareFrameBuffer(480, 640);
    }

    @Test
    public void partStrengthMixesTheFilteredFrameWithTheSource() {
        // As PreviewController.updateCurrentFilter does: reset, add, set the strength.
        GLFilterBase gray = GLFilterType.getFilterSet(mContext, GLFilterType.ID_JOHN);
        mRenderer.resetFilters();
        mRenderer.addFilter(gray);
        mRenderer.setFilterValue(0.5f);
        GLFrameBuffer out = mRenderer.processFilters(mSource);
        assertNotSame(gray.getOutputFrame(), out);
        assertNotSame(mSource, out);

        mRenderer.setFilterValue(1.0f);
        assertSame(gray.getOutputFrame(), mRenderer.processFilters(mSource));
    }

    @Test
    public void aFilterThatTakesTheValueIsShownWithoutTheMix() {
        GLFilterBase sharpen = GLFilterType.getFilterSet(mContext, GLFilterType.ID_SHARPEN);
        mRenderer.addFilter(sharpen);
        mRenderer.setFilterValue(0.3f);
        assertEquals(0.3f, sharpen.getValue(), 0f);
        assertSame(sharpen.getOutputFrame(), mRenderer.processFilters(mSource));
    }

    @Test
    public void setFilterReplacesTheChainAndTheOldOneIsFreedOnTheGlThread() {
        GLFilterBase gray = GLFilterType.getFilterSet(mContext, GLFilterType.ID_JOHN);
        mRenderer.addFilter(gray);
        mRenderer.processFilters(mSource);
        assertTrue(gray.getOutputFrame().isValid());

        mRenderer.setFilter(GLFilterType.ID_STUART);
        mRenderer.onPreDraw();
        assertFalse(gray.getOutputFrame().isValid());
        GLFrameBuffer out = mRenderer.processFilters(mSource);
        assertNotSame(mSource, out);
        assertNotSame(gray.getOutputFrame(), out);

        mRenderer.resetFilters();
        assertSame(mSource, mRenderer.processFilters(mSource));
    }

    @Test
    public void squareCropAndLomoAreAddedAndRemoved() {
        mRenderer.setBoundarySquare(true);
        GLFrameBuffer square = mRenderer.processFilters(mSource);
        assertEquals(480, square.getWidth());
        assertEquals(480, square.getHeight());

        mRenderer.setPostLomo(GLFilterRenderer.LomoType.CIRCLE, 0xff382006);
        GLFrameBuffer lomo = mRenderer.processFilters(mSource);
        assertNotSame(square, lomo);
        assertEquals(480, lomo.getHeight());
        mRenderer.setPostLomo(GLFilterRenderer.LomoType.RECTANGLE, 50);
        assertNotSame(lomo, mRenderer.processFilters(mSource));

        mRenderer.setPostLomo(GLFilterRenderer.LomoType.NONE, 0);
        assertSame(square, mRenderer.processFilters(mSource));
        mRenderer.setBoundarySquare(false);
        assertSame(mSource, mRenderer.processFilters(mSource));
    }
}
