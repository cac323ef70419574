/*
 * Contract each engine implements: native lifecycle, tag, preview and still-image processing,
 * enabling, and whether a render mode is needed.
 */
package com.renlarex.engine;

import android.graphics.Bitmap;

import com.renlarex.jdk.datastruct.JBitmap;

interface IEngine {
	public int create();
	public int destroy();
	public String getTag();
	
	public int processPreview(JBitmap frame);
	public int processImage(Bitmap frame, int useFbo);

	public void enable(boolean useGL);
	public boolean needRenderMode();
}
