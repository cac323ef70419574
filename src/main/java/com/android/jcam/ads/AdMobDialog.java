/*
 * Dialog with no title and a transparent window that hosts either an ad in the fl_adplaceholder
 * container or a default promo container whose taps call AppSettings.linkToTopBanner.
 * showDefaultPopup switches between the two and restyles the buttons to match. The populate
 * methods put a new ad view into the container: the banner and native-express ones clear it, add
 * the view and return it for the caller to configure and load, while the app-install and content
 * ones inflate a native layout, bind the ad's assets to its child views and install it. Callers
 * supply the left and right button listeners.
 */
package com.android.jcam.ads;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;

import com.android.jcam.AppSettings;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.drarerix.utils.DisplayUtil;

import java.util.List;

public class AdMobDialog extends Dialog {
	private static final String TAG = "AdMobDialog";
	
	private View mCtaButton, mExitButton;
	private ViewGroup mDefaultPopupContainer;
	private ViewGroup mAdMobContainer;
	
	public AdMobDialog(Context context) {
		super(context, android.R.style.Theme_Dialog);
		
		// A transparent window background leaves only the layout's own shapes visible around the
		// content.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent); 
		// This must come before setContentView, since the platform rejects window feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.notification_template_custom_big);

		// Each lookup may return null if the layout lacks that id, so every later use of these
		// fields is guarded.
		mAdMobContainer = (ViewGroup)findViewById(com.bratevik.sticker.beauty.R.id.fl_adplaceholder);

		mDefaultPopupContainer = (ViewGroup)findViewById(com.bratevik.sticker.beauty.R.id.default_ad_container);
		// The default container and the call-to-action button share one click listener that opens
		// the promoted link.
		if(mDefaultPopupContainer != null)
			mDefaultPopupContainer.setOnClickListener(mOnClickedDefault);

		mCtaButton = findViewById(com.android.camera2.R.id.native_ad_call_to_action);
		if(mCtaButton != null)
			mCtaButton.setOnClickListener(mOnClickedDefault);
		
		mExitButton = findViewById(com.bratevik.sticker.beauty.R.id.dialog_button_right);
	}
	
	/**
	 * The left button is looked up on each call rather than cached; nothing is attached if the
	 * layout lacks it.
	 */
	public void setOnButtonLeftClickListener(View.OnClickListener listener) {
		View cancelBtn = findViewById(com.bratevik.sticker.beauty.R.id.dialog_button_left);
		if (cancelBtn != null)
			cancelBtn.setOnClickListener(listener);
	}
	
	public void setOnButtonRightClickListener(View.OnClickListener listener) {
		if (mExitButton != null)
			mExitButton.setOnClickListener(listener);
	}

	/**
	 * Does nothing when the layout has no default container. The two branches are mirror images:
	 * the default container and the call-to-action button swap visibility with the ad container,
	 * and the exit button gets the background that matches the visible content.
	 */
	public void showDefaultPopup(boolean show) {
		if (mDefaultPopupContainer == null) {
			return;
		}

		if(show) {
			mDefaultPopupContainer.setVisibility(View.VISIBLE);
			if(mAdMobContainer != null) 
				mAdMobContainer.setVisibility(View.GONE);
			if(mCtaButton != null)
				mCtaButton.setVisibility(View.VISIBLE);
			if(mExitButton != null)
				mExitButton.setBackgroundResource(com.bratevik.sticker.beauty.R.drawable.rounded_corner_dialog_button);
		} else {
			mDefaultPopupContainer.setVisibility(View.GONE);
			if(mAdMobContainer != null) 
				mAdMobContainer.setVisibility(View.VISIBLE);
			if(mCtaButton != null)
				mCtaButton.setVisibility(View.GONE);
			if(mExitButton != null)
				mExitButton.setBackgroundResource(com.drarerix.ads.R.drawable.rounded_corner_dialog_ad_cta);
		}
	}

	public void inflateAd(NativeContentAd nativeContentAd) {
    }

	private View.OnClickListener mOnClickedDefault = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AppSettings.linkToTopBanner(getContext());
		}
	};

	/**
	 * The container is looked up again so a missing placeholder yields null before any ad view is
	 * built; the caller must still load the returned view.
	 */
	public NativeExpressAdView populateNativeExpressAdView(String admobId) {
		mAdMobContainer = (ViewGroup)findViewById(com.bratevik.sticker.beauty.R.id.fl_adplaceholder);	
		if(mAdMobContainer != null) {
			mAdMobContainer.setVisibility(View.VISIBLE);
			// Padding is cleared here, undoing the 10 dp margin a prior populateBannerAdView call
			// may have set.
			mAdMobContainer.setPadding(0, 0, 0, 0);
		} else
			return null;

		NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(getContext());
		
		nativeExpressAdView.setVisibility(View.VISIBLE);
		// The size is fixed at 320x250 dp regardless of screen size.
		nativeExpressAdView.setAdSize(new com.google.android.gms.ads.AdSize(320, 250));
		nativeExpressAdView.setAdUnitId(admobId);
		
		// Clearing first keeps a single ad view in the container when this is called repeatedly.
		mAdMobContainer.removeAllViews();
		mAdMobContainer.addView(nativeExpressAdView);
		// The default call-to-action button is hidden while the express ad is shown.
		if(mCtaButton != null)
			mCtaButton.setVisibility(View.GONE);
		
		return nativeExpressAdView;
	}
	
	/**
	 * Unlike the native-express path, the container's visibility is left as is;
	 * showDefaultPopup(false) is what makes it visible.
	 */
	public AdView populateBannerAdView(String admobId) {
		mAdMobContainer = (ViewGroup)findViewById(com.bratevik.sticker.beauty.R.id.fl_adplaceholder);	
		if(mAdMobContainer != null) {
			// 10 dp is converted to pixels because setPadding takes pixel values.
			int margin = DisplayUtil.dpToPixel(10);
			mAdMobContainer.setPadding(margin, margin, margin, margin);
		} else {
			return null;
		}

		AdView adView = new AdView(getContext());
		adView.setAdUnitId(admobId);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		
		mAdMobContainer.removeAllViews();
		// The banner is stretched to fill the padded container.
		mAdMobContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		return adView;
	}

	/**
	 * Inflates with no parent so the view can be added to the placeholder only after its assets
	 * are bound by the two-argument overload.
	 */
	public void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd) {
        FrameLayout frameLayout =  (FrameLayout) findViewById(com.bratevik.sticker.beauty.R.id.fl_adplaceholder);
        NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                .inflate(com.facebook.test.R.layout.notification_template_big_media_narrow, null);
        populateAppInstallAdView(nativeAppInstallAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    public void populateContentAdView(NativeContentAd nativeContentAd) {
        FrameLayout frameLayout = (FrameLayout)findViewById(com.bratevik.sticker.beauty.R.id.fl_adplaceholder);
        NativeContentAdView adView = (NativeContentAdView) getLayoutInflater()
                .inflate(com.facebook.test.R.layout.notification_template_big_media_narrow_custom, null);
        populateContentAdView(nativeContentAd, adView);
        frameLayout.removeAllViews();
        frameLayout.addView(adView);
    }

    /**
     * Each asset view is registered with the ad view, then filled from the ad, and setNativeAd
     * comes last so the SDK attaches the ad to views that are already registered and populated.
     */
    public void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                             NativeAppInstallAdView adView) {
            // The video callback only defers to the default end-of-video handling.
            nativeAppInstallAd.getVideoController().setVideoLifecycleCallbacks(
                    new VideoController.VideoLifecycleCallbacks() {
                        @Override
                        public void onVideoEnd() {
                            super.onVideoEnd();
                        }
                    });

            // Headline, body and call-to-action are cast to TextView and Button below, so the
            // views found under these ids must be of those types.
            adView.setHeadlineView(adView.findViewById(androidx.core.R.id.icon_group));
            adView.setBodyView(adView.findViewById(com.facebook.test.R.id.homeAsUp));
            adView.setCallToActionView(adView.findViewById(R.id.icon));
            adView.setIconView(adView.findViewById(com.facebook.test.R.id.home));
            adView.setPriceView(adView.findViewById(com.facebook.test.R.id.ifRoom));
            adView.setStarRatingView(adView.findViewById(com.facebook.test.R.id.image));
            adView.setStoreView(adView.findViewById(R.id.info));
            adView.setMediaView((MediaView) adView.findViewById(com.facebook.adx.R.id.icon_only));

            ((TextView)adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
            ((TextView)adView.getBodyView()).setText(nativeAppInstallAd.getBody());
            ((Button)adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

            // Price and store are optional assets: their views are hidden when the ad has none and
            // shown with the text otherwise.
            if (nativeAppInstallAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.GONE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView)adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
            }

            if (nativeAppInstallAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.GONE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView)adView.getStoreView()).setText(nativeAppInstallAd.getStore());
            }

            if (nativeAppInstallAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.GONE);
            } else {
                adView.getStarRatingView().setVisibility(View.GONE);
            }

            NativeAd.Image icon = nativeAppInstallAd.getIcon();

            // A missing icon hides the icon view; otherwise its drawable is set before the view is
            // made visible.
            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView)adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(nativeAppInstallAd);
        }

        /**
         * Same register, fill, then setNativeAd order as the app-install variant, for the
         * content-ad layout.
         */
        public void populateContentAdView(NativeContentAd nativeContentAd,
                                              NativeContentAdView adView) {
            adView.setHeadlineView(adView.findViewById(com.bratevik.sticker.beauty.R.id.contentad_headline));
            adView.setImageView(adView.findViewById(com.bratevik.sticker.beauty.R.id.contentad_image));
            adView.setBodyView(adView.findViewById(com.bratevik.sticker.beauty.R.id.contentad_body));
            adView.setCallToActionView(adView.findViewById(com.bratevik.sticker.beauty.R.id.contentad_call_to_action));
            adView.setLogoView(adView.findViewById(com.bratevik.sticker.beauty.R.id.contentad_logo));
            adView.setAdvertiserView(adView.findViewById(com.bratevik.sticker.beauty.R.id.contentad_advertiser));

            // Some assets are guaranteed to be in every NativeContentAd.
            ((TextView)adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
            ((TextView)adView.getBodyView()).setText(nativeContentAd.getBody());
            ((TextView)adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
            ((TextView)adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

            // Only the first image is shown; with an empty list the image view keeps whatever the
            // layout gave it.
            List<NativeAd.Image> images = nativeContentAd.getImages();

            if (images.size() > 0) {
                ((ImageView)adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
            }

            // Some aren't guaranteed, however, and should be checked.
            NativeAd.Image logoImage = nativeContentAd.getLogo();

            // INVISIBLE rather than GONE keeps the logo's space, so the layout does not shift when
            // an ad has no logo.
            if (logoImage == null) {
                adView.getLogoView().setVisibility(View.INVISIBLE);
            } else {
                ((ImageView)adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
                adView.getLogoView().setVisibility(View.VISIBLE);
            }

            adView.setNativeAd(nativeContentAd);
        }
	private void debugLog(String message) {
	}

}
