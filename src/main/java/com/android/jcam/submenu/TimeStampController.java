/*
 * Drives the time-stamp feature on a camera screen: the constructor restores the saved selection
 * into the renderer, and a top button opens a selection view that is inflated only on first use.
 * User picks update the renderer and are saved to AppSettings, while clear resets view and
 * renderer without touching the saved value. A coach overlay shows once, on the first tap while a
 * stored countdown is positive, and back presses close the overlay before the selection view.
 */
package com.android.jcam.submenu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.jcam.AppSettings;
import com.android.jcam.ui.TimeSelectionView;
import com.android.jcam.ui.TimeStampRenderer;
import com.android.jcam.util.TimeTickHelper;
import com.facebook.test.R;

import java.util.ArrayList;

public class TimeStampController {
	private ViewGroup mRootView;
	private TimeStampRenderer mTimeStampRenderer;
	private TimeTickHelper mTimeTickHelper;
	private TimeSelectionView mTimeSelectionView;
	private View mTimeSelectionButton;
    private View mCoachTimeStampView;

    private Activity mActivity;

    private static final String TAG = "TimeStampController";
    /**
     * Saved selection read once in initUI: 1-based, 0 for none. It becomes the selection view's
     * starting position and is not updated afterwards.
     */
    private int mPosition;

    public TimeStampController(Activity activity, ViewGroup rootView, TimeStampRenderer renderer, TimeTickHelper timeTickHelper) {
        mActivity = activity;

		mRootView = rootView;
    	mTimeStampRenderer = renderer;
    	mTimeTickHelper = timeTickHelper;

    	// Runs from the constructor, so rootView must already contain the button, or
    	// setOnClickListener fails on a null view.
    	initUI();
    }

    private void initUI() {
        mTimeSelectionButton = mRootView.findViewById(R.id.topPanel);
        mTimeSelectionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The selection view is built lazily on the first tap.
            	if (mTimeSelectionView == null) {
            		initTimeSelectionUI();
            	}
                mTimeSelectionView.setVisible(true);
                int count = AppSettings.readTimeStampNewIndicatorCountDown(mActivity);

                // Any positive stored countdown shows the overlay once and writes 0, so later taps
                // skip it; for example, stored 3 shows the overlay and stores 0.
                if (count > 0) {
                	AppSettings.writeTimeStampNewIndicatorCountDown(mActivity, 0);

                    LayoutInflater inflater = mActivity.getLayoutInflater();
                    // Inflating with attachToRoot true returns mRootView itself, so the
                    // findViewById below searches the whole root for the overlay.
                    View root = inflater.inflate(com.bratevik.sticker.beauty.R.layout.coach_timestamp_layout, mRootView, true);
                    if (root != null) {
                        mCoachTimeStampView = root.findViewById(com.bratevik.sticker.beauty.R.id.coach_timestamp_container);
                        if (mCoachTimeStampView != null) {
                        	// A tap hides the overlay with GONE; it stays in the hierarchy, which
                        	// is what onBackPressed checks.
                        	mCoachTimeStampView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (mCoachTimeStampView != null) {
										mCoachTimeStampView.setVisibility(View.GONE);
									}
								}
							});
                        }
                    }
                }
            }
        });

        mPosition = AppSettings.readTimeStampSelected(mActivity);

        // stored position is 1-based; 0 means no timestamp
        if(mPosition > 0 && mTimeStampRenderer != null) {
        	// For example, stored 2 gives index 1, the second entry; an index past the list's end
        	// leaves the renderer untouched.
        	final int index = mPosition - 1;
	        ArrayList<TimeStampManager.TimeStamp> list = TimeStampManager.loadTimeStampList(mActivity);
	        if(list != null && index < list.size()) {
	        	TimeStampManager.TimeStamp timestamp = list.get(index);
	        	mTimeStampRenderer.setTimeStamp(timestamp);
	        	mTimeStampRenderer.restoreDrawRectIfNeeded();
				mTimeStampRenderer.setVisible(true);
	        }
        }
    }

    public void initTimeSelectionUI() {
    	// The guard makes repeated calls do nothing once the view exists.
    	if(mTimeSelectionView == null) {
	    	LayoutInflater inflater = mActivity.getLayoutInflater();
	        inflater.inflate(com.bratevik.sticker.beauty.R.layout.time_selection_view, mRootView, true);
	        mTimeSelectionView = (TimeSelectionView)mRootView.findViewById(com.bratevik.sticker.beauty.R.id.time_selection_view);
	        mTimeSelectionView.setTimeTickHelper(mTimeTickHelper);
	        ArrayList<TimeStampManager.TimeStamp> list = TimeStampManager.loadTimeStampList(mActivity);
	        mTimeSelectionView.setTimeStamps(list);
	        mTimeSelectionView.setListener(new TimeSelectionView.OnTimeSelectionListener() {
				@Override
				public void onTimeStampChanged(TimeStampManager.TimeStamp timeStamp, int position, boolean fromUser) {
					if(mTimeStampRenderer != null) {
						mTimeStampRenderer.setTimeStamp(timeStamp);
						mTimeStampRenderer.setVisible(timeStamp != null);
						mTimeStampRenderer.updateDrawRect(null);
					}

				    if(fromUser) AppSettings.writeTimeStampSelected(mActivity, position);
				}
			});

	        // Applied after the listener is set, so any callback it fires reaches the renderer.
	        mTimeSelectionView.setPosition(mPosition);
    	}
    }

    /**
     * Resets the view to position 0 and hides the renderer, but writes nothing to AppSettings, so
     * the stored selection is kept.
     */
    public void clear() {
    	if(mTimeSelectionView != null) {
    		mTimeSelectionView.setPosition(0);
    		mTimeSelectionView.update();
    	}
    	if(mTimeStampRenderer != null) {
    		mTimeStampRenderer.setTimeStamp(null);
			mTimeStampRenderer.setVisible(false);
			mTimeStampRenderer.updateDrawRect(null);
    	}
    }

	public void initialize() {
	}

	/**
	 * Before the selection view exists, this falls back to the stored setting, which uses the same
	 * 1-based numbering.
	 */
	public int getTimestampPosition() {
    	if(mTimeSelectionView != null) {
    		return mTimeSelectionView.getPosition();
    	}
    	else {
    		return AppSettings.readTimeStampSelected(mActivity);
    	}
    }

	/**
	 * Each back press closes one layer: the coach overlay first, then the selection view. Returns
	 * false when neither is showing.
	 */
	public boolean onBackPressed() {
    	if(mCoachTimeStampView != null && mCoachTimeStampView.getVisibility() == View.VISIBLE) {
    		mCoachTimeStampView.setVisibility(View.GONE);
    		return true;
    	}

    	if(mTimeSelectionView != null && mTimeSelectionView.isVisible()) {
            mTimeSelectionView.setVisible(false);
            return true;
        }
    	return false;
    }

    /**
     * Uses the button found in initUI and toggles it between VISIBLE and GONE.
     */
    public void showTimeSelectionButton(boolean show) {
		if(show) {
			mTimeSelectionButton.setVisibility(View.VISIBLE);
		}
		else {
			mTimeSelectionButton.setVisibility(View.GONE);
		}
	}
}
