/*
 * Splits the output into a col × row grid and runs a separate filter on each cell, so every cell
 * shows its own filter applied to the matching part of the source image. setMultiFilter builds the
 * child filter list in row-major order, with one texture-coordinate quad and one vertex quad per
 * cell. Each draw crops a cell out of the source into a shared offscreen buffer and lets that
 * cell's filter process it. It then draws the result into the cell's quad of the output buffer.
 * Replaced filters wait in a queue and are destroyed at the start of the next draw.
 */
package com.drarerix.jimage.gl;

import android.graphics.RectF;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/**
 * 并行多个滤镜
 *
 */
@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class GLMultiFilter extends GLFilterGroup {
    private static final String TAG = "GLMultiFilter";

    private static final boolean USE_FILTER_REGION = false;

    private int mRow;
    private int mCol;

    // Filters swapped out by setFilterAt. They are destroyed inside draw, which runs with the GL
    // context current, rather than in the setter, and every access holds this list's lock.
    ArrayList<GLFilterBase> mDeleteQueue = new ArrayList<>();

    // Cell-sized scratch buffer shared by every cell: a cell's crop is written here and consumed
    // by its filter before the next cell overwrites it.
    GLFrameBuffer mMultiFrameBuffer = new GLFrameBuffer();
    // Per-cell quads in the same row-major order as the filter list (index = col + row * mCol);
    // draw looks them up by that index.
    ArrayList<FloatBuffer> mMultiTexCoordArray = new ArrayList<>();
    ArrayList<FloatBuffer> mMultiVertexArray = new ArrayList<>();

    private float[] coords = new float[8];

    // Rebuilds the grid. filters must hold at least col * row entries, read row-major, and col and
    // row must be positive because draw divides the output size by them. A null entry becomes a
    // plain GLFilterBase, so every cell still has a filter to draw.
    public void setMultiFilter(int col, int row, ArrayList<GLFilterBase> filters) {
        this.mCol = col;
        this.mRow = row;

        mMultiTexCoordArray.clear();
        mMultiVertexArray.clear();

        for (int j = 0; j < mRow; j++) {
            for (int i = 0; i < mCol; i++) {

                GLFilterBase filter = filters.get(i + j * mCol);

                if (filter == null) {
                    filter = new GLFilterBase();
                }

                if (filter != null) {
                    // Example for a 2 × 2 grid, cell (0, 0): the region is left 0, right 0.5,
                    // bottom 0.5, top 1, the quarter with the smaller x and larger y in texture
                    // space.
                    RectF region = getDivisionRect(i, j);
                    // Corners go in triangle-strip order, (left, bottom), (right, bottom), (left,
                    // top), (right, top), matching the four vertices drawn with GL_TRIANGLE_STRIP.
                    coords[0] = coords[4] = region.left;
                    coords[5] = coords[7] = region.top;

                    coords[2] = coords[6] = region.right;
                    coords[1] = coords[3] = region.bottom;

                    mMultiTexCoordArray.add(GlUtil.createFloatBuffer(coords));

                    // texture space [0, 1] to vertex space [-1, 1]
                    for (int n = 0; n < coords.length; ++n) {
                        // Continuing the 2 × 2 example: x 0..0.5 becomes -1..0 and y 0.5..1
                        // becomes 0..1.
                        coords[n] = coords[n] * 2.0f - 1.0f;
                    }

                    mMultiVertexArray.add(GlUtil.createFloatBuffer(coords));

                    // draw reads the group's filter list at the same index as the quads just
                    // added, so this relies on the list growing in step with them.
                    addFilter(filter);
                }
            }
        }
    }

    // Swaps the filter of one cell; out-of-range indexes are ignored and null becomes a plain
    // GLFilterBase. Being synchronized like draw, a swap never lands halfway through a frame, and
    // the old filter is only queued here, not destroyed.
    public synchronized void setFilterAt(int index, GLFilterBase filter) {
        if (index >= 0 && index < mFilters.size()) {
            if (filter == null) {
                filter = new GLFilterBase();
            }

            GLFilterBase removedFilter = mFilters.get(index);

            synchronized (mDeleteQueue) {
                mDeleteQueue.add(removedFilter);
            }

            // The list of filters that draw feeds the source texture to is kept in step: the old
            // filter leaves it, and the new one joins only when nextAvailableTextureIndex() is
            // non-zero.
            if (mInitialFilters.contains(removedFilter)) {
                mInitialFilters.remove(removedFilter);
            }

            mFilters.set(index, filter);

            if (filter != null && filter.nextAvailableTextureIndex() != 0) {
                mInitialFilters.add(filter);
            }
        }
    }

    // Maps cell (i, j) to its rectangle in texture space, with j = 0 at the largest y. The RectF
    // is built with top numerically above bottom, so height() is negative (-1/mRow). Example mRow
    // = 2, mCol = 3, cell (1, 0): the offset is (1/3, 0.5), giving left 1/3, right 2/3, bottom
    // 0.5, top 1.
    private RectF getDivisionRect(int i, int j) {
        RectF division = new RectF(0.0f, 1.0f / mRow, 1.0f / mCol, 0.0f);
        division.offsetTo(0.0f, 1.0f / mRow);

        division.offset(i * division.width(), -((mRow - j - 1) * division.height()));

        return division;
    }

    @Override
    public void setOutputSize(int width, int height) {
        // Only the group's output buffer is sized here; child filters get the cell size from draw
        // on every frame.
        mWidth = width;
        mHeight = height;

        mOutputFrameBuffer.prepareFrameBuffer(mWidth, mHeight);
    }

    @Override
    public void setOutputFilter(GLFilterBase filter) {
        //TODO: mOutputFilter not need set;
    }

    @Override
    public void destroy() {
        // The per-cell quads are dropped too, so setMultiFilter must run again before a later draw
        // can look them up.
        mMultiFrameBuffer.destroy();
        mMultiTexCoordArray.clear();
        mMultiVertexArray.clear();
        super.destroy();
    }

    @Override
    public void init() {
        super.init();
        mMultiFrameBuffer.init();

        // Each init starts with an empty delete queue.
        synchronized (mDeleteQueue) {
            mDeleteQueue.clear();
        }
    }

    @Override
    public synchronized void draw() {
        // Replaced filters are destroyed first, on the thread that is drawing, before any cell is
        // rendered.
        synchronized (mDeleteQueue) {
            if (!mDeleteQueue.isEmpty()) {
                for (GLFilterBase filter : mDeleteQueue) {
                    if (filter != null) {
                        filter.destroy();
                    }
                }

                mDeleteQueue.clear();
            }
        }

        if (!isInitialized()) {
            onInit();
            checkGlError("onInit - " + this.getClass().getSimpleName());
        }

        // These filters receive the uncropped source texture before the per-cell passes run.
        for (GLFilterBase filter : mInitialFilters) {
            filter.setInputFrameBuffer(mFilterSourceTexture, 0);
        }

        GLFilterBase filter;

        // The cell size uses integer division, e.g. 1080 × 1920 in a 3 × 3 grid gives 360 × 640
        // per cell.
        mMultiFrameBuffer.prepareFrameBuffer(mWidth / mCol, mHeight / mRow);

        for (int row = 0; row < mRow; row++) {
            for (int col = 0; col < mCol; col++) {
                int index = mCol * row + col;

                filter = mFilters.get(index);

                // Pass 1 draws the full quad into the cell buffer while sampling only this cell's
                // region of the source, cropping the cell out at cell resolution.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mMultiFrameBuffer.getFrameBuffer());
                GLES20.glViewport(0, 0, mMultiFrameBuffer.getWidth(), mMultiFrameBuffer.getHeight());

                GLES20.glUseProgram(getProgram());
                checkGlError("glUseProgram");

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture);
                GLES20.glUniform1i(mInputTexture, 0);

                GLES20.glVertexAttribPointer(mVerticesAttr, getCoordsPerVertex(), GLES20.GL_FLOAT, false, 0, getVertexArray());
                GLES20.glEnableVertexAttribArray(mVerticesAttr);

                GLES20.glVertexAttribPointer(mTexCoordsAttr, getCoordsPerVertex(), GLES20.GL_FLOAT, false, 0, mMultiTexCoordArray.get(index));
                GLES20.glEnableVertexAttribArray(mTexCoordsAttr);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, getVertexCount());
                checkGlError("glDrawArrays");

                int textureHandle = mMultiFrameBuffer.getTexture();

                // If a filter is present, it processes the crop at cell size and its output
                // replaces the crop; otherwise the crop itself is drawn.
                if (filter != null) {
                    filter.setOutputSize(mMultiFrameBuffer.getWidth(), mMultiFrameBuffer.getHeight());
                    filter.setInputFrameBuffer(mMultiFrameBuffer.getTexture());
                    filter.draw();

                    textureHandle = filter.getOutputTexture();
                }

                // Pass 2 returns to the group's output buffer with the full viewport. The cell's
                // vertex quad places the result in its slot, while full texture coordinates show
                // the whole processed image; earlier cells stay as drawn.
                bindOutputFrameBuffer();
                checkGlError("bindOutputFrameBuffer(" + mCol + "x" + mRow + "), index=" + index);
                GLES20.glViewport(0, 0, mWidth, mHeight);

                GLES20.glUseProgram(getProgram());
                checkGlError("glUseProgram(" + mCol + "x" + mRow + "), index=" + index);

                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle);
                GLES20.glUniform1i(mInputTexture, 0);

                GLES20.glVertexAttribPointer(mVerticesAttr, getCoordsPerVertex(), GLES20.GL_FLOAT, false, 0, mMultiVertexArray.get(index));
                GLES20.glEnableVertexAttribArray(mVerticesAttr);

                GLES20.glVertexAttribPointer(mTexCoordsAttr, getCoordsPerVertex(), GLES20.GL_FLOAT, false, 0, getTexCoordArray());
                GLES20.glEnableVertexAttribArray(mTexCoordsAttr);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, getVertexCount());
                checkGlError("glDrawArrays");
            }
        }
    }
}
