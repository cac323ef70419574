/*
 * Shows an ExelBid native ad in the large default banner layout. init() creates the ad object
 * once, inflates the layout and installs an image controller that passes the main image through
 * and rounds the icon. load() binds the layout's view ids and requests an ad. display() adds the
 * layout to the container on the UI thread and shows the ad. The listener callbacks set LOADED or
 * NO_AD and forward to the base callbacks. load() fails until init() has produced both the ad
 * object and the layout, and init() does nothing without a container.
 */
package com.drarerix.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.altelin.exelbid.ExelBidNative;
import com.altelin.exelbid.common.ExelBidError;
import com.altelin.exelbid.common.NativeAsset;
import com.altelin.exelbid.common.NativeImageControllor;
import com.altelin.exelbid.common.NativeViewBinder;
import com.altelin.exelbid.common.OnAdNativeListener;

public class ExelBidHandler extends AdsHandler implements OnAdNativeListener {
    protected static final boolean EXELBID_TEST_MODE = false;

    private ExelBidNative mExelBidNativeAd;
    private final String mUnitId;

    public ExelBidHandler(Activity activity, String unitId, ViewGroup container, OnAdListener listener) {
        super(activity, container, listener);
        mUnitId = unitId;
    }

    /**
     * Inflates only once; later calls keep the existing layout.
     */
    public void createView() {
        if (mLayout != null) {
            return;
        }
        inflateLayout(R.layout.banner_large_default);
    }

    @Override
    public void init() {
        // Without a container nothing is created, so a later load() returns false.
        if (mContainer == null) {
            return;
        }

        // Repeated init() calls keep the first ad object and its settings.
        if (mExelBidNativeAd == null) {
            mExelBidNativeAd = new ExelBidNative(mActivity, mUnitId, this);
            createView();
            mExelBidNativeAd.setNativeImageController(new NativeImageControllor() {
                @Override
                public Bitmap mainImageDisplay(Bitmap srcBitmap, int designedWidth, int designedHeight) {
                    debugLog("ExelBid: mainImageDisplay");
                    return srcBitmap;
                }

                @Override
                public Bitmap iconImageDisplay(Bitmap srcBitmap, int designedWidth, int designedHeight) {
                    debugLog("ExelBid: iconImageDisplay");
                    // Rounding needs the layout and a positive target size; otherwise the source
                    // bitmap is used unchanged.
                    if (mLayout == null || srcBitmap == null || designedWidth <= 0 || designedHeight <= 0) {
                        return srcBitmap;
                    }
                    final ImageView iconView = (ImageView) mLayout.findViewById(R.id.native_ad_icon);
                    if (iconView != null) {
                        iconView.setVisibility(View.VISIBLE);
                    }
                    // The rounded bitmap, built at the designed width and height, replaces the
                    // source bitmap for the icon.
                    return Utils.getRoundedCornerBitmap(mActivity, srcBitmap, 10, designedWidth, designedHeight,
                            false, false, false, false);
                }
            });
            // Only the main image is marked as required.
            mExelBidNativeAd.setRequiredAsset(new NativeAsset[]{NativeAsset.MAINIMAGE});
        }
    }

    @Override
    public boolean load() {
        debugLog("load Exelbid Ad");

        if (mExelBidNativeAd == null || mLayout == null) {
            Log.e(TAG, "failed to load exelbid ad");
            return false;
        }

        if (isLoading()) {
            debugLog("Exelbid Ad" + ", loading");
            return true;
        }

        // The binder is rebuilt on each load from the current layout.
        NativeViewBinder nativeViewBinder = new NativeViewBinder.Builder(mLayout)
                .mainImageId(R.id.native_main_image)
                .callToActionButtonId(R.id.native_ad_call_to_action)
                .titleTextViewId(R.id.native_ad_title)
                .textTextViewId(R.id.native_ad_body)
                .iconImageId(R.id.native_ad_icon)
                .build();

        mExelBidNativeAd.setNativeViewBinder(nativeViewBinder);
        mExelBidNativeAd.loadAd();
        setState(AdState.LOADING);

        return true;
    }

    @Override
    public boolean display() {
        // Returns false before a load succeeds. After that it returns true even when the activity
        // is finishing and nothing is shown.
        if (!isLoaded()) {
            return false;
        }

        if (mActivity != null && !mActivity.isFinishing()) {
            // Android views may only be changed on the UI thread, so the container and view
            // updates are posted there.
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (mLayout != null) {
                        // The layout is added only when it has no parent, so repeated display()
                        // calls do not add it twice, which addView would reject.
                        if (mLayout.getParent() == null) {
                            Log.e(TAG, "addView");
                            mContainer.addView(mLayout);
                        }
                        View image = mLayout.findViewById(R.id.native_main_image);
                        if (image != null) {
                            image.setVisibility(View.VISIBLE);
                        }
                        if (mExelBidNativeAd != null) {
                            mExelBidNativeAd.show();
                        }
                    }
                }
            });
        }
        return true;
    }

    @Override
    public void onLoaded() {
        debugLog("ExelBid: onLoaded");
        setState(AdState.LOADED);
        onLoaded(this);
    }

    @Override
    public void onShow() {
        debugLog("ExelBid: onShow");
    }

    @Override
    public void onClick() {
        debugLog("ExelBid: onClick");
        onClicked(this);
    }

    @Override
    public void onFailed(ExelBidError exelBidError) {
        // A null error is reported with the message "O null".
        String msg = exelBidError != null ? exelBidError.toString() : "O null";
        debugLog("ExelBid: onFailed, " + msg);
        setState(AdState.NO_AD);
        onLoadFailed(this, msg);
    }
}
