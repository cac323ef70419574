package com.drarerix.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Base of the native banner handlers that BannerFragmentLarge rotates through. A handler loads one
 * network's ad and shows it in its layout (mLayout) inside the container; the state is NO_AD,
 * LOADING while a request is out, LOADED once the network delivered, and the SDK callbacks report
 * to the OnAdListener.
 */
public abstract class AdsHandler {

    /**
     * This is a compile-time switch. While it is false, debugLog writes nothing.
     */
    private static final boolean DEBUG_LOG = false;

    public enum AdState {
        NO_AD, LOADING, LOADED
    }

    public interface OnAdListener {
        void onLoaded(AdsHandler handler);

        void onLoadFailed(AdsHandler handler, String error);

        void onClicked(AdsHandler handler);
    }

    /**
     * The name is per subclass, so the logs and getName tell the networks apart.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Activity mActivity;
    protected ViewGroup mContainer;
    protected ViewGroup mLayout;
    protected OnAdListener mListener;
    /**
     * Only subclasses move the state, through setState; destroy resets it to NO_AD.
     */
    private AdState mState = AdState.NO_AD;

    public AdsHandler(Activity activity, ViewGroup container, OnAdListener listener) {
        mActivity = activity;
        mContainer = container;
        mListener = listener;
    }

    public abstract void init();

    /**
     * Returns true when a request was started or is already out.
     */
    public abstract boolean load();

    public abstract boolean display();

    /**
     * Takes the layout out of the container.
     */
    public void cancel() {
        // This uses the layout's actual parent, not mContainer. Before inflateLayout it does
        // nothing.
        if (mLayout != null && mLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
    }

    /**
     * Called when another handler takes the container or the view goes away; the listener hears
     * no more from it.
     */
    public void destroy() {
        cancel();
        setState(AdState.NO_AD);
        // The listener is cleared last. Later SDK callbacks still reach the on* methods, which
        // then drop them.
        mListener = null;
    }

    /**
     * The network's name, from the class name: "Facebook" for FacebookHandler.
     */
    public String getName() {
        // Every "Handler" in the name is removed, not only a trailing one.
        return TAG.replace("Handler", "");
    }

    protected void inflateLayout(int layoutId) {
        // attachToRoot is false: the container only supplies layout params, and the layout is
        // added wherever a subclass shows it.
        mLayout = (ViewGroup) LayoutInflater.from(mActivity).inflate(layoutId, mContainer, false);
    }

    /**
     * Before inflateLayout, or in a layout without this view, the setters do nothing. The icon
     * view is made visible even for a null icon.
     */
    public void setIcon(Bitmap icon) {
        ImageView view = findImageView(R.id.native_ad_icon);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setImageBitmap(icon);
        }
    }

    public void setMainImage(Bitmap image) {
        ImageView view = findImageView(R.id.native_main_image);
        if (view != null) {
            view.setImageBitmap(image);
        }
    }

    public void setTitle(String title) {
        setText(R.id.native_ad_title, title);
    }

    public void setDescription(String description) {
        setText(R.id.native_ad_body, description);
    }

    public void setAction(String action) {
        setText(R.id.native_ad_call_to_action, action);
    }

    private ImageView findImageView(int id) {
        // The cast throws ClassCastException if the view with that id is not an ImageView.
        return mLayout == null ? null : (ImageView) mLayout.findViewById(id);
    }

    private void setText(int id, String text) {
        TextView view = mLayout == null ? null : (TextView) mLayout.findViewById(id);
        if (view != null) {
            view.setText(text);
        }
    }

    protected void setState(AdState state) {
        mState = state;
    }

    public boolean isLoading() {
        return mState == AdState.LOADING;
    }

    public boolean isLoaded() {
        return mState == AdState.LOADED;
    }

    /**
     * The handler is passed on so that one listener can serve several handlers.
     */
    protected void onLoaded(AdsHandler handler) {
        // The listener is null after destroy, so late callbacks are dropped.
        if (mListener != null) {
            mListener.onLoaded(handler);
        }
    }

    protected void onLoadFailed(AdsHandler handler, String error) {
        if (mListener != null) {
            mListener.onLoadFailed(handler, error);
        }
    }

    protected void onClicked(AdsHandler handler) {
        if (mListener != null) {
            mListener.onClicked(handler);
        }
    }

    protected void debugLog(String msg) {
        if (DEBUG_LOG) {
            Log.d(TAG, msg);
        }
    }
}
