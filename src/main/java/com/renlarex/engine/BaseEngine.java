package com.renlarex.engine;

import android.graphics.Canvas;

/**
 * Shared state of the engines: horizontal flip for front cameras.
 */
public abstract class BaseEngine implements IEngine {

	/**
	 * Engines read it when mapping results; false leaves them unmirrored.
	 */
	protected boolean mFlipH = false;

	/**
	 * Results are mirrored across the frame width when set, as for a front camera.
	 */
	public void setFlipHorizontal(boolean flip) {
		mFlipH = flip;
	}

	/**
	 * No engine here draws with GL, so there is nothing to switch.
	 */
	@Override
	public void enable(boolean useGL) {
	}

	/**
	 * Draws the engine's results over the preview; nothing by default.
	 */
	public void drawOverlay(Canvas canvas) {
	}
}
