package com.altelin.exelbid.lib.universalimageloader.core.listener;

import android.view.View;

/**
 * 이미지 로딩 진행 상황을 받는 리스너
 *
 */
public interface ImageLoadingProgressListener {

    /**
     * 로딩 진행 상황이 갱신될 때 호출된다.
     *
     * @param imageUri 이미지 URI
     * @param view 이미지가 표시될 View
     * @param current 다운로드 된 바이트 수
     * @param total 이미지의 총 바이트 크기
     */
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
