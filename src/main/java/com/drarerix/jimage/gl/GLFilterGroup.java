/*
 * Runs a list of filters as one filter. By default draw feeds each filter the previous one's
 * output texture, starting from the group's source. The output filter, normally the last one
 * added, supplies the group's output frame. Filters that report a nonzero next texture index are
 * also kept as initial filters and receive the source at slot 0 before the chain runs. Calls for
 * value, value range, region, size, init and destroy are passed on to the children.
 */
package com.drarerix.jimage.gl;

import java.util.ArrayList;
import java.util.List;

public class GLFilterGroup extends GLFilterBase {
    private static final String TAG = "GLFilterGroup";

    protected List<GLFilterBase> mFilters;
    protected List<GLFilterBase> mInitialFilters;
    protected GLFilterBase mOutputFilter;

    public GLFilterGroup() {
        this(null);
    }

    /**
     * The given list is kept as the live filter list, not copied, and its last element becomes the
     * output filter.
     */
    public GLFilterGroup(List<GLFilterBase> filters) {
        mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<GLFilterBase>();
        } else if (!mFilters.isEmpty()) {
            setOutputFilter(filters.get(mFilters.size() - 1));
        }
        mInitialFilters = new ArrayList<GLFilterBase>();

    }

    /**
     * Each added filter becomes the output filter, so the last one added wins unless
     * setOutputFilter is called afterwards. A null argument leaves the group unchanged.
     */
    public synchronized GLFilterGroup addFilter(GLFilterBase aFilter) {
        if (aFilter != null) {
            mFilters.add(aFilter);
            setOutputFilter(aFilter);
            if (aFilter.nextAvailableTextureIndex() != 0) {
                mInitialFilters.add(aFilter);
            }
        }
        return this;
    }

    public synchronized GLFilterGroup addFilters(ArrayList<GLFilterBase> filters) {
        if (filters == null || filters.isEmpty()) {
            return this;
        }
        mFilters.addAll(filters);
        setOutputFilter(filters.get(filters.size() - 1));
        for (GLFilterBase filter : filters) {
            if (filter.nextAvailableTextureIndex() != 0) {
                mInitialFilters.add(filter);
            }
        }
        return this;
    }

    public void setOutputFilter(GLFilterBase aOutputFilter) {
        mOutputFilter = aOutputFilter;
    }

    public GLFrameBuffer getOutputFrame() {
        return mOutputFilter != null ? mOutputFilter.getOutputFrame() : super.getOutputFrame();
    }

    /**
     * Children are destroyed before the group's own resources. The list is then emptied and the
     * output filter cleared, so afterwards getOutputFrame falls back to the group's own frame.
     */
    public void destroy() {
        // cleanup
        for (GLFilterBase filter : mFilters) {
            filter.destroy();
        }
        mFilters.clear();
        mOutputFilter = null;
        super.destroy();
    }

    public void init() {
        for (GLFilterBase filter : mFilters) {
            filter.init();
        }
        super.init();
    }

    /**
     * The group allocates its own output only when it has no output filter; otherwise the output
     * filter's frame serves as the group's output.
     */
    public void setOutputSize(int width, int height) {
        if (mOutputFilter == null) {
            super.setOutputSize(width, height);
        }
        mWidth = width;
        mHeight = height;
        for (GLFilterBase filter : mFilters) {
            filter.setOutputSize(width, height);
        }
    }

    @Override
    public GLFilterBase supportValueRange(boolean support) {
        for (GLFilterBase filter : mFilters) {
            if (filter != null) {
                filter.supportValueRange(support);
            }
        }
        return super.supportValueRange(support);
    }

    @Override
    public boolean isSupportValueRange() {
        for (GLFilterBase filter : mFilters) {
            if (filter != null && filter.isSupportValueRange()) {
                return true;
            }
        }
        return super.isSupportValueRange();
    }

    @Override
    public void setValue(float value) {
        super.setValue(value);
        for (GLFilterBase filter : mFilters) {
            if (filter != null) {
                filter.setValue(value);
            }
        }
    }

    @Override
    public void setRegion(float startX, float startY, float endX, float endY) {
        super.setRegion(startX, startY, endX, endY);
        for (GLFilterBase filter : mFilters) {
            filter.setRegion(startX, startY, endX, endY);
        }
    }

    public synchronized void draw() {
        long st = System.currentTimeMillis();
        for (GLFilterBase filter : mInitialFilters) {
            filter.setInputFrameBuffer(mFilterSourceTexture, 0);
        }

        if (mFilters != null) {
            int size = mFilters.size();
            int previousTexture = mFilterSourceTexture;
            // Example: with filters A then B, A reads the source, B reads A's output texture, and
            // the group's result is B's frame when B is the output filter.
            for (int i = 0; i < size; i++) {
                GLFilterBase filter = mFilters.get(i);
                filter.setInputFrameBuffer(previousTexture);
                filter.draw();
                previousTexture = filter.getOutputTexture();
            }
        }
    }
}
