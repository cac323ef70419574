/*
 * Fits a native ad item from the tnkfactory library into the AdsHandler lifecycle. init sets
 * library-wide logging and progress flags. load creates one NativeAdItem, or reuses it, and
 * requests an ad for the logic string given at construction; the listener callbacks then set the
 * handler state to LOADED or NO_AD and report through onLoaded, onLoadFailed and onClicked.
 * display fills the banner layout from the item and attaches it, and cancel detaches it again.
 */
package com.drarerix.ads;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.NativeAdListener;
import com.tnkfactory.ad.TnkStyle;

public class TNKHandler extends AdsHandler {

	/** Logging 출력 여부(출시시에는 false) */
	protected boolean TNK_ENABLE_LOGGING = false;
	/** AdItem */
	protected NativeAdItem mTnkAdItem;
    private final String mLogic;

	public TNKHandler(Activity context, String logic, ViewGroup container, OnAdListener listener) {
		super(context, container, listener);
		mLogic = logic;
	}

	/**
	 * Inflates the layout only on first use and adds it to the container only while it has no
	 * parent, so repeated display calls do not add the same view twice.
	 */
	public void createView() {
		if (mLayout == null) {
			inflateLayout(R.layout.banner_large_default);
		}

		if (mLayout != null && mLayout.getParent() == null) {
			mContainer.addView(mLayout);
		}
	}

	@Override
	public void init() {
		// 로깅 출력 설정
		if (TNK_ENABLE_LOGGING) {
			Logger.enableLogging(true);
		}

		// 프로그래스 관련 설정
		// ------------------------------------------------
		// true : 플랫폼에서 Progress를 처리한다.
		// false : 개발사 앱에서 Progress를 처리한다.
		TnkStyle.AdWall.showProgress = false;
		TnkStyle.AdWall.Detail.showProgress = false;
	}

	@Override
	public boolean load() {
		debugLog("load TNK Ad");

		// A load already in progress returns true without sending a second request, so the caller
		// sees the call as accepted.
		if (isLoading()) {
			debugLog("TNK Ad, loading");
			return true;
		}

        if (mTnkAdItem == null) {
            // The item and its listener are built once and reused by every later load of this
            // handler.
            mTnkAdItem = new NativeAdItem(mActivity, 6,
                    new NativeAdListener() {
                        public static final int FAIL_NO_AD = -1; // 광고 노출 실패, 노출할만한 광고가 없는 경우

                        /** 광고 클릭시 **/
                        @Override
                        public void onClick() {
                            debugLog("TNK: onClick");
                            onClicked(TNKHandler.this);
                        }

                        /** 광고 노출 실패시 **/
                        @Override
                        public void onFailure(int errCode) {
                            // An errCode of -1 gives "NO_AD"; any other code such as -3 gives
                            // "error Code:-3".
                            String errorMessage = errCode == FAIL_NO_AD ? "NO_AD" : "error Code:" + errCode;
                            debugLog("TNK: onFailure, errCode = " + errorMessage);
                            // The state is set before the failure is reported, so code reacting to
                            // the callback already sees NO_AD.
                            setState(AdState.NO_AD);
                            onLoadFailed(TNKHandler.this, errorMessage);
                        }

                        /** 광고 준비 완료시(광고 노출 가능 상태) **/
                        @Override
                        public void onLoad(NativeAdItem adItem) {
                            debugLog("TNK: onLoad");
                            // The state is set before onLoaded, so a display triggered from that
                            // callback passes its isLoaded check.
                            setState(AdState.LOADED);
                            onLoaded(TNKHandler.this);
                        }

                        /** 광고 노출시 **/
                        @Override
                        public void onShow() {
                            debugLog("TNK: onShow");
                        }

                    });
        }else{
            // A reused item is detached from its previous layout before the next ad is prepared.
            mTnkAdItem.detachLayout();
        }

		mTnkAdItem.prepareAd(mLogic);
		setState(AdState.LOADING);

		return true;
	}

	@Override
	public boolean display() {
		// Returns false when nothing can be shown yet, so the caller knows no ad was displayed.
		if (!isLoaded() || mTnkAdItem == null)
			return false;

		createView();

		if (mLayout != null) {

			setIcon(mTnkAdItem.getIconImage());
			setTitle(mTnkAdItem.getTitle());
			setDescription(mTnkAdItem.getDescription());
			setAction(mTnkAdItem.getActionText());
			setMainImage(mTnkAdItem.getCoverImage());

			// The item is attached only after the views have been filled with its icon, texts and
			// cover image.
			mTnkAdItem.attachLayout(mLayout);
			Log.e(TAG,"tnk description:" + mTnkAdItem.getDescription());
		}
		
		return true;
	}

    @Override
    public void cancel() {
        super.cancel();
        // The item is detached only if an earlier load created it.
        if(mTnkAdItem != null)
            mTnkAdItem.detachLayout();
    }
}
