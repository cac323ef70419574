/*
 * Checks the grid layout that GLMultiFilter.setMultiFilter builds. For each filter slot it makes
 * one texture-coordinate buffer and one vertex buffer. The test reads both back and compares them
 * with the expected cell.
 */
package com.drarerix.jimage.gl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GLMultiFilterTest {

    /**
     * Reads through a duplicate so the multi filter's own buffer keeps its position; the whole
     * capacity is read, not only what remains.
     */
    private static float[] read(FloatBuffer buffer) {
        float[] out = new float[buffer.capacity()];
        buffer.duplicate().get(out);
        return out;
    }

    /** Texture corners (left,bottom), (right,bottom), (left,top), (right,top); y grows upward. */
    private static float[] cell(float l, float b, float r, float t) {
        return new float[]{l, b, r, b, l, t, r, t};
    }

    /**
     * Maps texture space 0..1 onto clip space -1..1: 0 gives -1, 0.5 gives 0, 1 gives 1.
     */
    private static float[] toVertex(float[] tex) {
        float[] v = new float[tex.length];
        for (int i = 0; i < tex.length; i++) v[i] = tex[i] * 2 - 1;
        return v;
    }

    private static void assertCells(float[][] expected, GLMultiFilter multi) {
        // The null at slot 1 still counts and still gets its cell, so slot order stays tied to
        // grid position.
        assertEquals(expected.length, multi.mFilters.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i], read(multi.mMultiTexCoordArray.get(i)), 1e-6f);
            assertArrayEquals(toVertex(expected[i]), read(multi.mMultiVertexArray.get(i)), 1e-6f);
        }
    }

    @Test
    public void gridCellsRunRowMajorFromTheTopRowAndColumnsSplitTheWidth() {
        GLMultiFilter multi = new GLMultiFilter();
        // The first argument is the column count and the second the row count; slot 0 is the
        // top-left cell, whose y runs from 0.5 to 1.
        multi.setMultiFilter(2, 2, new ArrayList<GLFilterBase>(Arrays.asList(
                new GLFilterBase(), null, new GLFilterBase(), new GLFilterBase())));
        assertCells(new float[][]{
                cell(0f, .5f, .5f, 1f), cell(.5f, .5f, 1f, 1f),
                cell(0f, 0f, .5f, .5f), cell(.5f, 0f, 1f, .5f)}, multi);

        // Three columns in one row: the width, not the height, is split into thirds.
        GLMultiFilter thirds = new GLMultiFilter();
        thirds.setMultiFilter(3, 1, new ArrayList<GLFilterBase>(Arrays.asList(
                new GLFilterBase(), new GLFilterBase(), new GLFilterBase())));
        assertCells(new float[][]{
                cell(0f, 0f, 1 / 3f, 1f), cell(1 / 3f, 0f, 2 / 3f, 1f), cell(2 / 3f, 0f, 1f, 1f)}, thirds);
    }
}
