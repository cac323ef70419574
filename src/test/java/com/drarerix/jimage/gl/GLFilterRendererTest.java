/*
 * Tests GLFilterRenderer's filter chain on a 480 by 640 source frame: blending at part strength,
 * filters that take the strength themselves, replacing the chain with the old one freed in
 * onPreDraw, and square crop and lomo stages that can be added and removed. A two-thread helper
 * checks that clearing the chain from the main thread waits until the frame being drawn ends.
 * setUp gives each test a new, initialized renderer and a fresh source frame buffer.
 */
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

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
        // The source is portrait, 480 wide by 640 tall, so a square crop yields 480 by 480.
        mSource.prepareFrameBuffer(480, 640);
    }

    @Test
    public void partStrengthMixesTheFilteredFrameWithTheSource() {
        // As PreviewController.updateCurrentFilter does: reset, add, set the strength.
        GLFilterBase gray = GLFilterType.getFilterSet(mContext, GLFilterType.ID_JOHN);
        mRenderer.resetFilters();
        mRenderer.addFilter(gray);
        // Below full strength, the renderer blends the filter's output with the source, so it
        // returns a third frame.
        mRenderer.setFilterValue(0.5f);
        GLFrameBuffer out = mRenderer.processFilters(mSource);
        assertNotSame(gray.getOutputFrame(), out);
        assertNotSame(mSource, out);

        // At full strength, the filter's own output frame is returned as is.
        mRenderer.setFilterValue(1.0f);
        assertSame(gray.getOutputFrame(), mRenderer.processFilters(mSource));
    }

    @Test
    public void aFilterThatTakesTheValueIsShownWithoutTheMix() {
        GLFilterBase sharpen = GLFilterType.getFilterSet(mContext, GLFilterType.ID_SHARPEN);
        mRenderer.addFilter(sharpen);
        mRenderer.setFilterValue(0.3f);
        // Sharpen takes the strength as its own parameter, so no blend is drawn and its own output
        // is returned.
        assertEquals(0.3f, sharpen.getValue(), 0f);
        assertSame(sharpen.getOutputFrame(), mRenderer.processFilters(mSource));
    }

    @Test
    public void setFilterReplacesTheChainAndTheOldOneIsFreedOnTheGlThread() {
        GLFilterBase gray = GLFilterType.getFilterSet(mContext, GLFilterType.ID_JOHN);
        mRenderer.addFilter(gray);
        mRenderer.processFilters(mSource);
        // Processing a frame allocates the filter's output frame.
        assertTrue(gray.getOutputFrame().isValid());

        mRenderer.setFilter(GLFilterType.ID_STUART);
        // setFilter only queues the old chain for release; it is freed in onPreDraw, after which
        // its frame is no longer valid.
        mRenderer.onPreDraw();
        assertFalse(gray.getOutputFrame().isValid());
        GLFrameBuffer out = mRenderer.processFilters(mSource);
        assertNotSame(mSource, out);
        assertNotSame(gray.getOutputFrame(), out);

        mRenderer.resetFilters();
        // An empty chain returns the source object itself.
        assertSame(mSource, mRenderer.processFilters(mSource));
    }

    /**
     * Runs a frame through a two-filter chain on a second thread, as the GL thread does, and makes
     * the change from this, the main thread, while the first filter draws; true if it ended there.
     */
    private boolean changedMidFrame(Runnable change) throws Exception {
        // drawing opens once the first filter's draw has begun; changed opens once the change has
        // returned.
        CountDownLatch drawing = new CountDownLatch(1);
        CountDownLatch changed = new CountDownLatch(1);
        boolean[] midFrame = new boolean[1];
        mRenderer.addFilter(new GLFilterBase() {
            @Override
            public synchronized void draw() {
                drawing.countDown();
                try {
                    // True only if the change returned within 500 ms while the frame was still
                    // inside draw. If the change has to wait for the frame to end, the wait times
                    // out and gives false, and the frame then finishes.
                    midFrame[0] = changed.await(500, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        });
        mRenderer.addFilter(new GLFilterBase());
        // The frame runs on its own thread, as on the GL thread, so the change can come from this
        // thread while it draws.
        Thread frame = new Thread(() -> mRenderer.processFilters(mSource));
        frame.start();
        drawing.await();
        change.run();
        changed.countDown();
        // Joining before reading midFrame makes the frame thread's write visible here.
        frame.join();
        return midFrame[0];
    }

    @Test
    public void theChainIsEmptiedOnlyBetweenFrames() throws Exception {
        // As PreviewController.updateCurrentFilter and destroy do on the main thread.
        assertFalse(changedMidFrame(mRenderer::resetFilters));
        assertFalse(changedMidFrame(mRenderer::clearFilters));
        // After both changes the chain is empty, so the source comes back.
        assertSame(mSource, mRenderer.processFilters(mSource));
    }

    @Test
    public void squareCropAndLomoAreAddedAndRemoved() {
        mRenderer.setBoundarySquare(true);
        // The square crop of the 480 by 640 source keeps the shorter side.
        GLFrameBuffer square = mRenderer.processFilters(mSource);
        assertEquals(480, square.getWidth());
        assertEquals(480, square.getHeight());

        mRenderer.setPostLomo(GLFilterRenderer.LomoType.CIRCLE, 0xff382006);
        GLFrameBuffer lomo = mRenderer.processFilters(mSource);
        // A lomo stage after the crop gives a new frame that is still 480 tall.
        assertNotSame(square, lomo);
        assertEquals(480, lomo.getHeight());
        mRenderer.setPostLomo(GLFilterRenderer.LomoType.RECTANGLE, 50);
        // Changing the lomo type gives a different frame again.
        assertNotSame(lomo, mRenderer.processFilters(mSource));

        mRenderer.setPostLomo(GLFilterRenderer.LomoType.NONE, 0);
        // Lomo NONE removes the stage, so the very same square frame is returned, and turning the
        // square crop off returns the source.
        assertSame(square, mRenderer.processFilters(mSource));
        mRenderer.setBoundarySquare(false);
        assertSame(mSource, mRenderer.processFilters(mSource));
    }
}
