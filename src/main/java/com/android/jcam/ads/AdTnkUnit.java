/*
 * Wraps one TNK native ad as an exit-popup unit. load prepares the ad under the "app_exit_popup"
 * placement, and the library listener moves the unit to LOADED or NO_AD and reports through
 * onLoaded or onLoadFailed. display copies the ad's icon, title, text and cover image into a new
 * AdDefaultDialog, attaches the ad to the dialog layout and shows it; the right button closes the
 * popup and finishes the activity. The single NativeAdItem is reused across loads and is detached
 * from an old dialog layout before each new prepare or when the dialog closes.
 */
package com.android.jcam.ads;

import android.app.Activity;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tnkfactory.ad.Logger;
import com.tnkfactory.ad.NativeAdItem;
import com.tnkfactory.ad.NativeAdListener;
import com.tnkfactory.ad.TnkStyle;

public class AdTnkUnit extends AdUnit {

    protected boolean TNK_ENABLE_LOGGING = false;
    protected NativeAdItem mTnkAdItem;
    protected AdDefaultDialog mTnkDialog;

    public AdTnkUnit(Activity activity, OnAdListener listener) {
        super(activity, listener);
        init();
    }

    @Override
    public void init() {
        if (TNK_ENABLE_LOGGING)
            Logger.enableLogging(true);
        // These are static library settings, so they apply to every TNK ad view in the process,
        // not only to this unit.
        TnkStyle.AdWall.showProgress = false;
        TnkStyle.AdWall.Detail.showProgress = false;
    }

    @Override
    public boolean load() {
        debugLog("load TNK Ad");
        // Refuses while a request is in flight, an ad is waiting to be shown or the popup is up;
        // the mixer treats false as a cue to try its next unit.
        if (isLoading() || isLoaded() || isDialogShowing()) {
            if (isLoading())
                debugLog("TNK Ad, loading");
            else
                debugLog("TNK Ad, already loaded");
            return false;
        }
        if (mTnkAdItem == null) {
            // Created once; the listener stays bound to this unit for every later prepareAd call.
            mTnkAdItem = new NativeAdItem(mActivity, 6, new NativeAdListener() {
                public static final int FAIL_NO_AD = -1;
                @Override
                public void onFailure(int errCode) {
                    debugLog("TNK: onFailure, errCode = " + (errCode == FAIL_NO_AD ? "NO_AD" : errCode));
                    setState(AdState.NO_AD);
                    onLoadFailed(AdTnkUnit.this);
                }

                @Override
                public void onLoad(NativeAdItem item) {
                    debugLog("TNK: onLoad");
                    setState(AdState.LOADED);
                    onLoaded(AdTnkUnit.this);
                }

                @Override
                public void onClick() {
                    debugLog("TNK: onClick");
                    getLabelText();
                }

                @Override
                public void onShow() {
                    debugLog("TNK: onShow");
                    getLabelText();
                }

            });
        } else {
            // Frees the reused item from a previous dialog's layout before it is prepared again.
            mTnkAdItem.detachLayout();
        }
        mTnkAdItem.prepareAd("app_exit_popup");
        setState(AdState.LOADING);
        return true;
    }

    @Override
    public boolean display() {
        if (!isLoaded() || mTnkAdItem == null) {
            return false;
        } else {
            // Leaves LOADED before showing, so the mixer no longer counts this ad as ready, and a
            // new load is allowed once the dialog is gone.
            setState(AdState.NO_AD);
            if (isDialogShowing()) {
                mTnkDialog.dismiss();
            }
            mTnkDialog = new AdDefaultDialog(mActivity);
            mTnkDialog.setIcon(mTnkAdItem.getIconImage());
            mTnkDialog.setTitle(mTnkAdItem.getTitle());
            mTnkDialog.setDescription(mTnkAdItem.getDescription());
            mTnkDialog.setMainImage(mTnkAdItem.getCoverImage());
            ViewGroup layout = mTnkDialog.getLayout();
            // instanceof is false only when getLayout returned null, which sends control to the
            // error log and a false result.
            if (layout instanceof ViewGroup) {
                mTnkAdItem.attachLayout(layout);
                mTnkDialog.setOnButtonRightClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        debugLog("Tnk: Dialog - Right Button onClick");
                        // Dismisses the popup and detaches the ad first, then ends the activity
                        // behind the popup.
                        AdTnkUnit.this.cancel();
                        mActivity.finish();
                    }
                });
                mTnkDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Detaches so the reused item is not left bound to a closing dialog, then
                        // reports the cancel so the mixer can start a fresh load.
                        if (mTnkAdItem != null) {
                            mTnkAdItem.detachLayout();
                        }
                        onDialogCanceled(AdTnkUnit.this);
                    }
                });
                debugLog("TNK dialog show");
                mTnkDialog.show();
                return true;
            } else {
                Log.e(TAG, "failed to display, mTnkAdItem is null!!");
            }
        }
        return false;
    }

    @Override
    public void cancel() {
        // Does nothing when no dialog is up; the item is detached only in that case.
        if (isDialogShowing()) {
            mTnkDialog.dismiss();
            if (mTnkAdItem != null) {
                mTnkAdItem.detachLayout();
            }
        }
    }

    private boolean isDialogShowing() {
        return mTnkDialog != null && mTnkDialog.isShowing();
    }
}
