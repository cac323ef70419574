package com.renlarex.engine;

import android.graphics.Canvas;

/**
 * Shared state of the engines: horizontal flip for front cameras and the GL switch.
 */
public abstract class BaseEngine implements IEngine {

	protected boolean mFlipH = false;
	protected boolean mUseGL = false;

	/**
	 * Results are mirrored across the frame width when set, as for a front camera.
	 */
	public void setFlipHorizontal(boolean flip) {
		mFlipH = flip;
	}

	@Override
	public void enable(boolean useGL) {
		mUseGL = useGL;
	}

	/**
	 * Draws the engine's results over the preview; nothing by default.
	 */
	public void drawOverlay(Canvas canvas) {
	}
}
