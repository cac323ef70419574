package com.altelin.exelbid.lib.universalimageloader.core.imageaware;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.altelin.exelbid.lib.universalimageloader.core.assist.ViewScaleType;

/**
 * {@link Bitmap}을 표시할 View를 감싸는 추상 래퍼
 *
 */
public interface ImageAware {
	/**
	 * 드로어블을 설정한다.
	 *
	 * @return 이미지가 성공적으로 설정되면 <b>true</b>, 그렇지 않으면 <b>false</b>
	 */
	boolean setImageDrawable(Drawable drawable);

	/**
	 * Bitmap을 설정한다.
	 *
	 * @return 이미지가 성공적으로 설정되면 <b>true</b>, 그렇지 않으면 <b>false</b>
	 */
	boolean setImageBitmap(Bitmap bitmap);

	/**
	 * {@link Bitmap}이 가져야 하는 너비
	 */
	int getWidth();

	/**
	 * {@link Bitmap}이 가져야 하는 높이
	 *
	 */
	int getHeight();

	/**
	 * {@link Bitmap}에 적용할 {@link ViewScaleType}
	 */
	ViewScaleType getScaleType();

	/**
	 * 감싼 {@link View}를 반환합니다.
	 */
	View getWrappedView();

	/**
	 * 감싼 View가 수거되었는지 여부
	 */
	boolean isCollected();

	/**
	 * 이 객체의 ID를 반환합니다.
	 */
	int getId();
}
