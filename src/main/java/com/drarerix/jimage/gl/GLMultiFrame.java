/*
 * Repeats one input texture in a col × row grid of tiles on the output frame buffer, every tile
 * showing the same image. setMultiFrame builds one vertex quad per tile and a single shared set of
 * texture coordinates. When the tile shape differs from the whole, those coordinates crop the
 * centre of the image so each tile keeps its proportions. draw binds the texture and coordinates
 * once, then issues one triangle-strip draw per tile, changing only the vertex buffer.
 */
package com.drarerix.jimage.gl;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class GLMultiFrame extends GLSingleFrame {

    private FloatBuffer mTexCoordArray;

    /**
     * is col = row, it's not have crop
     */
    private int mCol;
    private int mRow;

    /**
     * One vertex buffer per tile, row-major with row 0 at the top.
     */
    protected ArrayList<FloatBuffer> mMultiFrame = new ArrayList<>();

    public GLMultiFrame() {
        super();

        // mCol and mRow are still 0 here, so this first call always builds the buffers for a
        // single tile.
        setMultiFrame(1, 1);
    }

    /**
     * A call with the grid already in use returns early and keeps the existing buffers.
     */
    public synchronized void setMultiFrame(int col, int row) {

        if (col == this.mCol && row == this.mRow) {
            return;
        }

        this.mCol = col;
        this.mRow = row;

        mMultiFrame.clear();

        for (int j = 0; j < mRow; j++) {
            for (int i = 0; i < mCol; i++) {
                mMultiFrame.add(GlUtil.createFloatBuffer(getVertexArrayAt(i, j)));
            }
        }

        // getTexCoordArrayAt receives mCol then mRow, so its ratio is mRow / mCol.
        mTexCoordArray = getTexCoordArrayAt(mCol, mRow);
    }

    public boolean isMultiFrames() {
        return mCol * mRow > 1;
    }

    public boolean isNoCropped() {
        // Equal counts give ratio 1 in getTexCoordArrayAt, which then uses the full texture.
        return mCol == mRow;
    }

    @Override
    public FloatBuffer getTexCoordArray() {
        return mTexCoordArray;
    }

    /**
     * Replaces the parent set-up without calling it: texture coordinates, source texture and both
     * matrices are set here once per draw.
     */
    @Override
    protected void onPreDraw() {
        // Connect texture coordinates to "inputTextureCoordinate".
        GLES20.glVertexAttribPointer(mTexCoordsAttr, getCoordsPerVertex(),
                GLES20.GL_FLOAT, false, 0, getTexCoordArray());
        GLES20.glEnableVertexAttribArray(mTexCoordsAttr);

        // Enable texture unit
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFilterSourceTexture);
        // Set the sampler texture unit to our fbo's color texture
        GLES20.glUniform1i(mInputTexture, 0);
        // The MVP uniform gets IDENTITY_MATRIX rather than mMVPMatrix, so tile placement comes
        // only from the vertex buffers, while mSTMatrix still transforms the texture coordinates.
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, IDENTITY_MATRIX, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, mSTMatrix, 0);
    }

    @Override
    public void draw() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, getOutputFrameBuffer());
        GLES20.glViewport(0, 0, mOutputFrameBuffer.getWidth(), mOutputFrameBuffer.getHeight());

        if (!isInitialized()) {
            onInit();
            checkGlError("onInit - " + this.getClass().getSimpleName());
        }

        GLES20.glUseProgram(getProgram());
        checkGlError("glUseProgram");

        onPreDraw();

        // Only the position attribute changes between tiles; texture, coordinates and uniforms
        // from onPreDraw are shared.
        for (FloatBuffer vertexArray : mMultiFrame) {
            GLES20.glVertexAttribPointer(mVerticesAttr, getCoordsPerVertex(),
                    GLES20.GL_FLOAT, false, 0, vertexArray);
            GLES20.glEnableVertexAttribArray(mVerticesAttr);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, getVertexCount());
        }
    }

    /**
     * Crops the texture symmetrically. Example with 2 columns and 1 row: ratio 0.5, inset 0.25, so
     * x runs 0.25..0.75, the middle half, matching a tile half as wide as the output. With 1
     * column and 2 rows: ratio 2, inset (1 - 0.5) / 2 = 0.25, so y runs 0.25..0.75.
     */
    private FloatBuffer getTexCoordArrayAt(int col, int row) {

        // aspect ratio
        float ratio = (float) row / col;

        if (ratio == 1.0f) {
            return GlUtil.createFloatBuffer(FULL_RECTANGLE_TEX_COORDS);
        }

        float[] textureCrop = new float[]{
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f
        };

        if (ratio > 1.0f) { // scale crop
            float inset = (1.0f - 1.0f / ratio) / 2;
            textureCrop[1] = inset;
            textureCrop[3] = inset;
            textureCrop[5] = 1.0f - inset;
            textureCrop[7] = 1.0f - inset;
        } else if (ratio < 1.0f) {
            float inset = (1.0f - ratio) / 2;
            textureCrop[0] = inset;
            textureCrop[2] = 1.0f - inset;
            textureCrop[4] = inset;
            textureCrop[6] = 1.0f - inset;
        }

        return GlUtil.createFloatBuffer(textureCrop);
    }

    /**
     * Places tile (col, row) in clip space: each tile is 2/mCol wide and 2/mRow high, and rrow
     * flips the row so row 0 sits at the top. Example 2 × 2, tile (1, 0): rrow 1, x 0..1, y 0..1,
     * the upper-right quadrant. Corners are in triangle-strip order.
     */
    private float[] getVertexArrayAt(int col, int row) {
        float[] vertex = new float[8];
        float vertexWidth = Math.abs(-1.0f - 1.0f);
        float width = vertexWidth / mCol;
        float height = vertexWidth / mRow;

        int rrow = mRow - row - 1;

        vertex[0] = -1.0f + col * width;
        vertex[1] = -1.0f + rrow * height;
        vertex[2] = vertex[0] + width;
        vertex[3] = vertex[1];
        vertex[4] = vertex[0];
        vertex[5] = vertex[1] + height;
        vertex[6] = vertex[2];
        vertex[7] = vertex[5];

        return vertex;
    }
}
