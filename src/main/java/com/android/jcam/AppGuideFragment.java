/*
 * Shows a swipeable run of guide images in a ViewPager with a page indicator, plus one button that
 * is visible only after showButtons(true). GuideAdapter builds one ImageView per entry in
 * GUIDE_IMAGES up front and hands them to the pager. On each page change it moves the indicator
 * and switches the button image between a skip and a go-to-camera drawable. Tapping the button, or
 * a key forwarded by the activity, opens a dialog whose two choices write the guide-first setting
 * as true or false and finish the activity. The flag must be set before onCreateView runs.
 */
package com.android.jcam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.jcam.ui.ViewPagerIndicator;
import com.facebook.test.R;

public class AppGuideFragment extends Fragment {

    public static final String TAG = "AppGuideFragment";

    public static AppGuideFragment newInstance() {
        return new AppGuideFragment();
    }
    
    /**
     * Read both when the view is built and on every page change; false keeps the button hidden and
     * its image unchanged.
     */
    boolean mShowButtons = false; 

    
    /**
     * Order here is page order, and the length sets the adapter count, the indicator size and
     * which page counts as last.
     */
    private int[] GUIDE_IMAGES = new int[] {
            R.drawable.abc_vector_test,
            R.drawable.background, R.drawable.bg,
            R.drawable.bg_activity, R.drawable.btn_checkbox_checked_mtrl,
            R.drawable.btn_checkbox_checked_to_unchecked_mtrl_animation };

    private ViewPager mPager;

    private ViewPagerIndicator mIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returning no view leaves mPager and mIndicator unset; onPageSelected guards the
        // indicator with a null check.
        if (container == null) {
            Log.e(TAG, "container is null!");
            return null;
        }
        View view = inflater.inflate(R.layout.notification_template_media_custom,
                container, false);

        mPager = (ViewPager) view.findViewById(com.bratevik.sticker.beauty.R.id.pager);
        GuideAdapter adapter = new GuideAdapter(inflater);
        mPager.setAdapter(adapter);
        mPager.setOnPageChangeListener(adapter);

        LinearLayout indicatorHolder = (LinearLayout)
                view.findViewById(com.bratevik.sticker.beauty.R.id.page_indicator);
        mIndicator = new ViewPagerIndicator();
        // Starts on page 0 with one mark per guide image.
        mIndicator.create(getActivity(), indicatorHolder, 0, GUIDE_IMAGES.length);

        View gotoCamButton = view.findViewById(R.id.search_edit_frame);
        if (mShowButtons) {
            gotoCamButton.setVisibility(View.VISIBLE);
        } else {
            gotoCamButton.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden, and callOnClick in onKeyDown
        // invokes it regardless of visibility.
        gotoCamButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                        AlertDialog.THEME_HOLO_LIGHT);

                builder.setTitle(com.android.camera2.R.string.gotocam_title)
                        .setMessage(com.android.camera2.R.string.gotocam_message)
                        .setPositiveButton(com.android.camera2.R.string.once_again, new DialogInterface.OnClickListener() {
                            // Writing true keeps the guide marked to show first again; the
                            // negative choice writes false. Either way, finish() on the activity
                            // may then start the launcher.
                            public void onClick(DialogInterface dialog, int which) {
                                Activity a = getActivity();
                                AppSettings.writeAppGuideFirst(a, true);
                                a.finish();
                            }
                        })
                        .setNegativeButton(com.android.camera2.R.string.dont_remind, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Activity a = getActivity();
                                AppSettings.writeAppGuideFirst(a, false);
                                a.finish();
                            }
                        })
                        .create().show();
            }
        });
        return view;
    }

    /**
     * Called by the host activity's onKeyDown. The four listed keys act like a tap on the button
     * and are always reported as consumed, even when the button is not found. Other keys return
     * false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_CAMERA:
                ImageView lastButton = (ImageView) getView().findViewById(R.id.search_edit_frame);
                if (lastButton != null) {
                    lastButton.callOnClick();
                }
                return true;
        }
        return false;
    }

    /**
     * Only stores the flag; a view that already exists keeps its current button visibility.
     */
    public void showButtons(boolean b) {
        mShowButtons = b;
    }
    /**
     * Serves as both the pager's adapter and its page-change listener, so one object knows the
     * page count and reacts to page moves.
     */
    class GuideAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private LayoutInflater inflater;

        private View[] views;

        public GuideAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            // Every page view is created once here. The pager attaches and detaches these same
            // instances, so a page keeps its image when revisited.
            this.views = new ImageView[GUIDE_IMAGES.length];
            for (int i = 0; i < GUIDE_IMAGES.length; i++) {
                ImageView imageView = new ImageView(getActivity());
                imageView.setImageResource(GUIDE_IMAGES[i]);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                views[i] = imageView;
            }
        }

        @Override
        public int getCount() {
            return GUIDE_IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity works because instantiateItem returns the view itself as the page key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = views[position];
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the cached view from its parent lets instantiateItem add it again later.
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageSelected(int position) {
            if (mIndicator != null) {
                mIndicator.pageChanged(position);
            }
            
            // With six images, positions 0 to 4 show the skip drawable and position 5 shows the
            // go-to-camera drawable.
            if (mShowButtons) {
                ImageView skipButton = (ImageView) getView().findViewById(R.id.search_edit_frame);
                if (position < GUIDE_IMAGES.length - 1) {
                    skipButton.setImageResource(com.bratevik.sticker.beauty.R.drawable.ic_skip);
                } else {
                    skipButton.setImageResource(com.bratevik.sticker.beauty.R.drawable.btn_gotocam);
                }
            }
        }
    }
}
