package com.altelin.exelbid.lib.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * 비트맵을 처리하는 데 사용되는 인터페이스
 */
public interface BitmapProcessor {

	/**
	 * 비트맵을 처리해 결과를 반환한다.
	 * 
	 */
	Bitmap process(Bitmap bitmap);
}
