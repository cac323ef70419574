package com.altelin.exelbid.lib.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.altelin.exelbid.lib.universalimageloader.core.assist.FailReason;

/**
 * 이미지 로딩의 시작, 완료, 취소, 실패를 받는 리스너
 */
public interface ImageLoadingListener {

    /**
     * 로딩이 시작될 때 호출된다.
     *
     * @param imageUri 이미지 URI
     * @param view 이미지가 표시될 View
     */
    void onLoadingStarted(String imageUri, View view);

    /**
     * 로딩 중 오류가 발생하면 호출된다.
     *
     * @param imageUri 이미지 URI
     * @param view 이미지가 표시될 View
     * @param failReason 실패의 원인
     */
    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * 로딩이 성공적으로 완료되면 호출된다.
     *
     * @param imageUri 이미지 URI
     * @param view 이미지가 표시될 View
     * @param loadedImage 로드된 {@link Bitmap}
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);

    /**
     * 로딩이 취소되면 호출된다.
     *
     * @param imageUri 이미지 URI
     * @param view 이미지가 표시될 View
     */
    void onLoadingCancelled(String imageUri, View view);
}
