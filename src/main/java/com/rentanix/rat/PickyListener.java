package com.rentanix.rat;

/**
 * Picky 상품추천 연동 관련 Interface<br>
 * 상품추천을 요청하면 추천 결과가 Callback을 통해 전달된다.(추천데이터는 직접 파싱 하여야 한다)<br>
 *
 * 상품을 사용자에게 보였을 때는 Picky.displayProduct()로 노출(imp) 태깅을 전송한다.<br>
 * 사용자의 상품목록 클릭 액션에 대해서는 Picky.clickProduct()을 이용한다.
 *
 */
public interface PickyListener {
    /**
     * 상품추천 객체 수신에 성공했을 때의 컬백.
     *
     * @param result 상품추천 목록을 포함하는 JSON 데이터.
     */
    void onReceive(String result);

    /**
     * 상품추천 객체 수신에 실패했을때의 컬백.
     */
    void onFailedToReceive();
}
