/*
 * A transparent, title-less dialog that shows the facebook_ad_unit layout and is filled with a
 * loaded Facebook native ad. If setContentView throws, the dialog stays constructed but isReady
 * reports false. Callers attach the left and right button listeners, then call inflateAd for each
 * loaded ad. inflateAd locates the ad root view and adds the AdChoices icon the first time only.
 * It then sets the title, body, social context and call-to-action text, downloads the icon, sizes
 * the media view and registers the root view for interaction.
 */
package com.android.jcam.ads;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratevik.sticker.beauty.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class AdFacebookDialog extends Dialog {
    private static final String TAG = "AdFacebookDialog";
    private AdChoicesView adChoicesView;
    /**
     * Becomes false only when inflating the layout throws in the constructor.
     */
    private boolean mIsReady;

    public AdFacebookDialog(Context context) {
        super(context, android.R.style.Theme_Dialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set to true before the try block, so it drops to false only through the catch.
        mIsReady = true;
        try {
            setContentView(R.layout.facebook_ad_unit);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            mIsReady = false;
        }

    }

    public boolean isReady() {
        return mIsReady;
    }

    public void setOnButtonLeftClickListener(View.OnClickListener listener) {
        // If the layout has no such button, the listener is silently not attached.
        View leftButton = findViewById(R.id.dialog_button_left);
        if (leftButton != null) {
            leftButton.setOnClickListener(listener);
        }
    }

    public void setOnButtonRightClickListener(View.OnClickListener listener) {
        View rightButton = findViewById(R.id.dialog_button_right);
        if (rightButton != null) {
            rightButton.setOnClickListener(listener);
        }
    }

    public void inflateAd(final NativeAd nativeAd) {

        // The ad content sits under the view with id collapseActionView. The cast below requires
        // that view to be a LinearLayout.
        View adRootView = findViewById(R.id.collapseActionView);

        // Create native UI using the ad metadata.
        if (adRootView != null) {
            inflateAd(nativeAd, (LinearLayout) adRootView, getContext());
        }
    }

    private void inflateAd(final NativeAd nativeAd, final LinearLayout adRootView, Context context) {

        // Set the AdChoices icon
        if (adChoicesView == null) {
            // Created for the first ad only. Later calls skip this block and keep the
            // AdChoicesView built with that first NativeAd.
            adChoicesView = new AdChoicesView(getContext(), nativeAd, true);
            ViewGroup adChoiceContainer = (ViewGroup) adRootView
                    .findViewById(R.id.native_ad_choice_container);
            if (adChoiceContainer != null) {
                adChoiceContainer.addView(adChoicesView);
            } else {
                // If the layout has no dedicated container, the icon becomes the first child of
                // the ad root.
                adRootView.addView(adChoicesView, 0);
            }
        }

        // Each of these views is used below without a null check, so the layout must contain all
        // of them.
        ImageView nativeAdIcon = (ImageView) adRootView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adRootView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = (TextView) adRootView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = (MediaView) adRootView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) adRootView
                .findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = (Button) adRootView
                .findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdTitle());
        nativeAdBody.setText(nativeAd.getAdBody());

        // Downloading and setting the ad icon.
        NativeAd.Image adIcon = nativeAd.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);

        // Size the media view to the cover image's aspect ratio,
        // at most a third of the screen height.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int imageWidth;
        // getWidth is 0 before the first layout pass. In that case the screen width is used
        // instead.
        if (adRootView.getWidth() > 0) {
            imageWidth = adRootView.getWidth();
        } else {
            imageWidth = displayMetrics.widthPixels;
        }
        // For example, a 1920-pixel-tall screen caps the media height at 640.
        int maxImageHeight = displayMetrics.heightPixels / 3;
        int imageHeight = maxImageHeight;

        NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
        if (adCoverImage != null) {
            // For example, a root 1080 wide and a 1200x628 cover give 1080/1200 × 628 = 565.2,
            // truncated to 565, which is under a 640 cap. A 600x600 cover gives 1080, which is
            // capped to 640.
            int computedImageHeight = (int) (((double) imageWidth / adCoverImage.getWidth()) * adCoverImage.getHeight());
            // scale
            imageHeight = Math.min(computedImageHeight, maxImageHeight);
        }

        // If there is no cover image, the media view gets the full one-third-screen height.
        nativeAdMedia.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, imageHeight));
        nativeAdMedia.setNativeAd(nativeAd);

        // Registers the whole root view, so taps anywhere in it count as interaction with the ad.
        nativeAd.registerViewForInteraction(adRootView);
    }

}
